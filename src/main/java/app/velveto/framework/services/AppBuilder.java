/*
 * Runtime annotation for types that names an AppBuilderBase subclass, whose build step receives a
 * ServiceContainer.
 */
package app.velveto.framework.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AppBuilder {
	Class<? extends AppBuilderBase> builder();
}
