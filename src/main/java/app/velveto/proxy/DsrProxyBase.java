/*
 * Holds the GraphQL operations of the backend proxy: each public method builds an input type from
 * its model argument or the configuration, wraps it in a generated query or mutation, and enqueues
 * it through the shared Apollo client. Results come back through a DsrProxyCallback subclass whose
 * convert maps the response data into a model object before the caller's ProxyCallback is invoked.
 * Each request gets its own watchdog monitor element. The Async variants wrap the same methods
 * with a future adapter, and subclasses must supply onApolloError.
 */
package app.velveto.proxy;

import app.velveto.framework.diagnostics.ReportIssueInputItem;
import app.velveto.framework.entities.PlaybackLogEntry;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.graphql.proxies.AcknowledgeRiskMutation;
import app.velveto.graphql.proxies.CreateInactivePlatformSubscriptionMutation;
import app.velveto.graphql.proxies.CreateReportMutation;
import app.velveto.graphql.proxies.GetProfileQuery;
import app.velveto.graphql.proxies.GetVersionQuery;
import app.velveto.graphql.proxies.InternalPushPlaybackLogMutation;
import app.velveto.graphql.proxies.PlatformSubscriptionCheckQuery;
import app.velveto.graphql.proxies.PlaybackInfoQuery;
import app.velveto.graphql.proxies.VerifyPassportQuery;
import app.velveto.graphql.proxies.VerifyReceiptMutation;
import app.velveto.graphql.proxies.type.ExpiredTransactionInputType;
import app.velveto.graphql.proxies.type.PlaybackInfoInput;
import app.velveto.graphql.proxies.type.PlaybackLogInfoInputType;
import app.velveto.graphql.proxies.type.ProfileInputItemType;
import app.velveto.graphql.proxies.type.ReceiptInputItemType;
import app.velveto.graphql.proxies.type.ReportIssueInputItemType;
import app.velveto.proxy.model.AcknowledgeResult;
import app.velveto.proxy.model.ExpiredTransactionInput;
import app.velveto.proxy.model.InputConverters;
import app.velveto.proxy.model.MediaPlaybackInfo;
import app.velveto.proxy.model.NotificationResponse;
import app.velveto.proxy.model.PlatformSubscriptionCheck;
import app.velveto.proxy.model.Profile;
import app.velveto.proxy.model.ProfileInput;
import app.velveto.proxy.model.ReceiptInput;
import app.velveto.proxy.model.ReportIssue;

import com.apollographql.java.client.ApolloCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import okhttp3.OkHttpClient;

public abstract class DsrProxyBase extends DsrServiceBase {
    private final ProxyConfiguration configuration;
    private final ProxyWatchDog proxyWatchDog;
    /**
     * These are the possible values of verifyPassport's result field. convert compares against
     * them to choose between dropping, keeping or replacing the passport.
     */
    private static final String RENEW_RESULT_INVALID = "Invalid";
    private static final String RENEW_RESULT_RENEW = "Renew";
    private static final String RENEW_RESULT_OK = "Ok";
    private final ApolloClientWrapper client;
    private final OkHttpClient httpClient;
    private final String url;

    /**
     * Registers a ProxyWatchDog with the service container using this configuration. Then builds
     * one OkHttp client and one Apollo client, with the passport interceptor, which every
     * operation here shares.
     */
    public DsrProxyBase(ProxyConfiguration configuration, ServiceContainer serviceContainer, PassportProvider passportProvider) {
        super(serviceContainer);
        this.configuration = configuration;
        this.proxyWatchDog = serviceContainer.init(ProxyWatchDog.class, configuration);

        // The GraphQL endpoint is the server URL with /Graph/V2 appended, so a server URL S
        // becomes S/Graph/V2.
        this.url = String.format("%s/Graph/V2", configuration.getServerUrl());
        this.httpClient = new OkHttpClient.Builder().build();

        this.client = new ApolloClientWrapper(new DsrProxyApolloInterceptor(passportProvider), url, httpClient);
    }

    /**
     * Private; callers reach it through getMinVersionAsync, which receives the minVersion field of
     * the version query.
     */
    private void getMinVersion(ProxyCallback<Integer> callback) {
        GetVersionQuery query = GetVersionQuery.builder().build();
        this.client.query(query).enqueue(new DsrProxyCallback<GetVersionQuery.Data, Integer>(callbackArgs(callback)){
            @Override
            protected Integer convert(GetVersionQuery.Data data) {
                return data.version.minVersion;
            }
        });
    }

