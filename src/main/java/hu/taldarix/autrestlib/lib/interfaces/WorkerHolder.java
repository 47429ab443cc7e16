package hu.taldarix.autrestlib.lib.interfaces;

/**
 * Main handler for request result callbacks.
 */
public interface WorkerHolder {
    /**
     * The sender tag selects the callback; an implementation may ignore it.
     */
    RestResultCallback getRestCallbackHolder(String senderTag);
    GeneralRequestHandler getGeneralRequestHandler();
}
