// Stand-in for the Apollo Java client (com.apollographql.java:client), which is not served: a
// small client over OkHttp that composes requests and parses responses with apollo-api.
package com.apollographql.java.client;

import com.apollographql.apollo.api.ApolloRequest;
import com.apollographql.apollo.api.ApolloResponse;
import com.apollographql.apollo.api.ExecutionContext;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Operations;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.http.DefaultHttpRequestComposer;
import com.apollographql.apollo.api.http.HttpBody;
import com.apollographql.apollo.api.http.HttpHeader;
import com.apollographql.apollo.api.http.HttpMethod;
import com.apollographql.apollo.api.http.HttpRequest;
import com.apollographql.apollo.api.json.BufferedSourceJsonReader;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.apollographql.java.client.interceptor.ApolloInterceptor;
import com.apollographql.java.client.interceptor.ApolloInterceptorChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Sends queries and mutations to one GraphQL endpoint. A call is sent only on enqueue: the
 * interceptors run first, on the caller's thread, then the request goes out through OkHttp and
 * the callback gets the response on OkHttp's thread. Failures arrive in response.exception.
 */
public class ApolloClient {
    private final String serverUrl;
    private final OkHttpClient okHttpClient;
    private final List<ApolloInterceptor> interceptors;

    private ApolloClient(Builder builder) {
        this.serverUrl = builder.serverUrl;
        this.okHttpClient = builder.okHttpClient;
        this.interceptors = new ArrayList<>(builder.interceptors);
    }

    public <D extends Query.Data> ApolloCall<D> query(Query<D> query) {
        return new DefaultApolloCall<>(query);
    }

    /**
     * Only queries and mutations can be made in this stub; the Apollo Java client also offers
     * subscription calls, which have no method here.
     */
    public <D extends Mutation.Data> ApolloCall<D> mutation(Mutation<D> mutation) {
        return new DefaultApolloCall<>(mutation);
    }

    /**
     * POSTs the request as apollo-api composes it (operation name, variables, document and the
     * request's headers) and parses the answer with apollo-api.
     */
    private <D extends Operation.Data> void send(ApolloRequest<D> request, Disposable disposable, ApolloCallback<D> callback) {
        HttpRequest httpRequest = new DefaultHttpRequestComposer(serverUrl).compose(request);
        Request.Builder builder = new Request.Builder().url(httpRequest.getUrl());
        for (HttpHeader header : httpRequest.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        HttpBody body = httpRequest.getBody();
        if (httpRequest.getMethod() == HttpMethod.Post && body != null) {
            builder.post(new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse(body.getContentType());
                }

                @Override
                public long contentLength() {
                    return body.getContentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) {
                    body.writeTo(sink);
                }
            });
        }

