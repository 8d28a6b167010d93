/*
 * Lets a model read its state from an Android Bundle.
 */
package app.velveto.framework.model;

import android.os.Bundle;

public interface Unpackable {
    void readBundle(Bundle bundle);
}
