/*
 * Decides after a reply whether normal handling should stop, and shows an error dialog on the
 * given activity when one is supplied. hasError checks the transport result in RawResponse first
 * and, only if that succeeded, the faults list of the decoded ProtocolContainer. hasUsernameError
 * reuses it and then checks the error text of a ServerIpResponse. Both return true to tell the
 * caller to abandon its normal flow, and a null activity only suppresses the dialogs without
 * changing the result.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.network;

import hu.taldarix.autrestlib.lib.response.RawResponse;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Fault;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ServerIpResponse;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

public class NetworkErrorManager {

    public static boolean hasError(RawResponse rawResponse, ProtocolContainer responseObject, BaseActivity activity) {
        // check for network errors and faults
        // return true if it has fault to interrupt normal request flow

        boolean hasFault = false;

        if (rawResponse.hasError()) {
            if (activity != null) {
                // Error codes not listed here fall to default and show no dialog, but hasFault is
                // still set to true below.
                switch(rawResponse.getErrorCode()) {
                    case ERROR_NO_NETWORK:
                        activity.showErrorDialog(activity.getString(R.string.network_error), activity.getString(R.string.no_network_message));
                        break;
                    case ERROR_GENERAL:
                    case ERROR_HTTP:
                    case ERROR_IO:
                        activity.showErrorDialog(activity.getString(R.string.network_error), activity.getString(R.string.unexpected_error));
                        break;
                    default:
                        break;
                }
            }
            hasFault = true;
        } else if (responseObject != null && responseObject.getFaults() != null && responseObject.getFaults().size() > 0) {
            if (activity != null) {
                // Only the first fault is shown, with its message as the dialog title and its
                // details as the body; later faults are ignored.
                activity.showErrorDialog(((Fault) responseObject.getFaults().get(0)).getErrorMessage(), ((Fault) responseObject.getFaults().get(0)).getErrorDetails());
            }
            hasFault = true;
        }

        return hasFault;
    }

    public static boolean hasUsernameError(RawResponse rawResponse, ServerIpResponse responseObject, BaseActivity activity) {
        // check for network errors and an error in the server ip response
        // return true if it has fault to interrupt normal request flow

        boolean hasError = hasError(rawResponse, null, activity);

        // hasError was called with a null container, so only transport errors were caught.
        // responseObject is read only when there was no such error, and it must then be non-null.
        if (!hasError && responseObject.getError() != null) {
            if (activity != null) {
                activity.showErrorDialog(activity.getString(R.string.general_error), responseObject.getError());
            }
            hasError = true;
        }

        return hasError;
    }
}
