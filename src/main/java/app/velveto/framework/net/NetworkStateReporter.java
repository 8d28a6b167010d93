/*
 * Contract for a source that produces NetworkReport snapshots and signals connectivity changes.
 */
package app.velveto.framework.net;

public interface NetworkStateReporter {

    NetworkReport reportConnectivity();

    void reportConnectivityChanged();

    void releaseManager();

}
