/*
 * Empty abstract Android Application type for framework applications to extend.
 */
package app.velveto.framework.build;

import android.app.Application;

public abstract class DsrApplicationBase extends Application {
}
