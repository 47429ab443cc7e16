/*
 * A marker for callback methods, kept at runtime so AnnotationHelper can map each one by its
 * single parameter's class.
 */
package hu.taldarix.autrestlib.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RestCallback {

}
