/*
 * A base activity that owns a headless RestWorkerFragment and routes finished requests to its own
 * @RestCallback methods. onCreate finds the worker fragment by tag or adds it, and the execute
 * helpers hand requests to that fragment's RestWorkerEngine with a null sender tag. onRestResult
 * uses the callback map built when the instance is constructed. Subclasses supply the engine
 * through constructRestWorkerEngine, and the deprecated RestWorker path builds a worker lazily on
 * top of the same engine.
 */
package hu.taldarix.autrestlib.lib.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import hu.taldarix.autrestlib.lib.annotation.AnnotationHelper;
import hu.taldarix.autrestlib.lib.annotation.MethodDescriptor;
import hu.taldarix.autrestlib.lib.interfaces.GeneralRequestHandler;
import hu.taldarix.autrestlib.lib.interfaces.RestResultCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.taldarix.autrestlib.lib.worker.RestWorkerEngine;
import hu.taldarix.autrestlib.lib.worker.RestWorkerFragment;

import java.util.Map;

public abstract class RestActivity extends ActionBarActivity implements
        RestResultCallback, GeneralRequestHandler {

    /**
     * The fragment manager tag under which the single worker fragment is stored and found again.
     */
    private static final String WORKER_TAG = "worker";

    RestWorkerFragment workerFragment;

    /**
     * A field initializer runs at construction, and getClass inside the scan returns the concrete
     * subclass, so the subclass's callbacks are the ones collected.
     */
    private Map<Class, MethodDescriptor> requestResultList = AnnotationHelper.getRequestAnnotations(this);

    RestWorker restWorker;

    @Deprecated
    protected RestWorker constructRestWorker() {
        return null;
    }

    /**
     * The worker is created once on first use and bound to the worker fragment's engine. It throws
     * if constructRestWorker was not overridden to return a worker.
     */
    @Deprecated
    protected RestWorker getRestWorker() {
        if (restWorker == null) {
            restWorker = constructRestWorker();

            if (restWorker == null) {
                throw new RuntimeException("RestWorker is NULL! Override constructRestWorker to create new worker!");
            }

            restWorker.setRestWorkerEngine(getWorkerFragment().getRestWorkerEngine());
            // A null sender tag marks the activity itself as the sender, while fragments pass
            // their full tag.
            restWorker.setSenderTag(null);
        }
        return restWorker;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWorkerFragment();
    }

    private void initWorkerFragment() {
        // When the activity is recreated, the fragment manager may already hold the worker
        // fragment under WORKER_TAG. Looking it up first avoids adding a second one.
        workerFragment = (RestWorkerFragment)getSupportFragmentManager().findFragmentByTag(WORKER_TAG);

        if (workerFragment == null) {
            workerFragment = new RestWorkerFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(workerFragment, WORKER_TAG);

            ft.commit();
        }
    }

    public RestWorkerFragment getWorkerFragment() {
        return workerFragment;
    }

    @Override
    public void onRestResult(RestRequest restRequest) {
        // This rebuilds the map only if the field is null. Normally the constructor has already
        // filled it.
        if (requestResultList == null) {
            requestResultList = AnnotationHelper.getRequestAnnotations(this);
        }

        AnnotationHelper.invokeCallbackMethod(this, requestResultList, restRequest);
    }

    protected void restExecute(RestRequest restRequest) {

        String senderTag = null;
        getWorkerFragment().getRestWorkerEngine().executeRequest(restRequest, senderTag);
    }

    protected void restExecuteWithRelogin(RestRequest restRequest) {
        getWorkerFragment().getRestWorkerEngine().executeRequestWithRelogin(restRequest, null);
    }

    /**
     * By default the activity claims no general requests and returns false.
     */
    @Override
    public boolean handleGeneralRequest(RestRequest restRequest) {
        return false;
    }

    /**
     * A subclass supplies the engine that performs requests for the given holder.
     */
    public abstract RestWorkerEngine constructRestWorkerEngine(WorkerHolder workerHolder);
}
