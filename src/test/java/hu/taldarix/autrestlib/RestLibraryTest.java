/*
 * Exercises parts of the REST library one at a time: the disk cache helper, the JSON cache
 * manager, the request processor's delivery, the GET executor and RestFragment's child lookup.
 * Small subclasses expose what the tests need. TextRequest is a concrete GET request,
 * PlainFragment a concrete RestFragment, and Disk exposes the protected cache refresh. The
 * processor test drives delivery by calling onTaskCompleted itself, and the executor test runs a
 * local JDK HttpServer, so no test here needs the app's backend.
 */
package hu.taldarix.autrestlib;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import hu.taldarix.autrestlib.lib.base.RestFragment;
import hu.taldarix.autrestlib.lib.cache.CacheEntry;
import hu.taldarix.autrestlib.lib.cache.DiskCacheUtil;
import hu.taldarix.autrestlib.lib.cache.RestJsonCacheManager;
import hu.taldarix.autrestlib.lib.httpexec.RestGetExecutor;
import hu.taldarix.autrestlib.lib.interfaces.GeneralRequestHandler;
import hu.taldarix.autrestlib.lib.interfaces.ResponseListener;
import hu.taldarix.autrestlib.lib.interfaces.RestResultCallback;
import hu.taldarix.autrestlib.lib.processor.RestRequestProcessor;
import hu.taldarix.autrestlib.lib.request.RestGetRequest;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.response.RawResponse;
import hu.taldarix.autrestlib.lib.response.ResponseErrorCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The REST library's cache, request processor, executor and fragment lookup. */
@RunWith(RobolectricTestRunner.class)
public class RestLibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * A concrete GET request with String types for the path /text under the given base, used by
     * the processor and executor tests.
     */
    public static class TextRequest extends RestGetRequest<String, String> {
        public TextRequest(String basePath) {
            super(basePath, "/text");
        }
    }

    /**
     * Concrete only so it can be instantiated and added to an activity.
     */
    public static class PlainFragment extends RestFragment {
    }

    /**
     * Subclassed only to reach refreshCache, which the test calls twice on the same map and queue.
     */
    static class Disk extends DiskCacheUtil {
        Disk(Context context, Gson gson, String dir) {
            super(context, gson, dir);
        }

        void refresh(Map<String, CacheEntry> cache, LinkedList<CacheEntry> queue) {
            refreshCache(cache, queue);
        }
    }

    @Test
    public void refreshingTwiceQueuesEachFileOnce() throws Exception {
        // Each cache test passes its own directory name: refresh, limit and clear.
        Disk disk = new Disk(context, gson, "refresh");
        CacheEntry entry = new CacheEntry("k");
        entry.content = "v";
        disk.saveCacheContent(entry, String.class);

        Map<String, CacheEntry> cache = new HashMap<>();
        LinkedList<CacheEntry> queue = new LinkedList<>();
        disk.refresh(cache, queue);
        // The second refresh finds the single saved file already in the map; the queue must still
        // hold one entry, not two.
        disk.refresh(cache, queue);

        assertEquals(1, queue.size());
    }

    @Test
    public void entryPastTheDiskLimitIsNoLongerContained() throws Exception {
        // The last limit is 10 and the stored value has 19 characters, so after set, contains is
        // expected to report false.
        RestJsonCacheManager manager = RestJsonCacheManager.getInstance(context, gson, "limit", 1000, 10);
        manager.set("big", "more than ten bytes");

        assertFalse(manager.contains("big"));
    }

    @Test
    public void clearedKeyIsNoLongerContained() throws Exception {
        RestJsonCacheManager manager = RestJsonCacheManager.getInstance(context, gson, "clear", 1000, 1000);
        manager.set("key", "value");
        // clearCache must drop the key that set just stored.
        manager.clearCache();

        assertFalse(manager.contains("key"));
    }

    @Test
    public void executeDuringDeliveryKeepsTheNewListener() throws Exception {
        final RestRequestProcessor processor = new RestRequestProcessor(null, gson);
        processor.destroy();
        final TextRequest request = new TextRequest("http://127.0.0.1");
        final List<String> delivered = new ArrayList<>();
        final Thread[] background = new Thread[1];

        // While its result is being delivered, the first listener starts a second execute of the
        // same request from another thread, with a new listener.
        processor.execute(context, request, listener(r -> {
            delivered.add("first");
            background[0] = new Thread(() -> processor.execute(context, request,
                    listener(r2 -> delivered.add("second")), null, null, null));
            background[0].start();
            try {
                // The join is bounded at 500 ms, so delivery goes on even if the second execute
                // cannot finish while the first delivery is still running.
                background[0].join(500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }), null, null, null);
        // onTaskCompleted is called by hand in place of a finished network task; this first call
        // reaches the first listener.
        processor.onTaskCompleted(context, request);
        // Waiting for the background execute ensures the second listener is registered before the
        // next delivery.
        background[0].join();
        // This delivery must reach the second listener, so the list reads first then second, with
        // nothing lost or repeated.
        processor.onTaskCompleted(context, request);

        assertEquals(Arrays.asList("first", "second"), delivered);
    }

    @Test
    public void errorStatusWithoutBodyKeepsTheStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A response length of -1 tells HttpServer to send no body, so the client gets a bare
            // 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            // doGet is called directly, without the processor; the port is the one the server got
            // when bound to port 0.
            RawResponse response = new RestGetExecutor().doGet(
                    new TextRequest("http://127.0.0.1:" + server.getAddress().getPort()));

            assertEquals(404, response.getStatusCode());
            // An HTTP error status is reported through the status code, while the error code stays
            // NO_ERROR.
            assertEquals(ResponseErrorCode.NO_ERROR, response.getErrorCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void nestedTagWithRemovedChildFindsNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlainFragment parent = new PlainFragment();
        // commitNow adds the fragment at once, so the lookup below runs on a fragment that is
        // already added.
        activity.getSupportFragmentManager().beginTransaction().add(parent, "list").commitNow();

        // With no child fragment under that tag, the lookup returns null instead of throwing.
        assertNull(parent.findChildFragment("detail#item"));
    }

    /**
     * Turns a lambda into a ResponseListener that returns the same callback for every request and
     * no general handler.
     */
    private static ResponseListener listener(final RestResultCallback callback) {
        return new ResponseListener() {
            @Override
            public RestResultCallback getRestResultCallback(RestRequest restRequest) {
                return callback;
            }

            @Override
            public GeneralRequestHandler getGeneralRequestHandler() {
                return null;
            }
        };
    }
}
