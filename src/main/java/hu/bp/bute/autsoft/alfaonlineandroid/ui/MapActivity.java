/*
 * Shows a Google map in one of two ways. If an address comes in the intent, it marks only that
 * spot. Otherwise it polls the server for a route and vehicle position and redraws them. onCreate
 * reads the intent extras and asks for the map; onMapReady then either draws the address or starts
 * two Timers: one requests the node list every 10 s, the other refreshes the GPS-age label every
 * second. Each successful reply reaches onGetNodeListResult, which clears the map and redraws the
 * vehicle marker, route polyline and waypoint markers. The floating button and map touches switch
 * between following the device and free dragging. onPause and onDestroy stop both timers, and
 * onResumeFragments restarts them.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melnykov.fab.FloatingActionButton;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Address;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingBase;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Node;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetNodeListRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetNodeListRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.map.MapStateListener;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.map.TouchableMapFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MapActivity extends BaseActivity implements OnMapReadyCallback,
        View.OnClickListener, GoogleMap.OnMyLocationChangeListener {
    /**
     * Serializable BookingBase; when present, each node request carries its booking id and this
     * booking's pickup and drop get their own colours and address rows.
     */
    public static final String EXTRA_BOOKING = "EXTRA_BOOKING";
    /**
     * Serializable Address; when present, the map shows just this point and no polling or GPS-age
     * counting starts.
     */
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";

    private final String TAG = "MAP_ACTIVITY";
    /**
     * Bundle keys for the three values written in onSaveInstanceState and read back by
     * restoreInstanceState.
     */
    private static final String SAVED_MAPMODE = "SAVED_MAPMODE";
    private static final String SAVED_ZOOMLEVEL = "SAVED_ZOOMLEVEL";
    private static final String SAVED_MYPOSITION = "SAVED_MYPOSITION";

    /**
     * Poll period in seconds, multiplied by 1000 for the Timer, giving 10000 ms.
     */
    private final int GET_NODES_TIME_IN_SEC = 10;

    private FloatingActionButton floatingButton;

    private TextView startAddress;
    private TextView endAddress;
    private TextView gpsAgeTextView;
    private LinearLayout addressLayout;

    /**
     * Set by drawVehicleMarker and nulled when a reply has no vehicle location;
     * drawWaypointMarkers draws the vehicle connector line only while it is non-null.
     */
    private Marker vehicleMarker;
    private ArrayList<Marker> markers;

    private MapMode mapMode = MapMode.FREE_DRAGGING;

    /**
     * Zoom used by every goToMyLatLng call; onMapSettled overwrites it with the truncated camera
     * zoom, so 15.7 becomes 15.
     */
    private int zoomLevel = 14;


    /**
     * True between a touch and its release; while true, location changes do not move the camera
     * even in follow mode.
     */
    private boolean mapTouched = false;
    /**
     * Lets the first location fix pass the camera check even in free-dragging mode; it is cleared
     * on that first fix whether or not the camera moves.
     */
    private boolean isFirstLocationChange = true;

    /**
     * Moment the last node reply arrived; the age timer adds the seconds elapsed since then to
     * gpsAgeCount.
     */
    private Calendar gpsAgeArriveTime;
    //in seconds
    private int gpsAgeCount = 0;
    /**
     * Null until the first successful reply, then reused and refilled by setNodes.
     */
    private ArrayList<Node> nodes;
    private Toolbar toolbar;
    private Timer getNodeListTimer;
    /**
     * Last device fix, restored from saved state or null until the first fix; while null the
     * floating button does nothing.
     */
    private LatLng myPosition;
    private Timer gpsAgeCounter;
    private BookingBase currentBooking = null;
    private Address currentAddress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored before the views exist because only plain fields are set;
        // onRestoreInstanceState repeats the same restore later.
        if (savedInstanceState != null)
            restoreInstanceState(savedInstanceState);

        setContentView(R.layout.activity_map);


        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_BOOKING))
                currentBooking = (BookingBase) getIntent().getSerializableExtra(EXTRA_BOOKING);
            if (getIntent().hasExtra(EXTRA_ADDRESS))
                currentAddress = (Address) getIntent().getSerializableExtra(EXTRA_ADDRESS);
        }

        getMapFragment().getMapAsync(this);

        setViews();
        setTextFields();

        setFAB();
        setToolbar();

    }
    /**
     * The title shows the current customer's full name, in italics when that customer's id differs
     * from the main customer's id.
     */
    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        getSupportActionBar().setTitle("");

        toolbarTitle.setText(Preferences.getCurrentCustomer().getFirstname() + " " + Preferences.getCurrentCustomer().getLastname());
        if (Preferences.getCurrentCustomer().getId() != Preferences.getMainCustomer().getId()) {
            toolbarTitle.setTypeface(null, Typeface.ITALIC);

        } else {
            toolbarTitle.setTypeface(null, Typeface.NORMAL);

        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // The back arrow simply finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setFAB() {
        floatingButton = (FloatingActionButton) findViewById(R.id.map_fab);
        floatingButton.setOnClickListener(this);
        switchFabIcon();
    }

    private void setViews() {
        gpsAgeTextView = (TextView) findViewById(R.id.gps_age_text);
        gpsAgeTextView.setText(getResources().getText(R.string.map_no_gps_pos));

        addressLayout = (LinearLayout) findViewById(R.id.address_layout);

        startAddress = (TextView) findViewById(R.id.start_address);
        endAddress = (TextView) findViewById(R.id.end_address);
    }

    /**
     * Only a booking fills the rows, each as "HH:mm - name", for example "08:05 - " plus the
     * pickup name. A click does nothing until drawWaypointMarkers has stored a LatLng tag on the
     * row.
     */
    private void setTextFields() {
        if (currentBooking != null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

            startAddress.setText(timeFormat.format(currentBooking.getTimePickupNegotiated()) + " - " + currentBooking.getAddressPickup().getName());
            endAddress.setText(timeFormat.format(currentBooking.getTimeDropEstimated()) + " - " + currentBooking.getAddressDrop().getName());
            startAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (startAddress.getTag() != null)
                        goToMyLatLng((LatLng) startAddress.getTag());
                }
            });
            endAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (endAddress.getTag() != null)
                        goToMyLatLng((LatLng) endAddress.getTag());
                }
            });
        }
    }

    /**
     * Toggles between the two modes and recolours the button to match.
     */
    private void switchMapMode() {
        if (mapMode == MapMode.FOLLOW_USER)
            mapMode = MapMode.FREE_DRAGGING;
        else
            mapMode = MapMode.FOLLOW_USER;

        switchFabIcon();
    }

    private void switchFabIcon() {
        // Follow mode tints the button with a colour resource; free dragging tints it black.
        if (mapMode == MapMode.FOLLOW_USER)
            floatingButton.setColorFilter(getResources().getColor(R.color.map_follow_user));
        else
            floatingButton.setColorFilter(Color.BLACK);
    }

    /**
     * Animates the camera to the point at the stored zoomLevel rather than the map's current zoom.
     */
    private void goToMyLatLng(LatLng latLng) {
        getMapFragment().getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    /**
     * The fragment is looked up again on every call instead of being cached.
     */
    private TouchableMapFragment getMapFragment() {
        return ((TouchableMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The blue-dot layer feeds onMyLocationChange; the built-in locate button is hidden
        // because the floating button does that job.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setOnMyLocationChangeListener(this);

        createMapStateListener();

        //draw single position
        if (currentAddress == null) {
            // onMapReady runs again on each onResumeFragments, and the cancel methods null these
            // fields, so the null checks restart each timer exactly once after a pause.
            if (getNodeListTimer == null)
                setGetNodeListTimer();
            if (gpsAgeCounter == null)
                setGpsAgeCounter();

        } else {
            // Address mode hides the booking rows and GPS age, centres on the address and adds one
            // default marker.
            addressLayout.setVisibility(View.GONE);
            gpsAgeTextView.setVisibility(View.GONE);
            goToMyLatLng(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.position(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()));
            googleMap.addMarker(markerOptions);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The camera follows only when no booking or address is being shown; otherwise the fix is
        // just stored for the button.
        myPosition = new LatLng(location.getLatitude(), location.getLongitude());

        if ((mapMode == MapMode.FOLLOW_USER && !mapTouched)
                || isFirstLocationChange) {
            isFirstLocationChange = false;
            if (currentBooking == null && currentAddress == null)
                goToMyLatLng(myPosition);
        }
    }

    private void createMapStateListener() {
        // The listener is anonymous and not kept in a field; its callbacks keep mapTouched and
        // zoomLevel current.
        new MapStateListener(getMapFragment().getMap(), getMapFragment(), this) {
            @Override
            public void onMapTouched() {
                // Map touched
                mapTouched = true;
            }

            @Override
            public void onMapReleased() {
                // Releasing the map while following turns follow mode off, so dragging ends
                // tracking.
                if (mapMode == MapMode.FOLLOW_USER)
                    switchMapMode();

                mapTouched = false;
            }

            @Override
            public void onMapUnsettled() {
            }

            @Override
            public void onMapSettled() {
                // The zoom is recorded only when the camera target equals myPosition exactly, that
                // is, when the map is centred on the device.
                if (getMapFragment() != null
                        && getMapFragment().getMap() != null
                        && getMapFragment().getMap().getCameraPosition().target.equals(myPosition))
                    zoomLevel = (int) getMapFragment().getMap().getCameraPosition().zoom;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Centres on the device and then toggles the mode, so a press while following also
        // switches to free dragging.
        if (v.getId() == R.id.map_fab) {
            if (myPosition != null) {
                goToMyLatLng(myPosition);
                switchMapMode();
            }
        }
    }

    /**
     * The factory methods below supply the app's REST worker and engine, and getRestWorker relies
     * on constructRestWorker returning an AppRESTWorker for its cast.
     */
    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(WorkerHolder iWorkerHolder) {
        return new AppRESTWorkerEngine(this, iWorkerHolder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return ((AppRESTWorker) super.getRestWorker());
    }

    //region callbacks

    @RestCallback
    private void onGetNodeListResult(GetNodeListRequest request) {

        // Only a reply without network error redraws; on error the previous drawing stays.
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), this)) {


            // Removes every marker and polyline, including the vehicle marker, before everything
            // is redrawn from this reply.
            getMapFragment().getMap().clear();


            if (request.getResponseObject().getSubPacket().getVehicleLocationInfo() != null) {
                // Server-reported age in seconds; the counter is restarted so that counting
                // continues from now plus this offset.
                gpsAgeCount = request.getResponseObject().getSubPacket().getVehicleLocationInfo().getPositionAgeSeconds();
                cancelGpsAgeCounter();
                gpsAgeArriveTime = Calendar.getInstance();
                setGpsAgeCounter();


                drawVehicleMarker(request);

            } else {
                // Without a vehicle position the counter stops, the label goes back to "no GPS"
                // and no connector line will be drawn.
                cancelGpsAgeCounter();
                vehicleMarker = null;
                gpsAgeTextView.setText(getResources().getText(R.string.map_no_gps_pos));

            }

            // nodes is null or empty until a reply brings a route, so the camera is fitted to the
            // route once; later polls leave the user's view alone.
            boolean needToMoveCamera = false;
            if (nodes == null || nodes.isEmpty())
                needToMoveCamera = true;

            setNodes(request.getResponseObject().getSubPacket().getNodeList());


            // Bounds cover every node, not only pickups and drops.
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < nodes.size(); i++)
                builder.include(new LatLng(nodes.get(i).getLatitude(), nodes.get(i).getLongitude()));

            // The emptiness check matters because LatLngBounds.Builder.build throws when no point
            // was included; 150 is the padding in pixels.
            if (needToMoveCamera && !nodes.isEmpty())
                getMapFragment().getMap().animateCamera(
                        CameraUpdateFactory.newLatLngBounds(builder.build(), 150));

            drawRoute();

        }

        // Runs for failed replies too, so the next tick counts from this moment plus the last
        // gpsAgeCount.
        gpsAgeArriveTime = Calendar.getInstance();

    }

    /**
     * Caller must have checked that the reply has vehicle location info; the marker is kept for
     * the connector line.
     */
    private void drawVehicleMarker(GetNodeListRequest request) {
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position(new LatLng(request.getResponseObject().getSubPacket().getVehicleLocationInfo().getLatitude(),
                request.getResponseObject().getSubPacket().getVehicleLocationInfo().getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_black));
        vehicleMarker = getMapFragment().getMap().addMarker(markerOptions);
    }

    /**
     * Keeps the same list instance and replaces its contents with the parsed nodes.
     */
    private void setNodes(List<Node> parsedNodes) {
        if (nodes == null)
            nodes = new ArrayList<>();
        else
            nodes.clear();

        nodes.addAll(parsedNodes);
    }


    //endregion

    //region timers
    private void setGetNodeListTimer() {
        getNodeListTimer = new Timer();
        // Delay 0 fires the first request at once, then every 10000 ms on the Timer's own thread.
        getNodeListTimer.schedule(buildGetNodeTimerTask(), 0, 1000 * GET_NODES_TIME_IN_SEC);
    }

    private void setGpsAgeCounter() {
        gpsAgeCounter = new Timer();
        // Ticks every 1000 ms starting at once.
        gpsAgeCounter.schedule(buildGpsAgeTimerTask(), 0, 1000);
    }

    private TimerTask buildGetNodeTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                GetNodeListRequestObject requestObj = new GetNodeListRequestObject();
                // Without a booking the request is sent with no booking id set.
                if (currentBooking != null)
                    requestObj.setBookingId(currentBooking.getBookingId());

                // Issued from the Timer thread; the result comes back through onGetNodeListResult.
                getRestWorker().getNodeList(requestObj);
            }
        };
    }

    private TimerTask buildGpsAgeTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {

                Calendar currentTime = Calendar.getInstance();
                final int diffSeconds;
                if (gpsAgeArriveTime != null) {
                    // Example: the reply arrived 12 s ago and reported age 50, so diffSeconds is
                    // 62, giving minutes 1 and seconds 2.
                    diffSeconds = (int) ((currentTime.getTime().getTime() - gpsAgeArriveTime.getTime().getTime()) / 1000) + gpsAgeCount;

                } else {
                    // Before any reply has arrived the label shows zero seconds.
                    diffSeconds = 0;
                }

                final int minutes = diffSeconds / 60;
                final int seconds = diffSeconds % 60;

                // The TextView must be changed on the UI thread, not the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Under a minute the seconds-only string is used; 62 s uses the minutes
                        // string with 1 and 2.
                        if (minutes == 0)
                            gpsAgeTextView.setText(String.format(getResources().getString(R.string.map_gps_age_sec), seconds));
                        else
                            gpsAgeTextView.setText(String.format(getResources().getString(R.string.map_gps_age_min), minutes, seconds));
                    }
                });
            }
        };
    }


    /**
     * cancel stops future runs, purge drops the cancelled tasks, and the null lets onMapReady
     * create a new timer.
     */
    private void cancelGetNodeListTimer() {
        if (getNodeListTimer != null) {
            getNodeListTimer.cancel();
            getNodeListTimer.purge();
            getNodeListTimer = null;
        }
    }

    private void cancelGpsAgeCounter() {
        if (gpsAgeCounter != null) {
            gpsAgeCounter.cancel();
            gpsAgeCounter.purge();
            gpsAgeCounter = null;
        }
    }


    //endregion

    //region polyline
    private void drawRoute() {
        // Called after the map was cleared: first the route line, then markers on top.
        getMapFragment().getMap().addPolyline(createRoutePolyLine());
        drawWaypointMarkers();
    }
    //endregion

    //region instancestates

    private void restoreInstanceState(Bundle savedInstanceState) {
        // The three keys are always written together by onSaveInstanceState, so a restored bundle
        // holds all of them.
        mapMode = (MapMode) savedInstanceState.getSerializable(SAVED_MAPMODE);
        zoomLevel = savedInstanceState.getInt(SAVED_ZOOMLEVEL);

        myPosition = savedInstanceState.getParcelable(SAVED_MYPOSITION);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // LatLng is Parcelable; myPosition may be null if no fix was ever received.
        outState.putSerializable(SAVED_MAPMODE, mapMode);
        outState.putInt(SAVED_ZOOMLEVEL, zoomLevel);

        outState.putParcelable(SAVED_MYPOSITION, myPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling and ticking while the activity is not visible.
        cancelGetNodeListTimer();
        cancelGpsAgeCounter();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Asking for the map again reruns onMapReady, which restarts the timers cancelled in
        // onPause.
        getMapFragment().getMapAsync(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cancel methods are no-ops when onPause already cleared the timers.
        cancelGetNodeListTimer();
        cancelGpsAgeCounter();
    }

    //endregion

    private PolylineOptions createRoutePolyLine() {
        // Joins only Pickup and Drop nodes, in list order; other node types are skipped.
        PolylineOptions lineOptions = new PolylineOptions();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).getNodeTypeEnum() == Node.NodeType.Pickup || nodes.get(i).getNodeTypeEnum() == Node.NodeType.Drop) {
                lineOptions.add(new LatLng(nodes.get(i).getLatitude(), nodes.get(i).getLongitude()));
            }
        }

        // Line width is 12 pixels, matching the vehicle connector line.
        lineOptions.width(12);
        lineOptions.color(getResources().getColor(R.color.routeLineColor));

        return lineOptions;
    }

    private void drawWaypointMarkers() {
        // Rebuilt each redraw. Nodes of the current booking get a green pickup or red drop icon,
        // and their positions become the address-row tags. A current-booking node of any other
        // type gets the default icon. Pickups and drops of other bookings get the waypoint icon.
        markers = new ArrayList<>();
        boolean foundNextWaypoint = false;

        for (int i = 0; i < nodes.size(); i++) {
            if (currentBooking != null && nodes.get(i).getBookingId() == currentBooking.getBookingId()) {
                LatLng position = new LatLng(nodes.get(i).getLatitude(), nodes.get(i).getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.position(position);
                if (nodes.get(i).getNodeTypeEnum() == Node.NodeType.Drop) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_red));
                    endAddress.setTag(position);
                }
                if (nodes.get(i).getNodeTypeEnum() == Node.NodeType.Pickup) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_green));
                    startAddress.setTag(position);
                }

                markers.add(getMapFragment().getMap().addMarker(markerOptions));
            } else if (nodes.get(i).getNodeTypeEnum() == Node.NodeType.Drop
                    || nodes.get(i).getNodeTypeEnum() == Node.NodeType.Pickup) {

                MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.position(new LatLng(nodes.get(i).getLatitude(), nodes.get(i).getLongitude()));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_waypoint));

                markers.add(getMapFragment().getMap().addMarker(markerOptions));
            }

            // Only one connector line is drawn, from the first node whose exec timestamp year is
            // not 1 to the vehicle, and only while a vehicle marker exists.
            if (vehicleMarker != null && nodes.get(i).getExecTimestamp().getYear() != 1 && !foundNextWaypoint) {
                foundNextWaypoint = true;
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.add(new LatLng(nodes.get(i).getLatitude(), nodes.get(i).getLongitude()));
                polylineOptions.add(vehicleMarker.getPosition());
                polylineOptions.width(12);
                polylineOptions.color(getResources().getColor(R.color.map_car_route));
                getMapFragment().getMap().addPolyline(polylineOptions);
            }

        }
    }

    /**
     * FOLLOW_USER recentres on each fix; FREE_DRAGGING leaves the camera to the user.
     */
    private enum MapMode {
        FOLLOW_USER,
        FREE_DRAGGING
    }
}
