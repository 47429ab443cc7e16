package hu.taldarix.autrestlib.lib.serialization;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class GenericClassUtil {

    /**
     * Resolves the parameterIndex-th type parameter of classOfInterest as it is bound by the
     * class of instance, following the generic superclass chain (a parameter may move position
     * from class to class along the way). A parameterized binding gives its raw class.
     */
    public static Class<?> findSubClassParameterType(Object instance, Class<?> classOfInterest, int parameterIndex) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> current = instance.getClass();
        while (current != classOfInterest) {
            Type superType = current.getGenericSuperclass();
            if (superType == null) {
                throw new IllegalArgumentException(instance.getClass() + " does not extend " + classOfInterest);
            }
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                TypeVariable<?>[] variables = ((Class<?>) parameterized.getRawType()).getTypeParameters();
                Type[] arguments = parameterized.getActualTypeArguments();
                for (int i = 0; i < variables.length; i++) {
                    Type argument = arguments[i];
                    bindings.put(variables[i], argument instanceof TypeVariable ? bindings.get(argument) : argument);
                }
            }
            current = current.getSuperclass();
        }
        Type resolved = bindings.get(classOfInterest.getTypeParameters()[parameterIndex]);
        if (resolved instanceof Class) {
            return (Class<?>) resolved;
        }
        if (resolved instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) resolved).getRawType();
        }
        throw new IllegalArgumentException("Unresolved type parameter " + parameterIndex + " of " + classOfInterest
                + " in " + instance.getClass());
    }
}
