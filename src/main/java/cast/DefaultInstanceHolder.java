/*
 * Exposes a single shared instance created during class initialization.
 */
package cast;

public final class DefaultInstanceHolder {

    public static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();
}
