package app.velveto.framework.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation specifying IoC requested members.
 * {@link ServiceContainer#inject(Object)} injects the members marked with {@code Injected}
 * into the appropriate fields.
 * <p><b>IMPORTANT</b>
 * <ul>
 *     <li>Member must be declared non final.</li>
 * </ul>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Injected {
}
