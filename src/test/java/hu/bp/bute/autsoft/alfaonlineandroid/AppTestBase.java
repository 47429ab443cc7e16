package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import hu.bp.bute.autsoft.alfaonlineandroid.network.BackendUrl;
import hu.taldarix.autrestlib.lib.processor.RestExecutorThread;
import hu.taldarix.autrestlib.lib.processor.RestRequestProcessor;
import hu.taldarix.autrestlib.lib.processor.RestRequestProcessorFactory;
import standin.backend.StandInBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users run it: the stand-in backend in process on a free port, the app's URLs pointed at it by
 * its one setting, and the launcher activity from the manifest started by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInBackend backend;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start(0, sessionIdleMillis());
        System.setProperty(BackendUrl.PROPERTY, backend.getUrl());
        // A device has an id; Robolectric's has none until the host gives it one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    @After
    public void stopBackend() throws Exception {
        awaitRequests();
        close(false);
        System.clearProperty(BackendUrl.PROPERTY);
        backend.stop();
    }

    /**
     * Waits until the REST library's one worker thread has run every request this test sent and the replies are
     * delivered, so none reaches the next test.
     */
    private static void awaitRequests() throws Exception {
        Field instance = RestRequestProcessorFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object processor = instance.get(null);
        if (processor == null) {
            return;
        }
        Field executor = RestRequestProcessor.class.getDeclaredField("executor");
        executor.setAccessible(true);
        final RestExecutorThread thread = (RestExecutorThread) executor.get(processor);
        Field queue = RestExecutorThread.class.getDeclaredField("queue");
        queue.setAccessible(true);
        final Collection<?> tasks = (Collection<?>) queue.get(thread);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks.isEmpty() && thread.getState() == Thread.State.WAITING;
            }
        });
        idle();
    }

    protected long sessionIdleMillis() {
        return 30 * 60000L;
    }

    /** The launcher activity, started from the manifest's launch intent. */
    protected Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    /**
     * As on a device, a screen that has finished is paused and destroyed when the next one starts, and one that
     * finishes in onCreate is destroyed at once, never started.
     */
    protected Activity start(Intent intent) {
        close(true);
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            if (screen.get().isFinishing()) {
                return screen.destroy().get();
            }
            screens.add(screen.start().postCreate(null).resume().visible());
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** As when the device turns: the screen is destroyed and built again from its saved state. */
    protected Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                return screen.recreate().get();
            }
        }
        throw new AssertionError("not started here");
    }

    /**
     * Closes the screens this test started (only the finished ones), so none stays registered for broadcasts; at
     * the end the user leaves them all, so a reply still on its way finds its screen finishing.
     */
    private void close(boolean finishedOnly) {
        for (Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> screen = i.next();
            if (!finishedOnly || screen.get().isFinishing()) {
                screen.get().finish();
                screen.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** Starts the activity that the given one asked for, waiting until it has asked. */
    protected Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return start(started[0]);
    }

    /** Types the user name and password into the login form and taps login; returns the screen that opens. */
    protected Activity logIn(String username, String password) {
        Activity login = launch();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.login_button);
        return next(login);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error text set on an input field, or null. */
    protected static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** A booking as the stand-in backend holds it. */
    protected JsonObject booking(int id) {
        return backend.getState().byId("bookings", "BookingId", id);
    }

    /** Taps the small tickets on the Dashboard's pages until one opens the given booking; returns that intent. */
    protected static Intent ticket(final Activity dashboard, final int bookingId) {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = tap(dashboard, dashboard.getWindow().getDecorView(), bookingId)) != null);
        return found[0];
    }

    private static Intent tap(Activity dashboard, View view, int bookingId) {
        if (view.getId() == R.id.dashboard_small_ticket_tw_time) {
            ((View) view.getParent()).performClick();
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            return intent.getIntExtra("EXTRA_TEMPLATE_BOOKING_ID", 0) == bookingId ? intent : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Intent intent = tap(dashboard, ((ViewGroup) view).getChildAt(i), bookingId);
                if (intent != null) {
                    return intent;
                }
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (requests run on the library's own thread). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Waits for a dialog and returns its message text. */
    protected static String dialogMessage() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
