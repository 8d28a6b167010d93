/*
 * Builds one Apollo GraphQL client for a given server URL and OkHttp client, optionally with a
 * single interceptor. It exposes that client only through query and mutate, which return unsent
 * ApolloCall objects for the caller to enqueue.
 */
package app.velveto.proxy;

import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Query;
import com.apollographql.java.client.ApolloCall;
import com.apollographql.java.client.ApolloClient;
import com.apollographql.java.client.interceptor.ApolloInterceptor;

import okhttp3.OkHttpClient;

public class ApolloClientWrapper {
    private final ApolloClient client;

    public ApolloClientWrapper(ApolloInterceptor interceptor, String apiUrl, OkHttpClient httpClient) {
        this.client = createClient(interceptor, apiUrl, httpClient);
    }

    private ApolloClient createClient(ApolloInterceptor interceptor, String apiUrl, OkHttpClient okHttpClient) {
        final ApolloClient.Builder builder = new ApolloClient.Builder();
        // A null interceptor is skipped, so the client can be built without one.
        if (interceptor != null) builder.addInterceptor(interceptor);
        return builder.serverUrl(apiUrl).okHttpClient(okHttpClient).build();
    }

    public <D extends Mutation.Data> ApolloCall<D> mutate(Mutation<D> request) {
        return client.mutation(request);
    }

    public <D extends Query.Data> ApolloCall<D> query(Query<D> request) {
        return client.query(request);
    }
}
