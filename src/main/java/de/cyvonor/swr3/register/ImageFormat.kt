/*
 * Two image formats, each holding its aspect ratio as a string.
 */
package de.cyvonor.swr3.register

enum class ImageFormat(val ratio: String) {
    FULL_HD("16x9"),
    SQUARE("1x1")
}
