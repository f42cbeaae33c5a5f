/*
 * Empty final class with no fields or methods beyond those of Object.
 */
package app.di;

public final class ReservedD {
}
