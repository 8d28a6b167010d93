// Stand-in for the app's server, which can't be had here: answers the app's GraphQL requests
// (POST <base>/Graph/V2, body {operationName, variables, query}) by the root fields the query
// document names, from the server's state and the "auth-token" header, returning the fields the
// document selects under their aliases.
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Root fields. Query: profile, playbackInfo, verifyPassport, platformSubscriptionCheck, version.
 * Mutation: verifyReceipt, acknowledgeRisk, createInactivePlatformSubscription, createReport,
 * insertEntry. All but verifyPassport, version and createReport need a valid "auth-token";
 * without one the field is null and an error with extensions.code "UNAUTHENTICATED" is returned.
 */
final class GraphEndpoint {
    /** A field-level error: the field becomes null and the error goes to "errors". */
    private static final class GraphError extends Exception {
        final String code;

        GraphError(String message, String code) {
            super(message);
            this.code = code;
        }
    }

    /** What a field is resolved with. */
    private static final class Call {
        final String token;
        final AppServer.Account account;
        final JSONObject arguments;

        Call(String token, AppServer.Account account, JSONObject arguments) {
            this.token = token;
            this.account = account;
            this.arguments = arguments;
        }

        AppServer.Account user() throws GraphError {
            if (account == null) throw new GraphError("A valid auth-token is required.", "UNAUTHENTICATED");
            return account;
        }

        JSONObject input(String name) {
            return arguments.optJSONObject(name);
        }
    }

    private final AppServer server;

    GraphEndpoint(AppServer server) {
        this.server = server;
    }

