/*
 * Handle for an enqueued call: it can be disposed, checked for disposal, and watched by listeners.
 */
package com.apollographql.java.client;

public interface ApolloDisposable {
  void dispose();

  boolean isDisposed();

  void addListener(Listener listener);

  void removeListener(Listener listener);

  interface Listener {
    void onDisposed();
  }
}
