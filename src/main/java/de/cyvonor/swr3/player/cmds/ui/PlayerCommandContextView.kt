/*
 * A clickable card showing the context-menu icon, which opens CommandContextDialog with the
 * commands and cast listener given to bind. When built from XML attributes, it reads an optional
 * backgroundTint color list. If that list is stateful, each drawable-state change, such as a
 * press, recolors the card to the matching color. A tap before bind opens nothing.
 */
package de.cyvonor.swr3.player.cmds.ui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.interfaces.player.PlayerCommand

class PlayerCommandContextView : CardView {
    private var fragmentManager: FragmentManager? = null
    private var bgTint: ColorStateList? = null

    /**
     * Skips initView, so no tint is read, the card is not made clickable and no content
     * description is set.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerCommandContextView, defStyle, 0)

        bgTint = a.getColorStateList(R.styleable.PlayerCommandContextView_backgroundTint)

        isClickable = true
        a.recycle()

        contentDescription = "Menü"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.item_player_cmd_iconView).setImageResource(R.drawable.ic_context_menu)
    }

    fun bind(fragmentManager: FragmentManager, commandList: List<PlayerCommand>,
             castClickListener: View.OnClickListener) {
        this.fragmentManager = fragmentManager
        setOnClickListener {
            // Builds a new dialog on every tap from the list passed to the latest bind call.
            CommandContextDialog(commandList, castClickListener)
                    .show(fragmentManager, null)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        // Only a stateful list is applied, and only on state changes, so a non-stateful tint is
        // never written to the card here.
        if (bgTint != null && bgTint!!.isStateful) updateBackgroundTintColor()
    }

    private fun updateBackgroundTintColor() {
        if (bgTint != null) {
            setCardBackgroundColor(bgTint!!.getColorForState(drawableState, 0))
        }
    }

    companion object {
        fun create(parent: ViewGroup): PlayerCommandContextView {
            return LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_player_cmd_context, parent, false) as PlayerCommandContextView
        }
    }
}
