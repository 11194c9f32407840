/*
 * Checks the widths TableLayout derives from three maps: single routes, keyed multi-routes, and a
 * third map of route to implementation. The fake route types are there for their canonical name
 * lengths, listed in the comment above them, which drive the arithmetic. The first test has a
 * single value wider than key plus class. The second has a value that is not wider, so the column
 * width comes from the key instead.
 */
package app.text.table

import org.junit.Assert.assertEquals
import org.junit.Test
import route.Route

// Canonical names: app.text.table.FakeRoute (24), app.text.table.FakeLoggerRoute (30),
// app.text.table.FakeRouteImpl (28), app.text.table.FakeRouteImplWithALongerName (43).
interface FakeRoute : Route
interface FakeLoggerRoute : Route
class FakeRouteImpl : FakeRoute, FakeLoggerRoute
/**
 * Its 43-character name, longer than FakeRouteImpl's 28, lets the two tests swap which side sets
 * the column width.
 */
class FakeRouteImplWithALongerName : FakeRoute, FakeLoggerRoute

class TableLayoutTest {

    @Test
    fun longSingleValueSplitsTheValueColumnInHalf() {
        val layout = TableLayout(
            mapOf(FakeRoute::class.java to FakeRouteImplWithALongerName()),
            mapOf(FakeRoute::class.java to mapOf<String, Route>("k1" to FakeRouteImpl())),
            mapOf(FakeLoggerRoute::class.java to FakeRouteImpl())
        )
        // value width 43 > key 2 + class 28: column = 43 / 2 + 10
        assertEquals(23, layout.headerWidth)
        assertEquals(40, layout.nameWidth)
        assertEquals(64, layout.totalWidth)
        // 43 / 2 is integer division giving 21, and adding 10 gives 31.
        assertEquals(31, layout.columnWidth)
        assertEquals(32, layout.rightWidth)
        assertEquals(129, layout.lineWidth)
    }

    @Test
    fun multiRoutesWiderThanValuesGiveTheKeyColumn() {
        val layout = TableLayout(
            mapOf(FakeRoute::class.java to FakeRouteImpl()),
            mapOf(FakeLoggerRoute::class.java to mapOf<String, Route>(
                "default" to FakeRouteImplWithALongerName(), "x" to FakeRouteImpl())),
            emptyMap()
        )
        // value width = key 7 + class 43 = 50, not greater: column = key + 10
        assertEquals(40, layout.nameWidth)
        assertEquals(71, layout.totalWidth)
        // The longest key, "default", has 7 characters; adding 10 gives 17.
        assertEquals(17, layout.columnWidth)
        assertEquals(53, layout.rightWidth)
        assertEquals(136, layout.lineWidth)
    }
}
