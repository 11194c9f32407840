/*
 * Title text plus a field length no shorter than it; None holds a blank.
 */
package app.text.table

internal open class TitleSegment(val title: String, val length: Int) {
    init {
        require(length >= title.length) {
            "Length must be greater than the length of the title string."
        }
    }

    data class None(private val len: Int) : TitleSegment(" ", len)
}
