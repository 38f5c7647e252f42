package de.cyvonor.swr3.content

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import de.cyvonor.swr3.register.ImageFormat
import de.cyvonor.swr3.register.ImageLoader

class ContentImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var contentWith = 0
    private var loadContent : (() -> Unit)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        contentWith = measuredWidth
        // A deferred load runs only once the view has a non-zero width, so image requests always
        // get a real size, and only once: a load on every measure pass relaid the view every frame.
        if(contentWith > 0) loadContent?.also { loadContent = null }?.invoke()
    }

    fun setContent(id: String?, format : ImageFormat) {
        load {
            if(id != null) ImageLoader.loadImageByRefInto(this, id, format, contentWith)
            else ImageLoader.loadPlaceholderInto(this)
            loadContent = null
        }
    }

    fun setCover(id: String?) {
        load {
            ImageLoader.loadCoverByRefInto(this, id, contentWith)
        }
    }

    fun setCoverUrl(url: String?) {
        load {
            ImageLoader.loadCoverUrlInto(this, url, contentWith)
        }
    }

    fun setChannel(id: String?) {
        load {
            ImageLoader.loadChannelByRefInto(this, id, contentWith)
        }
    }

    // Runs the call now if the width is known, otherwise defers it until the view is measured
    private fun load(call : (() -> Unit)) {
        // A later setter made before measuring replaces the earlier pending call, so only the last
        // one is loaded.
        if(contentWith > 0) call.invoke()
        else loadContent = call
    }
}
