/*
 * Lets a model write its state into an Android Bundle.
 */
package app.velveto.framework.model;

import android.os.Bundle;

public interface Packable {
    Bundle toBundle();
}