    /**
     * Bundles this proxy, its logger, a fresh monitor element from the watchdog and the caller's
     * callback. Each call therefore gets a new element, which its DsrProxyCallback resolves or
     * rejects when the response arrives.
     */
    protected <T> DsrProxyCallback.Args<T> callbackArgs(ProxyCallback<T> callback) {
        return new DsrProxyCallback.Args<T>(this, log(), proxyWatchDog.createMonitorElement(), callback);
    }

        /**
         * Hook for subclasses to react to an Apollo error tied to a session; DsrProxy raises an
         * invalid-session device event.
         */
        protected abstract void onApolloError(Exception exception, String session);

    /**
     * Package-private, so other classes in this package can reach the protected hook.
     */
    void raiseApolloError(Exception exception, String session) {
        this.onApolloError(exception, session);
    }

    /**
     * Sends the acknowledgement flag as the mutation input and maps the acknowledgeRisk field into
     * an AcknowledgeResult.
     */
    public void acknowledgeRisk(Boolean acknowledge, ProxyCallback<AcknowledgeResult> callback) {
        AcknowledgeRiskMutation mutation = AcknowledgeRiskMutation.builder().acknowledgeInput(acknowledge).build();
        this.client.mutate(mutation).enqueue(new DsrProxyCallback<AcknowledgeRiskMutation.Data, AcknowledgeResult>(callbackArgs(callback)) {
            @Override
            protected AcknowledgeResult convert(AcknowledgeRiskMutation.Data data) {
                return AcknowledgeResult.fromGraphQL(data.acknowledgeRisk);
            }
        });
    }

    /**
     * Builds the transaction input from only the platform and product name of the given input. The
     * createInactivePlatformSubscription field is mapped into a NotificationResponse.
     */
    public void createEmptyTransaction(ExpiredTransactionInput input, ProxyCallback<NotificationResponse> callback) {

            ExpiredTransactionInputType transactionInput = ExpiredTransactionInputType.builder()
                    .platform(input.getPlatform())
                .productName(input.getProductName()).build();

            CreateInactivePlatformSubscriptionMutation mutation = CreateInactivePlatformSubscriptionMutation.builder()
                    .transactionInput(transactionInput)
                    .build();

            this.client.mutate(mutation).enqueue(new DsrProxyCallback<CreateInactivePlatformSubscriptionMutation.Data, NotificationResponse>(callbackArgs(callback)) {
                @Override
                protected NotificationResponse convert(CreateInactivePlatformSubscriptionMutation.Data data) {
                    return NotificationResponse.fromGraphQL(data.createInactivePlatformSubscription);
                }
            });
    }

    /**
     * Returns at once; the future completes when the adapter receives the response or the error.
     */
    public CompletableFuture<NotificationResponse> createEmptyTransactionAsync(ExpiredTransactionInput input) {
        CompletableFuture<NotificationResponse> future = new CompletableFuture<>();
        createEmptyTransaction(input, new ProxyCallbackFutureAdapter<>(future));
        return future;

    }

    /**
     * Copies title, description, OS name, OS version, app version and log text from the report
     * item into the mutation input. The createReport field becomes a ReportIssue.
     */
    public void createReport(ReportIssueInputItem input, ProxyCallback<ReportIssue> callback) {
        ReportIssueInputItemType inputItemValue = ReportIssueInputItemType.builder()
                .title(input.getTitle())
                .description(input.getDescription())
                .oSName(input.getoSName())
                .oSVersion(input.getoSVersion())
                .appVersion(input.getAppVersion())
                .log(input.getLog()).build();

        CreateReportMutation mutation = CreateReportMutation.builder()
                .issueInput(inputItemValue).build();

        this.client.mutate(mutation).enqueue(new DsrProxyCallback<CreateReportMutation.Data, ReportIssue>(callbackArgs(callback)) {
            @Override
            protected ReportIssue convert(CreateReportMutation.Data data) {
                return ReportIssue.fromGraphQL(data.createReport);
            }
        });
    }

