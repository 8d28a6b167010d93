package app.velveto.modules.orm.migrations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime so reflection can read it. Each migration here passes its own VERSION constant.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DbVersion {
    /**
     * The version to check before migration.
     * @return The version number of the migration.
     */
    int value();
}
