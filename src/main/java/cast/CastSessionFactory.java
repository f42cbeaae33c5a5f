/*
 * Dialog factory carrying the CastRuntime that CastDialogFactoryRegistry uses to reach its
 * service.
 */
package cast;

public final class CastSessionFactory extends CastDialogFactory {

    public final CastRuntime delegate;

    public CastSessionFactory(CastRuntime castRuntime) {
        delegate = castRuntime;
    }
}
