/*
 * Pairs a request with the worker-thread handler that judges its result and may chain the next
 * job. RestRunnableTask reads both package-private fields directly while it runs a relogin chain.
 */
package hu.taldarix.autrestlib.lib.processor;

import hu.taldarix.autrestlib.lib.interfaces.WorkerThreadHandler;
import hu.taldarix.autrestlib.lib.request.RestRequest;

/**
 * A request paired with the handler of its result.
 */
public class RequestJob<T extends RestRequest> {

    public static <T extends RestRequest> RequestJob<T> create(T restRequest, WorkerThreadHandler<T> workerThreadHandler) {
        return new RequestJob<T>(restRequest, workerThreadHandler);
    }

    T restRequest;
    WorkerThreadHandler<T> workerThreadHandler;

    private RequestJob(T restRequest, WorkerThreadHandler<T> workerThreadHandler) {
        this.restRequest = restRequest;
        this.workerThreadHandler = workerThreadHandler;
    }
}
