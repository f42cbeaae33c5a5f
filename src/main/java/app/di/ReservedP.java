/*
 * Declares an empty final class that has no declared members.
 */
package app.di;

public final class ReservedP {
}
