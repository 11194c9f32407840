/*
 * Empty final class with no fields, methods or behavior.
 */
package app.model;

public final class ModelHolderF {

}
