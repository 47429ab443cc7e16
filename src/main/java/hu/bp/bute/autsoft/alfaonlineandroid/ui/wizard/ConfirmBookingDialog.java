/*
 * Shows a confirmation dialog that summarizes a booking solution reply and reports a positive
 * click to the host activity. newInstance puts the reply into the arguments bundle, onCreate reads
 * it back, and onCreateDialog fills the inflated layout from it. The dialog shows the customer
 * cost, the negotiated pickup time, its date and weekday, the passenger, and the names of the
 * pickup and drop addresses. The host must implement OnConfirmListener, which onAttach checks.
 * Only the positive button notifies it; the negative button just dismisses the dialog.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetBookingSolutionReply;

/**
 * Dialog for confirming booking with details
 */
public class ConfirmBookingDialog extends DialogFragment {

    public static final String TAG = "ConfirmBookingDialog";
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_REPLY = "ARG_REPLY";

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;
    /**
     * Filled in onCreate, which runs before onCreateDialog reads it.
     */
    private GetBookingSolutionReply reply;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnConfirmListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name so a wrong host fails when attached.
            throw new ClassCastException(activity.toString()
                    + " must implement OnConfirmListener");
        }
    }

    public static ConfirmBookingDialog newInstance(GetBookingSolutionReply reply) {
        ConfirmBookingDialog dialog = new ConfirmBookingDialog();
        Bundle bundle = new Bundle();
        // The reply must be Serializable to travel in the bundle and survive recreation of the
        // dialog.
        bundle.putSerializable(ARG_REPLY, reply);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            reply = (GetBookingSolutionReply) arguments.getSerializable(ARG_REPLY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent, because the AlertDialog supplies the container when setView
        // is called.
        View dialogView = inflater.inflate(R.layout.dialog_confirmbooking, null);

        TextView titleView = dialogView.findViewById(R.id.confirm_title);
        titleView.setText(getString(R.string.confirm_booking));

        ((TextView) dialogView.findViewById(R.id.confirm_cost)).setText(reply.getCustomerCost());
        ((TextView) dialogView.findViewById(R.id.confirm_time)).setText(TravelTimeHelper.formatTimeText(reply.getBooking().getTimePickupNegotiated(), getActivity()));
        ((TextView) dialogView.findViewById(R.id.confirm_date)).setText(TravelTimeHelper.formatDateText(reply.getBooking().getTimePickupNegotiated(), getActivity()));

        ((TextView) dialogView.findViewById(R.id.confirm_date_day)).setText(DateFormat.format("EEEE", reply.getBooking().getTimePickupNegotiated()));
        ((TextView) dialogView.findViewById(R.id.confirm_passengers)).setText(reply.getPassenger());
        ((TextView) dialogView.findViewById(R.id.confirm_pickup_address)).setText(reply.getBooking().getAddressPickup().getName());
        ((TextView) dialogView.findViewById(R.id.confirm_drop_address)).setText(reply.getBooking().getAddressDrop().getName());


        builder.setView(dialogView);

        // A null listener means cancel only dismisses, and the host hears nothing.
        builder.setNegativeButton(R.string.wizard_cancel, null);
        builder.setPositiveButton(R.string.wizard_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The single path by which the host learns the booking was confirmed.
                        listener.onConfirm();
                    }
                });

        return builder.create();
    }
}
