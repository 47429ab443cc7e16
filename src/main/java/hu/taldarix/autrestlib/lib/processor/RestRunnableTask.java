/*
 * Performs one request on the executor thread and then reports back on the main thread. run()
 * executes the original request through runRequest, which fills in the SSL factory, runs the
 * general and request pre-processors, checks connectivity, executes the call and routes the raw
 * response to cache or parse handling. When relogin applies, a chain of RequestJobs from the
 * ReloginHandler runs through the same runRequest, and the original request is run again only if
 * every job succeeds. Before each original run, the cache tag map is reloaded from the cache
 * manager. The result is finally posted to the CompletionHandler on the context's main looper.
 */
package hu.taldarix.autrestlib.lib.processor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.cache.ICacheManager;
import hu.taldarix.autrestlib.lib.exception.NoNetworkException;
import hu.taldarix.autrestlib.lib.exception.RequestPreExecuteException;
import hu.taldarix.autrestlib.lib.interfaces.GeneralPreProcessor;
import hu.taldarix.autrestlib.lib.interfaces.WorkerThreadHandler;
import hu.taldarix.autrestlib.lib.log.AutRestLibLogger;
import hu.taldarix.autrestlib.lib.relogin.ReloginHandler;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.response.RawResponse;
import hu.taldarix.autrestlib.lib.response.ResponseErrorCode;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Runnable task to do the network call, cache management and notification of the UI (if needed) about the finished request(s).
 */
public class RestRunnableTask<T, U> {
    public static final String CACHE_HEADER_PARAM = "CACHE_FIXME";

    public static final String TAG = "RESTRunnableTask";
    protected final boolean isCacheEnabled;

    protected final ICacheManager cacheManager;

    protected Map<String, String> cacheTagMap = new HashMap<>();
    protected final ReloginHandler reloginHandler;
    protected final GeneralPreProcessor generalPreProcessor;

    private ConnectivityManager connMgr;
    private final Handler mainThreadHandler;
    protected final SSLSocketFactory defaultSslSocketFactory;
    private final CompletionHandler completionHandler;
    private final RestRequest<T, U> originalRequest;
    private final Context context;

    protected Gson gson;

    public RestRunnableTask(Context context,
                            ICacheManager cacheManager,
                            Gson gson,
                            RestRequest<T, U> request,
                            SSLSocketFactory defaultSslSocketFactory,
                            ReloginHandler reloginHandler,
                            GeneralPreProcessor generalPreProcessor,
                            CompletionHandler completionHandler) {
        this.context = context;

        this.cacheManager = cacheManager;

        this.gson = gson;

        this.originalRequest = request;
        this.defaultSslSocketFactory = defaultSslSocketFactory;

        this.reloginHandler = reloginHandler;
        this.generalPreProcessor = generalPreProcessor;

        this.completionHandler = completionHandler;
        this.mainThreadHandler = new Handler(context.getMainLooper());

        this.connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Caching is settled once per task: a request that asks for cache without a cache manager
        // fails here, in the constructor, instead of during run.
        if (cacheManager != null) {
            isCacheEnabled = originalRequest.isCacheEnabled();
        } else {
            isCacheEnabled = false;
            if (originalRequest.isCacheEnabled()) {
                throw new RuntimeException("Request cache is enabled but cacheManager is NULL");
            }
        }
    }

    public void run() {
        AutRestLibLogger.logDebug(TAG + " - run");
        runOriginalRequest();

        // reloginHandler is dereferenced only for requests marked to execute with relogin, so such
        // requests need a non-null handler.
        if (originalRequest.isExecuteWithRelogin() && reloginHandler.isLoggedIn()) {
            boolean reloginNeeded = reloginHandler.isReloginNeeded(originalRequest);
            reloginNeeded = reloginNeeded || originalRequest.isDebugForceRelogin();
            if (reloginNeeded) {
                // Starting at true means that when getReloginJob returns null, the original
                // request is still run again.
                boolean success = true;
                RequestJob job = reloginHandler.getReloginJob();
                // Each job's handler both judges its own result and supplies the next job; the
                // first failing job ends the chain and skips the rerun.
                while (job != null) {
                    success = runRequest(job.restRequest, job.workerThreadHandler);
                    if (!success) {
                        break;
                    }
                    job = job.workerThreadHandler.getNextRequestJob();
                }
                if (success) {
                    runOriginalRequest();
                }
            }
        }
        // The result is posted whether or not any step failed, because failures are recorded on
        // the request itself.
        handleResultOnMainThreadIfNeeded();
    }

