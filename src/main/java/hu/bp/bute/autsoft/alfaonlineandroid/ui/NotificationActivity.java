/*
 * Lists the actor notifications passed in the launching intent and shows the text of a tapped
 * notification in a simple dialog. onCreate reads the list from the intent extras, sets up the
 * toolbar with the current customer's name, and then fills the list and wires its click handler.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ActorNotification;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.notification.NotificationAdapter;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.TravelTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends ActionBarActivity {
    public static final String KEY_ACTOR_NOTIFICATIONS = "KEY_ACTOR_NOTIFICATIONS";

    private List<ActorNotification> mActorNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // getExtras() is used without a null check, so the launching intent must carry extras. The
        // notification list inside them may be missing.
        mActorNotifications = (List<ActorNotification>) getIntent().getExtras().getSerializable(KEY_ACTOR_NOTIFICATIONS);

        setupToolbar();
        setupNotifications();

    }

    private void setupNotifications(){
        ListView listView = (ListView) findViewById(R.id.notification_listview);

        // The adapter starts empty and the notifications are added afterwards, so a null list just
        // gives an empty screen.
        NotificationAdapter adapter = new NotificationAdapter(this, new ArrayList<ActorNotification>());
        if(mActorNotifications != null){
            adapter.addAll(mActorNotifications);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is taken from the adapter rather than from mActorNotifications, so it
                // matches the row that was tapped.
                ActorNotification item = (ActorNotification) adapterView.getAdapter().getItem(position);

                View notificationDialogRoot = View.inflate(NotificationActivity.this, R.layout.dialog_dashboard_notification_popup, null);
                View notificationDialogTitle = notificationDialogRoot.findViewById(R.id.dashboard_notification_popup_title);
                TextView notificationDialogText = notificationDialogRoot.findViewById(R.id.dashboard_notification_popup_text);
                TextView notificationDialogDate = notificationDialogRoot.findViewById(R.id.dashboard_notification_popup_date);

                // The shared popup layout has a title view, but a notification shows only its text
                // and creation date, so the title is hidden.
                notificationDialogTitle.setVisibility(View.GONE);
                notificationDialogText.setText(item.getText());
                notificationDialogDate.setText(TravelTimeHelper.formatDateText(item.getTimeCreated(), getApplicationContext()));

                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
                builder.setView(notificationDialogRoot)
                        // Add action buttons
                        .setPositiveButton(R.string.dashboard_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle("");
        toolbarTitle.setText(Preferences.getCurrentCustomer().getFirstname() + " " + Preferences.getCurrentCustomer().getLastname());

        // The title is italic when the current customer's id differs from the main customer's id,
        // and normal otherwise.
        if (Preferences.getCurrentCustomer().getId() != Preferences.getMainCustomer().getId()) {
            toolbarTitle.setTypeface(null, Typeface.ITALIC);
        } else {
            toolbarTitle.setTypeface(null, Typeface.NORMAL);
        }


        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the activity.
                finish();
            }
        });
    }
}
