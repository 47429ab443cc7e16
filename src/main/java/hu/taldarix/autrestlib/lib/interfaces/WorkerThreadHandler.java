package hu.taldarix.autrestlib.lib.interfaces;

import hu.taldarix.autrestlib.lib.processor.RequestJob;
import hu.taldarix.autrestlib.lib.request.RestRequest;

/**
 * Handles the result of a request on the worker thread and may supply the next job to run.
 */
public abstract class WorkerThreadHandler<T extends RestRequest> {
    /**
     * Null ends the job chain, and the relogin loop stops fetching jobs.
     */
    public RequestJob getNextRequestJob() {
        return null;
    }

    /**
     * Returning false aborts the chain and skips the retry of the original request.
     */
    public abstract boolean handleResult(T restRequest);
}
