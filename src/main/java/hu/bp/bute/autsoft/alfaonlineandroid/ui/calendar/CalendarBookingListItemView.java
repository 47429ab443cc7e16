/*
 * A card row for one booking that shows title text, date text and a status icon, and turns taps on
 * its info and map icons into a local broadcast. The adapter stores the row's list position
 * through setId. onClick sends that position on the action FILTER_LIST_BUTTON_RECEIVER, under an
 * extra key that names the icon pressed, so a receiver registered for that action can find the
 * booking.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingBase;

public class CalendarBookingListItemView extends FrameLayout implements View.OnClickListener {

    private TextView titleText;
    private TextView dateText;
    private ImageView statusImage;

    /**
     * The adapter position of the booking shown here, sent as the broadcast value. It is set on
     * each bind because rows are recycled.
     */
    private int listPosition;

    public CalendarBookingListItemView(Context context) {
        super(context);
        init(context);
    }

    public CalendarBookingListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarBookingListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the child lookups below always run after inflation. The
     * layout is attached directly under this FrameLayout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_booking_card_item, this, true);

        titleText = (TextView) findViewById(R.id.title);
        dateText = (TextView) findViewById(R.id.date);
        statusImage = (ImageView) findViewById(R.id.status);
        ImageView info = (ImageView) findViewById(R.id.info);
        ImageView map = (ImageView) findViewById(R.id.map);

        info.setOnClickListener(this);
        map.setOnClickListener(this);
    }

    /**
     * This overrides View.setId without calling super. It stores the list position only, and the
     * view's own id is left unchanged.
     */
    public void setId(int id) {
        this.listPosition = id;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setDateText(String text) {
        dateText.setText(text);
    }

    /**
     * The icon is made visible on each call. A status with no case below leaves the image from the
     * row's earlier use, and a null status makes the switch throw NullPointerException.
     */
    public void setStatus(BookingBase.BookingStates status) {
        statusImage.setVisibility(VISIBLE);

        switch (status) {
            case Active:
                statusImage.setImageResource(R.drawable.bookinglist_status_active);
                break;
            case Cancelled:
                statusImage.setImageResource(R.drawable.bookinglist_status_cancelled);
                break;
            case Completed:
                statusImage.setImageResource(R.drawable.bookinglist_status_completed);
                break;
            case NoShown:
                statusImage.setImageResource(R.drawable.bookinglist_status_noshown);
                break;
            case Started:
                statusImage.setImageResource(R.drawable.bookinglist_status_started);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String key = "";
        // The clicked child's id decides which extra key carries the position.
        switch (v.getId()) {
            case R.id.map:
                key = "EXTRA_MAP_BUTTON_PRESSED";
                break;
            case R.id.info:
                key = "EXTRA_INFO_BUTTON_PRESSED";
                break;
        }

        Intent intent = new Intent("FILTER_LIST_BUTTON_RECEIVER");
        intent.putExtra(key, listPosition);
        // LocalBroadcastManager delivers only inside this app's process.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
