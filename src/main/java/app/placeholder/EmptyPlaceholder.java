/*
 * Declares a final class with no members, holding no state or behaviour.
 */
package app.placeholder;

public final class EmptyPlaceholder {
}
