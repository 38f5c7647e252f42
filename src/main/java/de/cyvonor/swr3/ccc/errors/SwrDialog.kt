package de.cyvonor.swr3.ccc.errors

import android.content.Context

/**
 * Each resource id is resolved only when its getter is called, so a subclass overriding getMessage
 * may pass an unused message id.
 */
abstract class SwrDialog(
    private val titleRes: Int,
    private val messageRes: Int,
    private val positiveRes: Int,
    private val negativeRes: Int?,
    /**
     * callback for positive button in [android.app.Dialog].
     */
    val positiveClick: () -> Unit,
    /**
     * callback for negative button in [android.app.Dialog].
     */
    val negativeClick: (() -> Unit)?,
    private val neutralRes: Int? = null,
    /**
     * callback for neutral button in [android.app.Dialog].
     */
    val neutralClick: (() -> Unit?)? = null,
) {

    /**
     * dialog title
     *
     * [context] current context, stub may be used for get localize string from res
     * @return title for dialog
     */
    fun getTitle(context: Context): String = context.getString(titleRes)

    /**
     * message for dialog
     *
     * [context] current context, stub may be used for get localize string from res
     * @return dialog message
     */
    open fun getMessage(context: Context): String = context.getString(messageRes)

    /**
     * positive button for dialog
     *
     * [context] current context, stub may be used for get localize string from res
     * @return positive button title
     */
    fun getPositiveText(context: Context): String = context.getString(positiveRes)

    /**
     * negative button for dialog
     *
     * [context] current context, stub may be used for get localize string from res
     * @return negative button title or null if button is not required
     */
    fun getNegativeText(context: Context): String? =
        negativeRes?.let { context.getString(negativeRes) }

    /**
     * neutral button for dialog
     *
     * [context] current context, stub may be used for get localize string from res
     * @return neutral button title or null if button is not required
     */
    fun getNeutralText(context: Context): String? =
        neutralRes?.let { context.getString(neutralRes) }
}
