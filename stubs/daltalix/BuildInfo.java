// Stand-in for the classic measurement library's build flag (daltalix.BuildInfo; the bundled copy
// of the library has no such file and the library is not served): a release build, no debug log.
package daltalix;

public final class BuildInfo {
    public static boolean debug = false;

    private BuildInfo() {
    }
}
