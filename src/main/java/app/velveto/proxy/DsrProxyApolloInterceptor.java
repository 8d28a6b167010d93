/*
 * Apollo interceptor that puts the auth-token header on each outgoing request while the passport
 * provider reports an authenticated user, then hands the request on down the chain. The static
 * helper does the header work and can also be used on its own with any passport.
 */
package app.velveto.proxy;

import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;

import com.apollographql.apollo.api.ApolloRequest;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.http.HttpHeader;
import com.apollographql.java.client.ApolloCallback;
import com.apollographql.java.client.interceptor.ApolloInterceptor;
import com.apollographql.java.client.interceptor.ApolloInterceptorChain;

import java.util.ArrayList;
import java.util.List;

public class DsrProxyApolloInterceptor implements ApolloInterceptor {
    public static final String AUTH_HEADER_TOKEN = "auth-token";
    private final PassportProvider passportProvider;

    public static <D extends Operation.Data> void setPassportHeaders(ApolloRequest<D> request, Passport passport) {

        // A null passport leaves the request's headers untouched.
        if (passport == null) return;

        List<HttpHeader> httpHeaders = request.getHttpHeaders();
        // Only the first existing auth-token header is removed before the new one is appended, and
        // the list is changed in place, so it must be mutable.
        httpHeaders.stream().filter(header -> AUTH_HEADER_TOKEN.equals(header.getName())).findFirst().ifPresent(httpHeaders::remove);
        httpHeaders.add(new HttpHeader(AUTH_HEADER_TOKEN, passport.getToken()));
    }

    public DsrProxyApolloInterceptor(PassportProvider passportProvider) {
        this.passportProvider = passportProvider;
    }

    @Override
    public <D extends Operation.Data> void intercept(ApolloRequest<D> request, ApolloInterceptorChain chain, ApolloCallback<D> callback) {
        if (passportProvider.isAuthenticated()) {
            Passport passport = passportProvider.getPassport();
            // apollo-api leaves the header list null until a header is set.
            if (request.getHttpHeaders() == null) request = request.newBuilder().httpHeaders(new ArrayList<>()).build();
            setPassportHeaders(request, passport);
        }

        // Unauthenticated requests pass through unchanged.
        chain.proceed(request, callback);
    }
}
