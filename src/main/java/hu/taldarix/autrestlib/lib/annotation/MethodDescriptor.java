/*
 * Pairs a request class with the reflected callback method that takes that class as its only
 * parameter.
 */
package hu.taldarix.autrestlib.lib.annotation;

import java.lang.reflect.Method;

public class MethodDescriptor {

    public Class requestClass;
    public Method method;

    public MethodDescriptor(Class requestClass, Method method) {
        this.requestClass = requestClass;
        this.method = method;
    }

}
