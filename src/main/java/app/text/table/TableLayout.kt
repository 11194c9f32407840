/*
 * Sizes a text table of routes from three maps (single, named multi and logger routes), using
 * canonical class-name and key lengths. Every width is fixed once in init. keyWidth and classWidth
 * must be set before measureValueWidth runs, because it reads them. Empty maps count as width 0.
 */
package app.text.table

import kotlin.math.max
import route.Route

internal class TableLayout(
    mapOfSingleRoute: Map<Class<out Route>, Route>,
    mapOfMultiplyRoute: Map<Class<out Route>, Map<String, Route>>,
    mapOfLoggerRoute: Map<Class<out Route>, Route>
) {
    private val singleRoutes = mapOfSingleRoute

    private val multiRoutes = mapOfMultiplyRoute

    private val loggerRoutes = mapOfLoggerRoute

    private val keyWidth: Int

    private val classWidth: Int

    private val valueWidth: Int

    val headerWidth: Int

    val nameWidth: Int

    val columnWidth: Int

    val lineWidth: Int

    val totalWidth: Int

    val rightWidth: Int

    init {
        // minHeaderWidth is always 13, so headerWidth is always 23.
        headerWidth = minHeaderWidth() + 10
        nameWidth = measureNameWidth() + 10
        keyWidth = measureKeyWidth()
        classWidth = measureClassWidth()
        valueWidth = measureValueWidth()
        totalWidth = valueWidth + 21

        //可用长度
        val availableWidth = valueWidth

        //可用长度的几等分，取决于key的长度
        columnWidth = if (availableWidth > keyWidth + classWidth) {
            // Example: keyWidth 8, classWidth 30 and valueWidth 50 give totalWidth 71, columnWidth
            // 50/2+10=35 and rightWidth 71-35-1=35.
            availableWidth / 2 + 10
        } else {
            // Only reached when valueWidth equals keyWidth+classWidth, since measureValueWidth
            // never returns less.
            keyWidth + 10
        }

        //右边通常是展示value，所以也是剩余部分
        rightWidth = totalWidth - columnWidth - 1
        // Adds one column between the header and name widths and one between the name and total
        // widths.
        lineWidth = headerWidth + 1 + nameWidth + 1 + totalWidth
    }

    private fun minHeaderWidth(): Int {
        return max(11, max(13, 6))
    }

    private fun measureNameWidth(): Int {
        val singleWidth = singleRoutes.keys.maxOfOrNull { it.canonicalName.length } ?: 0
        val multiWidth = multiRoutes.keys.maxOfOrNull { it.canonicalName.length } ?: 0
        val loggerWidth = loggerRoutes.keys.maxOfOrNull { it.canonicalName.length } ?: 0
        return max(singleWidth, max(multiWidth, loggerWidth))
    }

    private fun measureValueWidth(): Int {
        val singleWidth = singleRoutes.values.maxOfOrNull { it.javaClass.canonicalName.length } ?: 0
        val loggerWidth = loggerRoutes.values.maxOfOrNull { it.javaClass.canonicalName.length } ?: 0
        return max(singleWidth, max(loggerWidth, keyWidth + classWidth))
    }

    private fun measureKeyWidth(): Int {
        // Longest string key across all inner multi-route maps.
        return multiRoutes.values.flatMap { it.keys }.maxOfOrNull { it.length } ?: 0
    }

    private fun measureClassWidth(): Int {
        return multiRoutes.values.flatMap { it.values }
            .maxOfOrNull { it.javaClass.canonicalName.length } ?: 0
    }
}
