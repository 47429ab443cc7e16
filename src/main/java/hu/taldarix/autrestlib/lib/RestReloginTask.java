/*
 * Abstract relogin task typed to a RestWorker subclass; subclasses implement run and may override
 * the empty success and error hooks.
 */
package hu.taldarix.autrestlib.lib;

import hu.taldarix.autrestlib.lib.worker.RestWorker;

public abstract class RestReloginTask<T extends RestWorker> {

    T worker;

    public abstract void run();

    protected void notifySuccess() {}
    protected void notifyError() {}

}