        Call call = okHttpClient.newCall(builder.build());
        disposable.addListener(call::cancel);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                disposable.deliver(callback, new ApolloResponse.Builder<>(request.getOperation(), request.getRequestUuid())
                        .exception(new ApolloNetworkException("Failed to execute GraphQL http network request", e))
                        .build());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ApolloResponse<D> apolloResponse;
                try (response) {
                    if (!response.isSuccessful()) {
                        List<HttpHeader> headers = new ArrayList<>();
                        response.headers().forEach(h -> headers.add(new HttpHeader(h.getFirst(), h.getSecond())));
                        apolloResponse = new ApolloResponse.Builder<>(request.getOperation(), request.getRequestUuid())
                                .exception(new ApolloHttpException(response.code(), headers, null,
                                        "Http request failed with status code `" + response.code() + "`", null))
                                .build();
                    } else {
                        // parseResponse puts GraphQL errors in response.errors and a parse
                        // failure in response.exception.
                        apolloResponse = Operations.parseResponse(request.getOperation(),
                                new BufferedSourceJsonReader(response.body().source()), request.getRequestUuid());
                    }
                }
                disposable.deliver(callback, apolloResponse);
            }
        });
    }

    public static class Builder {
        private String serverUrl;
        private OkHttpClient okHttpClient;
        private final List<ApolloInterceptor> interceptors = new ArrayList<>();

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder addInterceptor(ApolloInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * build checks nothing and creates no OkHttpClient when none was set, so every send then
         * fails with a NullPointerException at okHttpClient.newCall; the Apollo Java client falls
         * back to a default OkHttpClient instead.
         */
        public ApolloClient build() {
            return new ApolloClient(this);
        }
    }

    /**
     * Runs the interceptor at index, or sends the request after the last one.
     */
    private final class Chain implements ApolloInterceptorChain {
        private final int index;
        private final Disposable disposable;

        Chain(int index, Disposable disposable) {
            this.index = index;
            this.disposable = disposable;
        }

        @Override
        public <D extends Operation.Data> void proceed(ApolloRequest<D> request, ApolloCallback<D> callback) {
            if (disposable.isDisposed()) return;
            if (index < interceptors.size()) {
                interceptors.get(index).intercept(request, new Chain(index + 1, disposable), callback);
            } else {
                send(request, disposable, callback);
            }
        }
    }

    /**
     * Collects the call's options in an ApolloRequest.Builder until enqueue builds the request.
     */
    private final class DefaultApolloCall<D extends Operation.Data> implements ApolloCall<D> {
        private final ApolloRequest.Builder<D> requestBuilder;

        DefaultApolloCall(Operation<D> operation) {
            this.requestBuilder = new ApolloRequest.Builder<>(operation);
        }

        @Override
        public ApolloDisposable enqueue(ApolloCallback<D> callback) {
            Disposable disposable = new Disposable();
            new Chain(0, disposable).proceed(requestBuilder.build(), callback);
            return disposable;
        }

        @Override
        public ApolloCall<D> addExecutionContext(ExecutionContext executionContext) {
            requestBuilder.addExecutionContext(executionContext);
            return this;
        }

        @Override
        public ApolloCall<D> httpMethod(HttpMethod httpMethod) {
            requestBuilder.httpMethod(httpMethod);
            return this;
        }

        @Override
        public ApolloCall<D> httpHeaders(List<HttpHeader> httpHeaders) {
            requestBuilder.httpHeaders(httpHeaders);
            return this;
        }

        @Override
        public ApolloCall<D> addHttpHeader(String name, String value) {
            requestBuilder.addHttpHeader(name, value);
            return this;
        }

        @Override
        public ApolloCall<D> sendApqExtensions(Boolean sendApqExtensions) {
            requestBuilder.sendApqExtensions(sendApqExtensions);
            return this;
        }

        @Override
        public ApolloCall<D> sendDocument(Boolean sendDocument) {
            requestBuilder.sendDocument(sendDocument);
            return this;
        }

        @Override
        public ApolloCall<D> enableAutoPersistedQueries(Boolean enableAutoPersistedQueries) {
            requestBuilder.enableAutoPersistedQueries(enableAutoPersistedQueries);
            return this;
        }

        @Override
        public ApolloCall<D> canBeBatched(Boolean canBeBatched) {
            requestBuilder.canBeBatched(canBeBatched);
            return this;
        }

        @Override
        public ExecutionContext getExecutionContext() {
            return requestBuilder.getExecutionContext();
        }

        @Override
        public HttpMethod getHttpMethod() {
            return requestBuilder.getHttpMethod();
        }

        @Override
        public List<HttpHeader> getHttpHeaders() {
            return requestBuilder.getHttpHeaders();
        }

        @Override
        public Boolean getSendApqExtensions() {
            return requestBuilder.getSendApqExtensions();
        }

        @Override
        public Boolean getSendDocument() {
            return requestBuilder.getSendDocument();
        }

        @Override
        public Boolean getEnableAutoPersistedQueries() {
            return requestBuilder.getEnableAutoPersistedQueries();
        }

        @Override
        public Boolean getCanBeBatched() {
            return requestBuilder.getCanBeBatched();
        }
    }

    /**
     * Disposing cancels the HTTP call and drops the response.
     */
    private static final class Disposable implements ApolloDisposable {
        private final List<Listener> listeners = new ArrayList<>();
        private boolean disposed;

        <D extends Operation.Data> void deliver(ApolloCallback<D> callback, ApolloResponse<D> response) {
            if (!isDisposed()) callback.onResponse(response);
        }

        @Override
        public void dispose() {
            List<Listener> toTell;
            synchronized (this) {
                if (disposed) return;
                disposed = true;
                toTell = new ArrayList<>(listeners);
            }
            for (Listener listener : toTell) {
                listener.onDisposed();
            }
        }

        @Override
        public synchronized boolean isDisposed() {
            return disposed;
        }

        @Override
        public synchronized void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public synchronized void removeListener(Listener listener) {
            listeners.remove(listener);
        }
    }
}
