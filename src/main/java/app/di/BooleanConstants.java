/*
 * Two boxed Boolean constants that both hold false; DEFAULT_VALUE aliases FALSE_VALUE.
 */
package app.di;

public final class BooleanConstants {
   public static final Boolean FALSE_VALUE = Boolean.FALSE;
   public static final Boolean DEFAULT_VALUE = BooleanConstants.FALSE_VALUE;
}