    public CompletableFuture<Integer> getMinVersionAsync() {
        CompletableFuture<Integer> future = new CompletableFuture<>();
        getMinVersion(new ProxyCallbackFutureAdapter<>(future));
        return future;
    }

    /**
     * The profile platform name comes from the configuration, not from the caller. The whole
     * response data, not one field, is passed to MediaPlaybackInfo.
     */
    public void getPlaybackInfo(String trackId, ProxyCallback<MediaPlaybackInfo> callback) {
            PlaybackInfoInput input = PlaybackInfoInput.builder().trackId(trackId).build();
            ProfileInputItemType profile = ProfileInputItemType.builder().platformName(this.configuration.getPlatformName()).build();
            PlaybackInfoQuery query = PlaybackInfoQuery.builder()
                .info(input).profile(profile).build();

            this.client.query(query).enqueue(new DsrProxyCallback<PlaybackInfoQuery.Data, MediaPlaybackInfo>(callbackArgs(callback)) {
                @Override
                protected MediaPlaybackInfo convert(PlaybackInfoQuery.Data data) {
                    return MediaPlaybackInfo.fromGraphQL(data);
                }
            });
    }


    /**
     * Unwraps the TrackId to its string form before delegating.
     */
    public CompletableFuture<MediaPlaybackInfo> getPlaybackInfoAsync(TrackId trackId) {
        CompletableFuture<MediaPlaybackInfo> future = new CompletableFuture<>();
        getPlaybackInfo(trackId.getTrackId(), new ProxyCallbackFutureAdapter<>(future));
        return future;
    }

    /**
     * Only the platform name of the input is sent; the profile field of the response becomes a
     * Profile.
     */
    public void getProfile(ProfileInput input, ProxyCallback<Profile> callback) {
        ProfileInputItemType profileInput = ProfileInputItemType.builder().platformName(input.getPlatformName()).build();
        GetProfileQuery mutation = GetProfileQuery.builder()
                .profileInput(profileInput).build();

        this.client.query(mutation).enqueue(new DsrProxyCallback<GetProfileQuery.Data, Profile>(callbackArgs(callback)) {
            @Override
            protected Profile convert(GetProfileQuery.Data data) {
                return Profile.fromGraphQL(data.profile);
            }
        });
    }

    /**
     * Uses the configured platform name as the profile input.
     */
    public CompletableFuture<Profile> getProfileAsync() {
        CompletableFuture<Profile> future = new CompletableFuture<>();
        getProfile(new ProfileInput(this.configuration.getPlatformName()), new ProxyCallbackFutureAdapter<>(future));
        return future;
    }

    /**
     * Queries by the given platform name and maps the platformSubscriptionCheck field of the
     * response.
     */
    public void platformSubscriptionCheck(String platformName, ProxyCallback<PlatformSubscriptionCheck> callback) {
        PlatformSubscriptionCheckQuery mutation = PlatformSubscriptionCheckQuery.builder()
                .platformName(platformName).build();

        this.client.query(mutation).enqueue(new DsrProxyCallback<PlatformSubscriptionCheckQuery.Data, PlatformSubscriptionCheck>(callbackArgs(callback)) {
            @Override
            protected PlatformSubscriptionCheck convert(PlatformSubscriptionCheckQuery.Data data) {
                return PlatformSubscriptionCheck.fromGraphQL(data.platformSubscriptionCheck);
            }
        });
    }

    /**
     * A null passport or a null entries array throws here, before any request is queued, because
     * both are dereferenced while the call is built.
     */
    public void pushPlaybackLog(PlaybackLogEntry[] entries, Passport passport, ProxyCallback<String[]> callback) {

        String platformName = this.configuration.getPlatformName();
        String appVersion = this.configuration.getAppVersion();

        // Entries whose isValid is false are dropped, and each remaining one is converted with the
        // configured platform name and app version. If every entry is invalid, the mutation still
        // goes out with an empty list.
        PlaybackLogInfoInputType[] inputObjects = Stream.of(entries)
            .filter(x -> x.isValid())
            .map(x -> InputConverters.toPlaybackLogInputType(x, platformName, appVersion)).toArray(PlaybackLogInfoInputType[]::new);

        InternalPushPlaybackLogMutation mutation = InternalPushPlaybackLogMutation.builder()
                .entries(Arrays.asList(inputObjects)).build();

        // The auth-token header is added on this call with the token of the given passport.
        this.client.mutate(mutation)
                .addHttpHeader(DsrProxyApolloInterceptor.AUTH_HEADER_TOKEN, passport.getToken())
                .enqueue(new DsrProxyCallback<InternalPushPlaybackLogMutation.Data, String[]>(callbackArgs(callback)) {
                    @Override
                    protected String[] convert(InternalPushPlaybackLogMutation.Data data) {
                        // Collects the clientEntryId of each inserted entry in list order, so
                        // callers get back the ids the server reports as inserted.
                        ArrayList<String> list = new ArrayList<>();
                        for (InternalPushPlaybackLogMutation.InsertEntry insertEntry: data.insertEntry) {
                            list.add((String) insertEntry.clientEntryId);
                        }

                        return list.toArray(new String[list.size()]);
                    }
                });
    }

