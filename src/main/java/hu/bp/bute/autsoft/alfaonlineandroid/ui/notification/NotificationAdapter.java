/*
 * Adapts a list of notifications for a list view, filling each row with the notification text and
 * its formatted creation date.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ActorNotification;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.TravelTimeHelper;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<ActorNotification> {

        public NotificationAdapter(Context context, ArrayList<ActorNotification> notifications) {
            // The resource id is 0 because getView inflates its own row layout instead of relying
            // on a default one.
            super(context, 0, notifications);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActorNotification notification = getItem(position);

            // A recycled row is reused as it is; only a missing row is inflated, and it is not
            // attached to the parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_dashboard_notification_item, parent, false);
            }

            TextView tvText = convertView.findViewById(R.id.dashboard_notification_item_text);
            TextView tvDate = convertView.findViewById(R.id.dashboard_notification_item_date);

            tvText.setText(notification.getText());
            // The creation time is turned into text by the helper, which needs the context to do
            // so.
            tvDate.setText(TravelTimeHelper.formatDateText(notification.getTimeCreated(), getContext()));

            return convertView;
        }
    }
