/*
 * A deprecated marker annotation for methods that declares no elements and is kept at runtime so
 * reflection can read it.
 */
package hu.taldarix.autrestlib.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GeneralRestCallback {

}
