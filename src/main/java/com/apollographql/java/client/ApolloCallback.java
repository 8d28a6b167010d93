/*
 * Receives an enqueued call's response, typed by the operation's data.
 */
package com.apollographql.java.client;

import com.apollographql.apollo.api.ApolloResponse;
import com.apollographql.apollo.api.Operation;

public interface ApolloCallback<D extends Operation.Data> {
  void onResponse(ApolloResponse<D> response);
}
