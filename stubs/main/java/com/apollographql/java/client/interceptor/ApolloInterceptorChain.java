// Stand-in for the Apollo Java client (com.apollographql.java:client), which is not served: the
// rest of the chain behind an interceptor.
package com.apollographql.java.client.interceptor;

import com.apollographql.apollo.api.ApolloRequest;
import com.apollographql.apollo.api.Operation;
import com.apollographql.java.client.ApolloCallback;

/**
 * Hands the request to the next interceptor, or to the network after the last one.
 */
public interface ApolloInterceptorChain {
    <D extends Operation.Data> void proceed(ApolloRequest<D> request, ApolloCallback<D> callback);
}
