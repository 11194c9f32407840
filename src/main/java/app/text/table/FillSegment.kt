/*
 * Pairs a fill string with a length; subclasses fix space or dash.
 */
package app.text.table

internal open class FillSegment(val content: String, val length: Int) {

    data class Space(private val len: Int) : FillSegment(" ", len)

    data class Line(private val len: Int) : FillSegment("-", len)
}
