/*
 * Contract that decides per request whether relogin is needed, supplies a relogin job, and reports
 * login state.
 */
package hu.taldarix.autrestlib.lib.relogin;

import hu.taldarix.autrestlib.lib.processor.RequestJob;
import hu.taldarix.autrestlib.lib.request.RestRequest;

public interface ReloginHandler {
    boolean isReloginNeeded(RestRequest request);

    RequestJob getReloginJob();

    boolean isLoggedIn();
}