    MockResponse handle(RecordedRequest request) {
        String token = request.getHeader("auth-token");
        AppServer.Account account = server.accountOf(token);
        String operationName = null;
        JSONObject response = new JSONObject();
        JSONArray errors = new JSONArray();
        try {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            operationName = body.isNull("operationName") ? null : body.getString("operationName");
            JSONObject variables = body.optJSONObject("variables");
            AppServer.log("GraphQL %s variables=%s user=%s", operationName, AppServer.shorten(variables),
                    account != null ? account.name : (token == null ? "(no token)" : "(invalid token)"));
            if (body.isNull("query")) throw new IllegalArgumentException("The request holds no query.");

            GraphDocument document = GraphDocument.parse(body.getString("query"));
            GraphDocument.Operation operation = document.operation(operationName);
            boolean mutation = "mutation".equals(operation.type);
            if (!mutation && !"query".equals(operation.type)) {
                throw new IllegalArgumentException("Operation type '" + operation.type + "' is not served.");
            }

            JSONObject data = new JSONObject();
            for (GraphDocument.Selection field : operation.selections) {
                // Fragment spreads and inline fragments at the operation's root are refused here,
                // though the GraphQL spec allows them in any selection set, the root one included.
                if (field.name == null) throw new IllegalArgumentException("Fragments are not served at the root.");
                JSONObject arguments = new JSONObject();
                for (String name : field.arguments.keySet()) {
                    arguments.put(name, GraphDocument.resolve(field.arguments.get(name), variables));
                }
                Object value;
                try {
                    value = document.project(resolve(mutation, field.name, new Call(token, account, arguments)), field.selections);
                } catch (GraphError e) {
                    value = JSONObject.NULL;
                    errors.put(new JSONObject()
                            .put("message", e.getMessage())
                            .put("path", new JSONArray().put(field.responseKey()))
                            .put("extensions", AppServer.object("code", e.code)));
                }
                data.put(field.responseKey(), value);
            }
            response.put("data", data);
        } catch (JSONException | RuntimeException e) {
            errors.put(AppServer.object("message", String.valueOf(e.getMessage())));
        }
        try {
            if (errors.length() > 0) {
                response.put("errors", errors);
                AppServer.log("GraphQL %s errors=%s", operationName, errors);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(response.toString());
    }

    private Object resolve(boolean mutation, String field, Call call) throws GraphError, JSONException {
        if ("__typename".equals(field)) return mutation ? "DsrV2Mutation" : "DsrV2Query";
        if (mutation) {
            switch (field) {
                case "verifyReceipt": return verifyReceipt(call);
                case "acknowledgeRisk": return acknowledgeRisk(call);
                case "createInactivePlatformSubscription": return createInactivePlatformSubscription(call);
                case "createReport": return createReport(call);
                case "insertEntry": return insertEntry(call);
                default: break;
            }
        } else {
            switch (field) {
                case "profile": return profile(call);
                case "playbackInfo": return playbackInfo(call);
                case "verifyPassport": return verifyPassport(call);
                case "platformSubscriptionCheck": return platformSubscriptionCheck(call);
                case "version": return new JSONObject().put("minVersion", server.getMinVersion());
                default: break;
            }
        }
        throw new GraphError(String.format("Cannot query field '%s' on type '%s'.", field,
                mutation ? "DsrV2Mutation" : "DsrV2Query"), "GRAPHQL_VALIDATION_FAILED");
    }

    private JSONObject profile(Call call) throws GraphError, JSONException {
        AppServer.Account account = call.user();
        JSONObject subscription = server.subscriptionOf(account.id);
        return new JSONObject()
                .put("email", account.name.toLowerCase().replaceAll("[^a-z0-9._-]", ".") + "@example.invalid")
                .put("userId", account.id)
                .put("userName", account.name)
                .put("fullName", account.name)
                .put("subscriptionId", field(subscription, "subscriptionId"))
                .put("subscriptionName", field(subscription, "subscriptionName"))
                .put("subscriptionPayedUntil", field(subscription, "subscriptionPayedUntil"))
                .put("subscriptionGraceUntil", field(subscription, "subscriptionGraceUntil"));
    }

    /**
     * The track URL is handed out to a paid user only: a link to this server's track path with a
     * grant valid for an hour. Unpaid users get the track id back with no URL.
     */
    private JSONObject playbackInfo(Call call) throws GraphError, JSONException {
        AppServer.Account account = call.user();
        JSONObject input = call.input("playbackInfo");
        if (input == null || input.isNull("trackId") || input.getString("trackId").isEmpty()) {
            throw new GraphError("playbackInfo.trackId is required.", "BAD_USER_INPUT");
        }
        String trackId = input.getString("trackId");
        JSONObject result = new JSONObject().put("trackId", trackId);
        if (server.subscriptionOf(account.id) == null) {
            return result.put("trackUrl", JSONObject.NULL).put("validFrom", JSONObject.NULL).put("validTo", JSONObject.NULL);
        }
        long now = AppServer.now();
        long validTo = now + AppServer.GRANT_SECONDS;
        return result.put("trackUrl", server.grantTrack(account, trackId, validTo))
                .put("validFrom", AppServer.isoDateTime(now))
                .put("validTo", AppServer.isoDateTime(validTo));
    }

    private JSONObject verifyPassport(Call call) throws JSONException {
        String[] verdict = server.verify(call.token);
        AppServer.log("verifyPassport: %s", verdict[0]);
        return new JSONObject().put("result", verdict[0]).put("token", verdict[1] == null ? JSONObject.NULL : verdict[1]);
    }

    /** True when the user's subscription was bought on a platform other than the one asked about. */
    private JSONObject platformSubscriptionCheck(Call call) throws GraphError, JSONException {
        JSONObject subscription = server.subscriptionOf(call.user().id);
        String asked = call.arguments.isNull("platformName") ? "" : call.arguments.getString("platformName");
        String platform = subscription == null || subscription.isNull("platform") ? "" : subscription.getString("platform");
        return new JSONObject().put("hasOtherPlatformSubscription", !platform.isEmpty() && !platform.equalsIgnoreCase(asked));
    }

    /**
     * Records a well-formed receipt (base64 of JSON with a purchase "token"); the store can't be
     * asked to confirm it here, so it makes nobody paid.
     */
    private JSONObject verifyReceipt(Call call) throws GraphError, JSONException {
        AppServer.Account account = call.user();
        JSONObject input = call.input("receiptInput");
        JSONObject receipt = null;
        try {
            if (input != null && !input.isNull("receipt")) {
                receipt = new JSONObject(new String(Base64.getDecoder().decode(input.getString("receipt").trim()), StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException | JSONException e) {
            receipt = null;
        }
        if (receipt == null || receipt.isNull("token")) {
            return new JSONObject().put("error", "The receipt is not readable.");
        }
        synchronized (server) {
            account.receipts.add(new JSONObject().put("receipt", receipt).put("platform", input.opt("platform"))
                    .put("isRenewable", input.opt("isRenewable")).put("receivedAt", AppServer.isoDateTime(AppServer.now())));
        }
        return new JSONObject().put("error", JSONObject.NULL);
    }

    private JSONObject acknowledgeRisk(Call call) throws GraphError, JSONException {
        AppServer.Account account = call.user();
        account.riskAcknowledged = Boolean.TRUE.equals(call.arguments.opt("acknowledgeInput"));
        return new JSONObject().put("isRiskAcknowledged", account.riskAcknowledged);
    }

    private JSONObject createInactivePlatformSubscription(Call call) throws GraphError, JSONException {
        AppServer.Account account = call.user();
        JSONObject input = call.input("transactionInput");
        boolean complete = input != null && !input.isNull("platform") && !input.isNull("productName");
        if (complete) {
            synchronized (server) {
                account.inactiveSubscriptions.add(new JSONObject().put("platform", input.getString("platform"))
                        .put("productName", input.getString("productName")).put("createdAt", AppServer.isoDateTime(AppServer.now())));
            }
        }
        return new JSONObject().put("result", complete);
    }

    private JSONObject createReport(Call call) throws GraphError, JSONException {
        JSONObject input = call.input("issueInput");
        if (input == null) throw new GraphError("issueInput is required.", "BAD_USER_INPUT");
        for (String name : new String[] {"title", "description", "log"}) {
            if (input.isNull(name)) throw new GraphError("issueInput." + name + " is required.", "BAD_USER_INPUT");
        }
        JSONArray tags = new JSONArray();
        for (String name : new String[] {"oSName", "oSVersion", "appVersion"}) {
            if (!input.isNull(name)) tags.put(input.getString(name));
        }
        JSONObject report = new JSONObject()
                .put("reportedBy", call.account == null ? JSONObject.NULL : call.account.id)
                .put("title", input.getString("title"))
                .put("description", input.getString("description"))
                .put("log", input.getString("log"))
                .put("tags", tags)
                .put("state", "New")
                .put("createdAt", AppServer.isoDateTime(AppServer.now()));
        server.addReport(report);
        return report;
    }

    /**
     * Stores each entry that has an entryId and belongs to the caller (its userId, when given,
     * is the caller's), and returns the clientEntryIds of the entries stored.
     */
    private JSONArray insertEntry(Call call) throws GraphError, JSONException {
        AppServer.Account account = call.user();
        JSONArray entries = call.arguments.optJSONArray("entries");
        JSONArray stored = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null || entry.isNull("entryId")) continue;
            String entryId = entry.get("entryId").toString();
            if (!entry.isNull("userId") && !account.id.equals(entry.get("userId").toString())) {
                AppServer.log("insertEntry: entry %s of user %s refused for %s", entryId, entry.get("userId"), account.name);
                continue;
            }
            JSONObject copy = new JSONObject(entry.toString())
                    .put("storedFor", account.id)
                    .put("receivedAt", AppServer.isoDateTime(AppServer.now()));
            server.storeEntry(entryId, copy);
            stored.put(AppServer.object("clientEntryId", entryId));
        }
        return stored;
    }

    private static Object field(JSONObject object, String name) throws JSONException {
        return object == null || object.isNull(name) ? JSONObject.NULL : object.get(name);
    }
}
