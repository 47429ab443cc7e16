/*
 * Finds a callback object's @RestCallback methods by reflection and calls them when a request
 * finishes. getRequestAnnotations builds a map from each callback's single parameter class to a
 * MethodDescriptor. invokeCallbackMethod looks up that map by the finished request's exact runtime
 * class and invokes the matching method. RestActivity and RestFragment build the map once per
 * instance and reuse it for every result.
 */
package hu.taldarix.autrestlib.lib.annotation;

import android.util.Log;

import hu.taldarix.autrestlib.lib.request.RestRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnnotationHelper {

    public static final String TAG = AnnotationHelper.class.getSimpleName();

    public static Map<Class, MethodDescriptor> getRequestAnnotations(Object object) {
        Map<Class, MethodDescriptor> requestResultList = new HashMap<>();

        Class<?> objectClass = object.getClass();
        for (Method method : objectClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(RestCallback.class)) {
                Class[] paramClasses = method.getParameterTypes();
                // A callback must take exactly one argument, the request type it handles; a method
                // with zero or two parameters fails the whole scan.
                if (paramClasses.length != 1) {
                    throw new RuntimeException("Invalid args or annotation: " + objectClass.getSimpleName()
                            + "." + method.getName());
                }

                Class requestClass = paramClasses[0];

                // Each request class may have only one callback per object, because the map keeps
                // a single method per key.
                if (requestResultList.containsKey(requestClass)) {
                    throw new RuntimeException("Request callback already exists for: "
                            + requestClass.getSimpleName()
                            + " (" + objectClass.getSimpleName() + "." + method.getName() + ")");
                }

                requestResultList.put(requestClass, new MethodDescriptor(paramClasses[0], method));
            }
        }

        Log.d(TAG, "Callback methods for " + objectClass.getSimpleName());

        for (MethodDescriptor md : requestResultList.values()) {
            Log.d(TAG, ".    " + md.requestClass.getSimpleName() + " - " + md.method.getName());
        }

        return requestResultList;
    }

    /**
     * The lookup matches the exact class of restRequest, so a request subclass does not reach a
     * callback declared for its superclass. Exceptions from the invoked method are logged here and
     * not rethrown.
     */
    public static void invokeCallbackMethod(Object object,
                                            Map<Class, MethodDescriptor> methodDescriptorMap,
                                            RestRequest restRequest) {

        if (!methodDescriptorMap.containsKey(restRequest.getClass())) {
            Log.e(TAG, "No callback in " + object.getClass().getSimpleName()
                    + " for request: " + restRequest.getClass().getSimpleName());
        }

        MethodDescriptor md = methodDescriptorMap.get(restRequest.getClass());

        try {
            // setAccessible lets private callback methods found by getDeclaredMethods be invoked.
            md.method.setAccessible(true);
            md.method.invoke(object, restRequest);
            Log.d(TAG, "After invoke...");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "invoke exception - IllegalAccessException");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "invoke exception - InvocationTargetException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "invoke exception - Exception");
            e.printStackTrace();
        }

    }

}
