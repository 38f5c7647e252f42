package de.cyvonor.swr3.tabbar

/**
 * Told when a tab had to shrink its title to fit.
 */
interface FontSizeChangedCallback {
    /**
     * fontSize is the size the tab shrank its title to.
     */
    fun onFontSizeChanged(fontSize: Float)
}