    private void runOriginalRequest() {
        if (isCacheEnabled) {
            refreshCacheKeys();
            // A missing key or map entry gives a null cache tag, which is still added as the
            // header value.
            String cacheTag = cacheTagMap.get(originalRequest.getCacheKeyName());
            originalRequest.addHeaderParam(CACHE_HEADER_PARAM, cacheTag);
        }
        runRequest(originalRequest, null);

    }

    /**
     * Returns true only if no exception was raised and the handler, when one is given, accepts the
     * result; an exception from handleResult is caught below and also returns false.
     */
    private boolean runRequest(RestRequest restRequest, WorkerThreadHandler workerThreadHandler) {
        boolean success = false;
        try {

            // A factory already set on the request takes precedence over the processor default.
            if (restRequest.getSslSocketFactory() == null) {
                restRequest.setSslSocketFactory(defaultSslSocketFactory);
            }

            restRequest.initRequest();

            // runs generalPreProcessor for this request
            if (generalPreProcessor != null) {
                // The general pre-processor runs before the request's own pre-processor, and both
                // run before the network check, so pre-processing errors are reported even when
                // offline.
                generalPreProcessor.process(restRequest);
            }
            // runs default preProcessor for this request
            restRequest.runRequestPreProcessor(gson);

            // validate network connection
            validateNetworkConnection();

            // execute call
            RawResponse response = restRequest.execute();
            restRequest.setRawResponse(response);
            response.setRequest(restRequest);

            handleResponse(restRequest, response);

            if (workerThreadHandler != null) {
                success = workerThreadHandler.handleResult(restRequest);
            }
            else {
                success = true;
            }
        }
        catch (RequestPreExecuteException ex) {
            ex.printStackTrace();
            restRequest.setErrorResponse(ResponseErrorCode.ERROR_REQPREPROCESSOR_EXCEPTION, "Request preprocessor exception", ex);
        }
        catch (NoNetworkException ex) {
            restRequest.setErrorResponse(ResponseErrorCode.ERROR_NO_NETWORK, "No network coverage", ex);
        }
        catch (Exception ex) {
            restRequest.setErrorResponse(ResponseErrorCode.ERROR_TASK_EXCEPTION, "RunnableTask inner exception", ex);
            AutRestLibLogger.logDebug(TAG + " - run Exception");
            ex.printStackTrace();
        }

        // Runs after both success and every caught failure.
        AutRestLibLogger.logRequestInfo(restRequest);

        return success;
    }

    private void refreshCacheKeys() {
        if (cacheManager.contains(ICacheManager.TAGS_KEYNAME)) {
            try {
                // The stored tag map replaces the local one on each run; a read failure falls back
                // to an empty map.
                cacheTagMap = cacheManager.get(ICacheManager.TAGS_KEYNAME, cacheTagMap.getClass());
            } catch (Exception e) {
                cacheTagMap = new HashMap<>();
            }
        } else {
            cacheTagMap = new HashMap<>();
        }
    }

    private void validateNetworkConnection() throws NoNetworkException {
        // validate Network connection - Wifi || Mobile
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean hasNetwork = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            hasNetwork = true;
        }
        if (!hasNetwork) {
            throw new NoNetworkException();
        }
    }

    private void handleResponse(RestRequest restRequest, RawResponse response) {
        if (response.hasHttpError() || response.hasError()) {
            // A 304 only counts as a cache hit when caching is enabled for this task.
            if (isCacheEnabled && (response.getStatusCode() == 304)) {
                restRequest.loadFromCache(cacheManager);
            }
            else if (response.getErrorCode() == ResponseErrorCode.NO_ERROR) {
                response.setErrorCode(ResponseErrorCode.ERROR_HTTP);
                restRequest.processErrorResponse(gson);
            }
        }
        else {
            restRequest.processResponse(gson, cacheManager);
        }
    }

    private void handleResultOnMainThreadIfNeeded() {
        AutRestLibLogger.logDebug(TAG + " handleResultOnMainThreadIfNeeded");
        // The completion handler runs on the main looper thread, which serialises it with UI code.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (completionHandler != null) {
                    completionHandler.onTaskCompleted(context, originalRequest);
                }
            }
        });
    }


    public interface CompletionHandler {
        void onTaskCompleted(Context context, RestRequest restRequest);
    }
}
