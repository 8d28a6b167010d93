package app.velveto.framework.services;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation that specifies composing constructor.
 * <p><i>Composing constructor</i> is the constructor used by {@link ServiceContainer}
 * to compose an instance of the type it is defined in. A type with a single public
 * constructor uses that constructor without the annotation; a type with multiple
 * public constructors must mark one of them.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ComposingConstructor {
}
