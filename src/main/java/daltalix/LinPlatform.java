/*
 * Holds the constant name of Platform.LIN, the string "LIN".
 */
package daltalix;

public class LinPlatform {
    public static final String linName =  Platform.LIN.name();
}
