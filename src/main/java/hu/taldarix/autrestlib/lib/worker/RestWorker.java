/*
 * Deprecated abstract base that holds a RestWorkerEngine and a sender tag, both supplied through
 * setters and null until set.
 */
package hu.taldarix.autrestlib.lib.worker;

@Deprecated
public abstract class RestWorker {

    public static final String TAG = RestWorker.class.getSimpleName();

    protected RestWorkerEngine engine;

    protected String senderTag;

    public void setRestWorkerEngine(RestWorkerEngine restWorkerEngine) {
        engine = restWorkerEngine;
    }

    public void setSenderTag(String senderTag) {
        this.senderTag = senderTag;
    }
}
