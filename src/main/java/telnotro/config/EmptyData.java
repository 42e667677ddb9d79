/*
 * Declares a final class with no fields or methods.
 */
package telnotro.config;

public final class EmptyData {
}
