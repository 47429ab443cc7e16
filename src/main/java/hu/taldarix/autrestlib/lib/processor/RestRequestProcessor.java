/*
 * Tracks pending requests and routes each finished one to its listener. execute stores the
 * listener under the request and queues a RestRunnableTask on the single executor thread, with
 * this object as the completion handler. The task posts onTaskCompleted to the main looper, where
 * the general handler runs first and the specific result callback runs only if the general handler
 * did not claim the request. Both methods are synchronized because they share taskQueue, and each
 * entry is removed once its completion has been handled.
 */
package hu.taldarix.autrestlib.lib.processor;

import android.content.Context;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.cache.ICacheManager;
import hu.taldarix.autrestlib.lib.interfaces.GeneralPreProcessor;
import hu.taldarix.autrestlib.lib.interfaces.GeneralRequestHandler;
import hu.taldarix.autrestlib.lib.interfaces.ResponseListener;
import hu.taldarix.autrestlib.lib.interfaces.RestResultCallback;
import hu.taldarix.autrestlib.lib.log.AutRestLibLogger;
import hu.taldarix.autrestlib.lib.relogin.ReloginHandler;
import hu.taldarix.autrestlib.lib.request.RestRequest;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class RestRequestProcessor implements RestRunnableTask.CompletionHandler {
    public static final String TAG = "RESTRequestProcessor";

    private RestExecutorThread executor;
    private ICacheManager cacheManager;


    private Gson gson;

    /**
     * Maps each in-flight request to its listener; lookup depends on the request's equals and
     * hashCode.
     */
    private Map<RestRequest, ResponseListener> taskQueue;
    /**
     * Constructor, starts the executor thread for the tasks.
     */
    public RestRequestProcessor(ICacheManager cacheManager, Gson gson) {

        this.cacheManager = cacheManager;
        this.gson = gson;

        this.taskQueue = new HashMap<>();
        // RestExecutorThread starts itself, so tasks can be accepted as soon as the constructor
        // returns.
        executor = new RestExecutorThread();
    }

    public void destroy() {
        // Interrupting ends the executor loop, so tasks still queued or submitted later are not
        // run.
        if(this.executor.isAlive()) {
            this.executor.interrupt();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        this.destroy();
        super.finalize();
    }


    public synchronized void execute(Context context,
                                     RestRequest<?, ?> restRequest,
                                     ResponseListener responseListener,
                                     SSLSocketFactory defaultSslSocketFactory,
                                     ReloginHandler reloginHandler,
                                     GeneralPreProcessor generalPreProcessor) {
        // The listener is stored before the task is queued, so the entry is already present when
        // completion arrives; a second execute with an equal request replaces the earlier
        // listener.
        taskQueue.put(restRequest, responseListener);
        this.executor.submit(new RestRunnableTask<>(context, cacheManager, gson, restRequest, defaultSslSocketFactory, reloginHandler, generalPreProcessor, this));
    }


    @Override
    public synchronized void onTaskCompleted(Context context, RestRequest restRequest) {

        boolean errorHandled = false;
        // A completion with no entry is only logged, and no callback runs for it.
        if (!taskQueue.containsKey(restRequest)) {
            AutRestLibLogger.logDebug("Can't find request in taskQueue" + " (" + restRequest.getClass().getSimpleName());

        } else {
            ResponseListener responseListener = taskQueue.get(restRequest);

            /** Handle general handler execution and check if this was an error */
            final GeneralRequestHandler generalRequestHandler = responseListener.getGeneralRequestHandler();
            if (generalRequestHandler != null) {
                AutRestLibLogger.logError("GeneralRequestHandler...");

                try {
                    // A true result stops the specific callback; if the handler throws,
                    // errorHandled stays false and the callback still runs.
                    errorHandled = generalRequestHandler.handleGeneralRequest(restRequest);
                } catch (Exception ex) {
                    AutRestLibLogger.logError("GeneralRequestHandlerException");
                    ex.printStackTrace();
                }
            } else {
                AutRestLibLogger.logError("No GeneralRequestHandler");
            }

            if (!errorHandled) {
                RestResultCallback restResultCallback = responseListener.getRestResultCallback(restRequest);
                if (restResultCallback != null) {
                    restResultCallback.onRestResult(restRequest);
                } else {
                    AutRestLibLogger.logError("Cant find RestResultCallback for request: " + restRequest.getClass().getSimpleName());
                }
            } else {
                AutRestLibLogger.logDebug("Request handled in generalRequestHandler");
            }

            // Removal happens after the callbacks, so the entry also stays in place while they
            // run.
            taskQueue.remove(restRequest);
            AutRestLibLogger.logDebug("Removed task, current task count: " + taskQueue.size());
        }
    }
}
