/*
 * One day cell: a day number, a background shown when the cell is selected, and up to three
 * booking markers. setBookingNum maps a count to markers. Zero hides the first marker but keeps
 * its space. One to three show that many markers, using the active status drawable on the first.
 * More than three show a single marker with the line drawable instead.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;

public class CalendarItemView extends FrameLayout {

    private TextView textView;
    private ImageView selectedImage;
    private View booking1;
    private View booking2;
    private View booking3;

    public CalendarItemView(Context context) {
        super(context);
        init(context);
    }

    public CalendarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_calendar_number_item, this, true);

        // Children and padding are not clipped, so markers or backgrounds that reach past the cell
        // bounds stay visible.
        setClipToPadding(false);
        setClipChildren(false);

        textView = (TextView) findViewById(R.id.view_text);
        selectedImage = (ImageView) findViewById(R.id.view_selected);
        booking1 = findViewById(R.id.booking_one);
        booking2 = findViewById(R.id.booking_two);
        booking3 = findViewById(R.id.booking_three);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setSelectedBGVisibility(int visibility) {
        selectedImage.setVisibility(visibility);
    }

    public void setBookingNum(int num) {
        if(num > 3) {
            // Above three, the single line drawable replaces the dots. For example, a count of 5
            // shows one line.
            booking1.setBackgroundResource(R.drawable.calendar_booking_line);
            booking1.setVisibility(VISIBLE);
            booking2.setVisibility(GONE);
            booking3.setVisibility(GONE);
        }

        // The dot drawable is reset for counts 1 to 3, so a recycled cell that last showed the
        // line goes back to a dot.
        if(num >= 1 && num <= 3) booking1.setBackgroundResource(R.drawable.bookinglist_status_active);

        if(num == 3) {
            booking1.setVisibility(VISIBLE);
            booking2.setVisibility(VISIBLE);
            booking3.setVisibility(VISIBLE);
        }

        if(num == 2) {
            booking1.setVisibility(VISIBLE);
            booking2.setVisibility(VISIBLE);
            booking3.setVisibility(GONE);
        }

        if(num == 1) {
            booking1.setVisibility(VISIBLE);
            booking2.setVisibility(GONE);
            booking3.setVisibility(GONE);
        }

        if(num == 0) {
            // INVISIBLE, unlike GONE, keeps the first marker's space in the layout. A negative
            // count matches no branch and leaves the markers as they were.
            booking1.setVisibility(INVISIBLE);
            booking2.setVisibility(GONE);
            booking3.setVisibility(GONE);
        }
    }

}
