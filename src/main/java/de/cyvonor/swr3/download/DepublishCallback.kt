/*
 * Lets a caller register a no-argument depublish callback and unregister it later.
 */
package de.cyvonor.swr3.download

interface DepublishCallback {
    fun registerForDepublish(callback: () -> Unit)
    fun unregisterForDepublish()
}
