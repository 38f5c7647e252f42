package de.cyvonor.swr3.ccc.errors.base

/**
 * Lets a request's owner replace the error of a failed request before it is reported.
 */
interface ErrorConverter {
    /**
     * Returning the given error keeps it; whatever is returned is what gets reported.
     */
    fun onError(error: Error): Error
}
