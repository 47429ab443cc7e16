package hu.taldarix.autrestlib.lib.worker;

import android.content.Context;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.cache.ICacheManager;
import hu.taldarix.autrestlib.lib.interfaces.GeneralPreProcessor;
import hu.taldarix.autrestlib.lib.interfaces.GeneralRequestHandler;
import hu.taldarix.autrestlib.lib.interfaces.ResponseListener;
import hu.taldarix.autrestlib.lib.interfaces.RestResultCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.processor.RestRequestProcessor;
import hu.taldarix.autrestlib.lib.processor.RestRequestProcessorFactory;
import hu.taldarix.autrestlib.lib.relogin.ReloginHandler;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.ssl.PreferredCipherSuiteSslSocketFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * Subclasses supply Gson and may override the construct* hooks for cache, relogin and
 * preprocessing. Null from a hook means that feature is off.
 */
public abstract class RestWorkerEngine {
    public static final String TAG = RestWorkerEngine.class.getSimpleName();

    protected final Context applicationContext;
    protected final Gson gson;
    protected final ICacheManager cacheManager;
    protected final RestRequestProcessor processor;
    protected final ReloginHandler reloginHandler;
    protected final GeneralPreProcessor generalPreProcessor;

    /**
     * Stays null until setSslSocketFactory is called. Requests started earlier get null.
     */
    private SSLSocketFactory sslSocketFactory;

    protected final WorkerHolder workerHolder;

    /**
     * The hooks run from this constructor before subclass constructors finish, so overrides must
     * not read subclass fields. workerHolder is also still null while they run.
     */
    public RestWorkerEngine(Context applicationContext, WorkerHolder workerHolder) {
        this.applicationContext = applicationContext;
        this.gson = getGsonInstance();
        this.cacheManager = constructCacheManager(applicationContext);
        this.reloginHandler = constructReloginHandler();
        this.generalPreProcessor = constructGeneralPreProcessor();
        // Must come after gson and cacheManager, because the processor is built from both.
        this.processor = RestRequestProcessorFactory.getInstance(cacheManager, gson);
        this.workerHolder = workerHolder;
    }

    /**
     * Override this if you want to use a cache in your application.
     */
    protected ICacheManager constructCacheManager(Context applicationContext) {
        return null;
    }

    protected abstract Gson getGsonInstance();

    /**
     * Wraps the given factory in a PreferredCipherSuiteSslSocketFactory and uses it for the requests.
     */
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        // Only affects requests executed after this call.
        this.sslSocketFactory = new PreferredCipherSuiteSslSocketFactory(sslSocketFactory);
    }

    /**
     * Returns default ResponseListener which returns RestResultCallback by senderTag (it is the fragment's tag for example)
     * and the GeneralRequestHandler. If you are not using android fragments then build the ResponseListener object your self
     * and pass it into the executeRequest(RestRequest request, ResponseListener responseListener).
     */
    protected ResponseListener getDefaultResponseListenerCallback(final String senderTag) {
        // The callback is looked up on every call rather than once. A fragment that was recreated
        // after this listener was built is therefore still found by its tag.
        return new ResponseListener() {
            @Override
            public RestResultCallback getRestResultCallback(RestRequest restRequest) {
                return workerHolder.getRestCallbackHolder(senderTag);
            }

            @Override
            public GeneralRequestHandler getGeneralRequestHandler() {
                return workerHolder.getGeneralRequestHandler();
            }
        };
    }

    /**
     * Executes a request with the default ResponseListener built for the given senderTag.
     */
    public void executeRequest(RestRequest restRequest, String senderTag) {
        ResponseListener responseListener = getDefaultResponseListenerCallback(senderTag);

        processor.execute(applicationContext, restRequest, responseListener, sslSocketFactory,
                reloginHandler, generalPreProcessor);
    }

    /**
     * Executes a request with the given ResponseListener.
     */
    public void executeRequest(RestRequest restRequest, ResponseListener responseListener) {
        processor.execute(applicationContext, restRequest, responseListener, sslSocketFactory,
                reloginHandler, generalPreProcessor);
    }

    /**
     * Executes a request with relogin if needed.
     */
    public void executeRequestWithRelogin(RestRequest originalRequest, String senderTag) {
        // Fails fast when no handler is configured, instead of silently sending the request
        // without relogin.
        if (reloginHandler != null) {
            // Mutates the caller's request, so the flag stays set if the same request is executed
            // again.
            originalRequest.setExecuteWithRelogin(true); // If the user wants the relogin then we will do a relogin if needed
            executeRequest(originalRequest, senderTag);
        } else {
            throw new RuntimeException("Relogin handler is NULL! Use constructReloginHandler to create a valid handler!");
        }
    }

    /**
     * If you are using the relogin feature then you have override this and
     * give an instance of your reloginHandler.
     */
    protected ReloginHandler constructReloginHandler() {
        return null;
    }

    /**
     * Override this to give a GeneralPreProcessor that is passed to the processor with every request.
     */
    protected GeneralPreProcessor constructGeneralPreProcessor() {
        return null;
    }
}
