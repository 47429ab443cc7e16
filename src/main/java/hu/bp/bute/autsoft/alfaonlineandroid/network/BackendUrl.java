package hu.bp.bute.autsoft.alfaonlineandroid.network;

/**
 * The one setting that points the app's fixed URLs at another backend (e.g. the stand-in in stubs/backend):
 * when the system property "alfa.backend" is set, e.g. to http://127.0.0.1:8080, it replaces scheme, host
 * and port of the given URL. Unset, the URL stays as written.
 */
public final class BackendUrl {
    public static final String PROPERTY = "alfa.backend";

    private BackendUrl() {
    }

    public static String of(String url) {
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return backend.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
