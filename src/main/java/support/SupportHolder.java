/*
 * Declares an empty final class that holds no state and defines no behavior.
 */
package support;

public final class SupportHolder {
}
