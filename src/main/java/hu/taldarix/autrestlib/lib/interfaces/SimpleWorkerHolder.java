/*
 * Adapts a target object to WorkerHolder: one SimpleRestResultCallback is built in the constructor
 * and returned for every sender tag, so all callers share its cached annotation lookup; no general
 * handler is supplied.
 */
package hu.taldarix.autrestlib.lib.interfaces;

public class SimpleWorkerHolder implements WorkerHolder {
    Object target;
    SimpleRestResultCallback simpleRestResultCallback;

    public SimpleWorkerHolder(Object target) {
        this.target = target;
        simpleRestResultCallback = new SimpleRestResultCallback(target);
    }

    @Override
    public RestResultCallback getRestCallbackHolder(String senderTag) {
        return simpleRestResultCallback;
    }

    @Override
    public GeneralRequestHandler getGeneralRequestHandler() {
        return null;
    }
}
