/*
 * Stores string resource ids for an error's title, message and optional button label, and turns
 * them into text when a Context is passed in.
 */
package de.cyvonor.swr3.ccc.errors.base

import android.content.Context
import androidx.annotation.StringRes

abstract class Error(
    @StringRes
    private val titleRes: Int,
    @StringRes
    private val messageRes: Int,
    val wasIOException: Boolean,
    private val formatArgs: Array<String>,
    @StringRes
    private val optionalStringRes: Int? = null,
    @StringRes
    private val okStringRes: Int? = null,
    val okClick: () -> Unit = {}
) {
    fun getTitle(context: Context): String = context.getString(titleRes)

    // When optionalStringRes is set, its resolved text becomes the only format argument and
    // formatArgs are ignored.
    fun getMessage(context: Context): String = optionalStringRes
        ?.let { context.getString(messageRes, context.getString(it)) }
        ?: context.getString(messageRes, *formatArgs)

    fun getOk(context: Context): String? = okStringRes?.let { context.getString(it) }
}
