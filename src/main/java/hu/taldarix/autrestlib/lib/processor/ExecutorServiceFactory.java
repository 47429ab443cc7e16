package hu.taldarix.autrestlib.lib.processor;

import java.util.concurrent.ExecutorService;

/**
 * This class encapsulates the access to the {@link ExecutorService}.
 *
 */
@Deprecated
public interface ExecutorServiceFactory {
    /**
     * Returns an {@link ExecutorService} (static instance presumably).
     *
     * @return the {@link ExecutorService} instance
     */
    ExecutorService getExecutorService();
}
