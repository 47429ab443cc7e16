/*
 * Lazily builds and caches a process-wide ExecutorServiceFactory, or returns a test factory in its
 * place. The choice between them is made once, on the first getInstance call, so setTestInstance
 * must run before that call to take effect.
 */
package hu.taldarix.autrestlib.lib.processor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Factory class to access the {@link ExecutorServiceFactory} in unit tests.
 *
 */
@Deprecated
public class ExecutorServiceFactoryFactory {

    private static ExecutorServiceFactory instance;
    private static ExecutorServiceFactory testInstance;

    public static ExecutorServiceFactory getInstance() {


        if (instance != null) {
            return instance;
        }

        if (testInstance == null) {
            // Each getExecutorService call on this default factory builds a new pool rather than
            // handing back a shared one.
            instance = new ExecutorServiceFactory() {
                @Override
                public ExecutorService getExecutorService() {
                    return constructExecutor();
                }
            };
        }
        else {
            instance = testInstance;
        }

        return instance;
    }

    public static void setTestInstance(ExecutorServiceFactory testInstance) {
        ExecutorServiceFactoryFactory.testInstance = testInstance;
    }

    private static ThreadPoolExecutor constructExecutor() {
        int coreThreadCount = 0;
        int maximumThreadCount = 1;
        int keepAliveTimeSeconds = 5;

        // With 0 core threads and a maximum of 1, tasks run one at a time on a thread that ends
        // after 5 idle seconds; up to 100 tasks wait in the queue, and a submission while the
        // queue is full is rejected under the default policy.
        return new ThreadPoolExecutor(coreThreadCount, maximumThreadCount, keepAliveTimeSeconds, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
    }
}