    public CompletableFuture<String[]> pushPlaybackLogAsync(PlaybackLogEntry[] entries, Passport passport) {
        CompletableFuture<String[]> future = new CompletableFuture<>();
        pushPlaybackLog(entries, passport, new ProxyCallbackFutureAdapter<>(future));
        return future;
    }

    /**
     * Asks the server to verify the given passport's token, which is sent in the auth-token header
     * of this call.
     */
    public void verifyPassport(Passport passport, ProxyCallback<Passport> callback) {
        VerifyPassportQuery query = VerifyPassportQuery.builder().build();

        ApolloCall<VerifyPassportQuery.Data> call = this.client.query(query)
                .addHttpHeader(DsrProxyApolloInterceptor.AUTH_HEADER_TOKEN, passport.getToken());

        // An anonymous class cannot take constructor arguments, so init stores the original
        // passport on the instance and returns it for enqueueing.
        DsrProxyCallback<VerifyPassportQuery.Data, Passport> wrapper = new DsrProxyCallback<VerifyPassportQuery.Data, Passport>(callbackArgs(callback)) {
            private Passport original;

            @Override
            protected Passport convert(VerifyPassportQuery.Data data) throws Exception {
                // Invalid yields null, Ok yields the original passport, and Renew yields a new
                // passport with the returned token and the original user id. Any other result
                // throws; DsrProxyCallback logs that and still reports success with null, so
                // callers see the same outcome as Invalid.
                if (RENEW_RESULT_INVALID.equals(data.verifyPassport.result)) return null;
                if (RENEW_RESULT_OK.equals(data.verifyPassport.result)) return original;
                if (RENEW_RESULT_RENEW.equals(data.verifyPassport.result)) {
                    return new Passport(data.verifyPassport.token, original.getUserId());
                }

                throw new Exception(String.format("Unsupported result: '%s'", data.verifyPassport.result));
            }

            public DsrProxyCallback<VerifyPassportQuery.Data, Passport> init(Passport passport) {
                this.original = passport;
                return this;
            }
        }.init(passport);

        call.enqueue(wrapper);
    }

    /**
     * The future completes with null for an invalid or unrecognized result.
     */
    public CompletableFuture<Passport> verifyPassportAsync(Passport passport) {
        CompletableFuture<Passport> future = new CompletableFuture<>();
        verifyPassport(passport, new ProxyCallbackFutureAdapter<>(future));
        return future;
    }

    /**
     * Sends the renewable flag, receipt and platform from the input.
     */
    public void verifyReceipt(ReceiptInput input, ProxyCallback<String[]> callback) {
        ReceiptInputItemType inputObject = ReceiptInputItemType.builder()
            .isRenewable(input.getRenewable())
            .receipt(input.getReceipt())
            .platform(input.getPlatform()).build();

        VerifyReceiptMutation mutation = VerifyReceiptMutation.builder()
                .receiptInput(inputObject).build();

        // Passes the four callback values directly instead of through callbackArgs, which would
        // yield the same values and also create a new monitor element.
        this.client.mutate(mutation).enqueue(new DsrProxyCallback<VerifyReceiptMutation.Data, String[]>(this, log(), proxyWatchDog.createMonitorElement(), callback) {
            @Override
            protected String[] convert(VerifyReceiptMutation.Data data) {
                // The response content is ignored; success always delivers an empty array.
                return new String[0];
            }
        });
    }
}
