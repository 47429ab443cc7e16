/*
 * Passes a request result to the matching annotated method of a target object, using
 * AnnotationHelper to find and invoke it.
 */
package hu.taldarix.autrestlib.lib.interfaces;

import hu.taldarix.autrestlib.lib.annotation.AnnotationHelper;
import hu.taldarix.autrestlib.lib.annotation.MethodDescriptor;
import hu.taldarix.autrestlib.lib.request.RestRequest;

import java.util.Map;

public class SimpleRestResultCallback implements RestResultCallback {
    Object target;
    private Map<Class, MethodDescriptor> requestResultList;

    public SimpleRestResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onRestResult(RestRequest restRequest) {
        // The annotation scan runs on the first result only, and its map is reused for every later
        // result on this instance.
        if (requestResultList == null) {
            requestResultList = AnnotationHelper.getRequestAnnotations(target);
        }
        AnnotationHelper.invokeCallbackMethod(this.target, requestResultList, restRequest);
    }
}
