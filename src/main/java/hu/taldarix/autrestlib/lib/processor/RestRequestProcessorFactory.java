/*
 * Returns the shared RestRequestProcessor, creating it on first use, unless a test processor has
 * been set. The test instance is checked on every call, so it can be set or cleared at any time.
 * The cacheManager and gson arguments are used only when the instance is first created and are
 * ignored afterwards.
 */
package hu.taldarix.autrestlib.lib.processor;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.cache.ICacheManager;

public class RestRequestProcessorFactory {
    private static RestRequestProcessor instance;
    private static RestRequestProcessor testInstance;

    public static RestRequestProcessor getInstance(ICacheManager cacheManager, Gson gson) {
        RestRequestProcessor result;
        if (testInstance != null) {
            result = testInstance;
        } else {
            if (instance == null) {
                instance = new RestRequestProcessor(cacheManager, gson);
            }
            result = instance;
        }

        return result;
    }

    public static void setTestRESTRequestProcessor(RestRequestProcessor restRequestProcessor) {
        testInstance = restRequestProcessor;
    }

}
