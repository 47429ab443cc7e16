package zz;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzBackendClockProbeTest {
    @Test public void probe() throws Exception {
        standin.backend.StandInBackend b = standin.backend.StandInBackend.start(0, 1000);
        System.out.println("PROBE test=" + System.currentTimeMillis() + " date=" + new java.util.Date() + " booking1=" + b.getState().byId("bookings", "BookingId", 1));
        b.stop();
    }
}
