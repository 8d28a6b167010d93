/*
 * A call that carries chainable execution options and runs asynchronously through enqueue.
 */
package com.apollographql.java.client;

import com.apollographql.apollo.api.MutableExecutionOptions;
import com.apollographql.apollo.api.Operation;

public interface ApolloCall<D extends Operation.Data> extends MutableExecutionOptions<ApolloCall<D>> {
  /**
   * The response goes to the callback; the returned handle can be disposed.
   */
  ApolloDisposable enqueue(ApolloCallback<D> callback);
}
