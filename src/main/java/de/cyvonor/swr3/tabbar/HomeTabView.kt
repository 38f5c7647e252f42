package de.cyvonor.swr3.tabbar

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.utils.UiUtils

class HomeTabView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
{
	// regular fields
	private lateinit var callback: FontSizeChangedCallback	// notified whenever the font size was adjusted
	/**
	 * Only decreases through layout; setFont can raise it again, which lets sibling tabs share the
	 * smallest size reported through the callback.
	 */
	private var fontSize = 12f								// current font size that adjusts to available space
	private val animationDuration: Long = 750				// duration of color animation in `updateColor()` in milliseconds
	
	// views
	private lateinit var iconImageView: ImageView
	private lateinit var titleTextView: AppCompatTextView
	
	// color animations
	private var titleColorAnimation: ObjectAnimator? = null	// animates title color changes
	private var iconColorAnimation: ObjectAnimator? = null	// animates icon color changes
	
	
	/**
	 * Called after this view was inflated and initializes the icon/title view and the title's
	 * current font size.
	 */
	override fun onFinishInflate()
	{
		super.onFinishInflate()
		
		iconImageView = findViewById(R.id.tab_view_icon_image_view)
		titleTextView = findViewById(R.id.tab_view_title_text_view)
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
	}
	
	
	/**
	 * Adjusts the current font size if the title does not fit into the available space.
	 */
	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
	{
		super.onLayout(changed, left, top, right, bottom)
		
		// calculate available space and adjust font size
		val totalSpace = measuredWidth - iconImageView.width
		val titleSpace = totalSpace - UiUtils.getDimensPx(R.dimen.tab_bar_title_margin_start)
		// Shrinks the title in 0.1 sp steps until it fits beside the icon and margin, e.g. 12 sp
		// needing 8 steps ends near 11.2 sp. Stops at zero so an unfittable title cannot loop
		// forever.
		while (titleSpace < titleTextView.measuredWidth)
		{
			if (fontSize > 0) fontSize -= 0.1f
			else break
			
			// update title font size
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
			// Remeasures at unbounded width and the current height so measuredWidth reflects the
			// new font size for the next loop check.
			titleTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(titleTextView.height, MeasureSpec.EXACTLY))
			
			// report new font size
			callback.onFontSizeChanged(fontSize)
		}
	}
	
	
	/**
	 * Binds data to this view. Has to be called when this view was created.
	 * @param icon		Drawable res id of icon image view
	 * @param text		String res id of title text view
	 * @param callback	Object notified when the font size was adjusted
	 */
	fun bind(icon: Int, text: Int, callback: FontSizeChangedCallback)
	{
		// Must be set before the first layout, because onLayout calls the callback without a check
		// and would throw on an uninitialized property.
		this.callback		= callback
		iconImageView.setImageDrawable(ContextCompat.getDrawable(context, icon))
		titleTextView.text= context.getString(text)
	}
	
	
	/**
	 * Updates icon and title color.
	 * @param isSelected	boolean indicating if the current tab item is selected
	 */
	fun updateColor(isSelected: Boolean)
	{
		// initialize colors
		val textColor	= titleTextView.currentTextColor
		val targetColor	= ContextCompat.getColor(context, if(isSelected) R.color.primary else R.color.white_500)
		
		if(isSelected)
		{
			// animate title color
			titleColorAnimation = ObjectAnimator.ofInt(titleTextView, "textColor", textColor, targetColor).apply {
				duration	= animationDuration
				// ArgbEvaluator interpolates each color channel; plain int interpolation would
				// pass through unrelated colors.
				setEvaluator(ArgbEvaluator())
				start()
			}
			
			// animate icon color
			iconColorAnimation = ObjectAnimator.ofInt(iconImageView, "colorFilter", textColor, targetColor).apply {
				duration	= animationDuration
				setEvaluator(ArgbEvaluator())
				start()
			}
		}
		else
		{
			// abort running animations
			titleColorAnimation?.cancel()
			// Cancelled first so a running fade toward the selected color cannot overwrite the
			// color set below.
			iconColorAnimation?.cancel()
			
			// update icon and text color
			iconImageView.setColorFilter(targetColor)
			titleTextView.setTextColor(targetColor)
		}
	}
	
	
	/**
	 * Updates current font size.
	 * @param fontSize		the new font size
	 */
	fun setFont(fontSize: Float)
	{
		this.fontSize = fontSize
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
	}

	
	companion object
	{
		/**
		 * Inflates the `view_home_tab` layout and creates this tab view.
		 * @param parent	Parent `ViewGroup` from where the context will be taken
		 * @return			A new `HomeTabView` instance
		 */
		@JvmStatic
		fun from(parent: ViewGroup) : HomeTabView
		{
			// The layout's root must be a HomeTabView, otherwise this cast throws.
			return LayoutInflater.from(parent.context).inflate(R.layout.view_home_tab, parent, false) as HomeTabView
		}
	}
}
