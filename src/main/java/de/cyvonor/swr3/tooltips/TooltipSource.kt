/*
 * Maps each tooltip source to a string key, and a lookup of an unknown key returns null.
 */
package de.cyvonor.swr3.tooltips

enum class TooltipSource(val key: String) {
    RADIO("radio"), PLAYER("player");

    companion object {
        fun getSourceByKey(key: String): TooltipSource? {
            return values().find { key == it.key }
        }
    }
}
