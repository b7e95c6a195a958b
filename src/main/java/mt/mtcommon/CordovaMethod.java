/*
 * Runtime-retained method annotation carrying an action name, empty by default, and an
 * ExecutionThread to run on, MAIN by default.
 */
package mt.mtcommon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CordovaMethod {
    //注解方法名
    String action() default "";
    //线程环境
    ReflectiveCordovaPlugin.ExecutionThread value() default ReflectiveCordovaPlugin.ExecutionThread.MAIN;
}
