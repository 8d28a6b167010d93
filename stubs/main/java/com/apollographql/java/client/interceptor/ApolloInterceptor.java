// Stand-in for the Apollo Java client (com.apollographql.java:client), which is not served: the
// interceptor type that ApolloClient.Builder.addInterceptor takes.
package com.apollographql.java.client.interceptor;

import com.apollographql.apollo.api.ApolloRequest;
import com.apollographql.apollo.api.Operation;
import com.apollographql.java.client.ApolloCallback;

/**
 * Sees each request before it is sent. It may change it, and passes it on with chain.proceed.
 */
public interface ApolloInterceptor {
    <D extends Operation.Data> void intercept(ApolloRequest<D> request, ApolloInterceptorChain chain, ApolloCallback<D> callback);
}
