/*
 * Empty final marker type with no fields, methods or behavior.
 */
package app.misc;

public final class Marker02 {}
