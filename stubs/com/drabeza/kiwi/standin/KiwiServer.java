// Stand-in for the Kiwi server and its purchase gateways (sign-in and billing services that can't
// be had here): a small HTTP server on a loopback port that answers the SDK's JSON calls from
// memory. Installs, accounts (e-mail and password, phone number and PIN), tokens, account context,
// subscriptions (Apolo's master and child ones too), promo codes, gift cards, carrier PIN codes
// and events live only as long as it runs. Purchases answer unpaid (carriers: no credit; cards:
// declined): only a test's own call (markPaid, addPromocode, addGiftCard, setCountry,
// setCarrierOf, setDevicePhone) changes what it answers. Facebook tokens can't be checked here, so
// a Facebook sign-in is always refused. The SDK reaches it through the setting kiwi.server (see
// com.drabeza.kiwi.sdk.util.http.Request).
package com.drabeza.kiwi.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

public class KiwiServer {

    public static final String API = "/api/1.0/";

    /** An account: its sign-in, context (group -> key -> value) and the subscriptions linked to it. */
    public static class Account {
        final String uuid = UUID.randomUUID().toString();
        String email;
        String password;
        Long msisdn;
        Map<String, Object> context = new LinkedHashMap<>();
        final Set<String> subscriptionIds = new HashSet<>();
    }

    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer server;
    private final Map<String, Function<Map<String, Object>, Map<String, Object>>> routes = new HashMap<>();

    public final Map<String, String> installs = new ConcurrentHashMap<>();
    final Map<String, Account> accountsByEmail = new ConcurrentHashMap<>();
    final Map<Long, Account> accountsByMsisdn = new ConcurrentHashMap<>();
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();
    final Map<Long, String> pincodes = new ConcurrentHashMap<>();
    /** subscriptions by id, each as the SDK reads it, with the user that bought it under "user_id" */
    final Map<String, Map<String, Object>> subscriptions = new ConcurrentHashMap<>();
    private final Set<String> paidSkus = ConcurrentHashMap.newKeySet();
    private final Map<String, String> promocodes = new ConcurrentHashMap<>();
    private final Map<String, String> giftCards = new ConcurrentHashMap<>();
    private final Map<Long, Long> carriers = new ConcurrentHashMap<>();
    private final Map<Long, String> vindiCustomers = new ConcurrentHashMap<>();
    /** the app install that asked for each phone's Apolo PIN */
    private final Map<Long, String> apoloInstalls = new ConcurrentHashMap<>();
    private volatile Long devicePhone;
    public final List<Map<String, Object>> events = new ArrayList<>();
    /** Every feedback sent, oldest first. */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private volatile Map<String, Object> scenario;
    private volatile String country = System.getProperty("kiwi.server.country", "BR");

    private KiwiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        coreRoutes();
        purchaseRoutes();
        server.start();
    }

    /** Starts a server on that loopback port (0: any free one). */
    public static KiwiServer start(int port) throws IOException {
        return new KiwiServer(port);
    }

    /** The address to give the SDK as its kiwi.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: purchases of this sku are paid from now on. */
    public void markPaid(String sku) {
        paidSkus.add(sku);
    }

    /** A test's own call: this promo code is valid and gives that. */
    public void addPromocode(String code, String info) {
        promocodes.put(code, info);
    }

    /** A test's own call: this gift card code gives a subscription to that sku, once. */
    public void addGiftCard(String code, String sku) {
        giftCards.put(code, sku);
    }

    /** A test's own call: the carrier that this phone number belongs to. */
    public void setCarrierOf(long msisdn, long carrierId) {
        carriers.put(msisdn, carrierId);
    }

    /** A test's own call: the number that the carrier's proxy sees the device call from. */
    public void setDevicePhone(Long msisdn) {
        devicePhone = msisdn;
    }

    /** A test's own call: the country that requests come from. */
    public void setCountry(String countryCode) {
        country = countryCode;
    }

    /** The PIN last sent to that phone number, as the SMS would carry it. */
    public String pincodeFor(long msisdn) {
        return pincodes.get(msisdn);
    }

    /** Adds the handler of one call, by its path below /api/1.0/. */
    public void route(String path, Function<Map<String, Object>, Map<String, Object>> handler) {
        routes.put(path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Map<String, Object> reply;
        String path = exchange.getRequestURI().getPath();
        Function<Map<String, Object>, Map<String, Object>> route =
                path.startsWith(API) ? routes.get(path.substring(API.length())) : null;
        try {
            if (route == null) {
                code = 404;
                reply = reply("NOT_FOUND");
            } else if (exchange.getRequestHeaders().getFirst("X-Kiwi-Application-Key") == null) {
                code = 401;
                reply = reply("NO_APPLICATION_KEY");
            } else {
                InputStream in = exchange.getRequestBody();
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> body = json.readValue(in, Map.class);
                body.put("remote_address", exchange.getRemoteAddress().getAddress().getHostAddress());
                synchronized (this) {
                    reply = route.apply(body);
                }
            }
        } catch (RuntimeException | IOException e) {
            code = 400;
            reply = reply("BAD_REQUEST");
            reply.put("message", String.valueOf(e));
        }
        if (reply.containsKey("http_status")) {
            code = (Integer) reply.remove("http_status");
        }
        byte[] bytes = json.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static Map<String, Object> reply(String status, Object... namesAndValues) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            reply.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return reply;
    }

    /** A new subscription of that user, active when its sku is paid, else expired a day ago. */
    public Map<String, Object> subscribe(String userId, String sku, String transactionId, Map<String, Object> extraData) {
        return subscribe(userId, sku, transactionId, extraData, paidSkus.contains(sku));
    }

    private Map<String, Object> subscribe(String userId, String sku, String transactionId, Map<String, Object> extraData, boolean paid) {
        Map<String, Object> subscription = new LinkedHashMap<>();
        subscription.put("id", UUID.randomUUID().toString());
        subscription.put("sku", sku);
        subscription.put("external_transaction_id", transactionId != null ? transactionId : UUID.randomUUID().toString());
        subscription.put("subscription_status", paid ? "ACTIVE" : "EXPIRED");
        subscription.put("expires_at", System.currentTimeMillis() / 1000 + (paid ? 30L : -1L) * 24 * 3600);
        subscription.put("price", 990);
        subscription.put("currency_code", "BRL");
        subscription.put("extra_data", extraData);
        subscription.put("user_id", userId);
        subscriptions.put((String) subscription.get("id"), subscription);
        return subscription;
    }

    boolean isPaid(Map<String, Object> subscription) {
        return "ACTIVE".equals(subscription.get("subscription_status"));
    }

    private List<Map<String, Object>> subscriptionsOf(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> subscription : subscriptions.values()) {
            if (userId != null && userId.equals(subscription.get("user_id"))) {
                list.add(subscription);
            }
        }
        return list;
    }

    /** The user id of that app install, or null. */
    private String userOfInstall(String appInstallId) {
        for (Map.Entry<String, String> install : installs.entrySet()) {
            if (install.getValue().equals(appInstallId)) {
                return install.getKey();
            }
        }
        return null;
    }

    private String signIn(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    private Map<String, Object> profile(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("account_uuid", account.uuid);
        info.put("email", account.email);
        info.put("msisdn", account.msisdn);
        List<Map<String, Object>> linked = new ArrayList<>();
        for (String id : account.subscriptionIds) {
            linked.add(subscriptions.get(id));
        }
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("account_info", info);
        profile.put("context", account.context);
        profile.put("subscriptions", linked);
        return profile;
    }

    /** A refusal: that HTTP status, with the gateway's status in the body. */
    static Map<String, Object> refuse(int httpStatus, String status, Object... namesAndValues) {
        Map<String, Object> reply = reply(status, namesAndValues);
        reply.put("http_status", httpStatus);
        return reply;
    }

    /** The user's subscription to that sku billed to that phone, or null. */
    private Map<String, Object> carrierSubscription(Object msisdn, Object sku) {
        for (Map<String, Object> subscription : subscriptions.values()) {
            Map<?, ?> extra = (Map<?, ?>) subscription.get("extra_data");
            if (extra != null && String.valueOf(msisdn).equals(String.valueOf(extra.get("msisdn")))
                    && (sku == null || sku.equals(subscription.get("sku")))) {
                return subscription;
            }
        }
        return null;
    }

    private Map<String, Object> carrierSubscribe(String userId, String sku, Object msisdn, Object carrierId) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("carrier_id", String.valueOf(carrierId));
        extra.put("msisdn", String.valueOf(msisdn));
        return subscribe(userId, sku, null, extra);
    }

    /** Checks a PIN code sent to that phone: null when right, else the refusal. */
    private Map<String, Object> checkPincode(Object msisdn, Object pincode) {
        String sent = pincodes.get(number(msisdn));
        if (sent == null) {
            return refuse(422, "NO_PINCODE_FOUND");
        }
        if (!sent.equals(pincode)) {
            return refuse(422, "INVALID_PINCODE");
        }
        pincodes.remove(number(msisdn));
        return null;
    }

    /** The phone whose Apolo PIN this install sent, or null: Apolo's requests carry the PIN, not the phone. */
    private Long apoloPhone(Map<String, Object> body) {
        for (Map.Entry<Long, String> sent : pincodes.entrySet()) {
            if (sent.getValue().equals(body.get("pin_code")) && String.valueOf(body.get("app_install_id")).equals(apoloInstalls.get(sent.getKey()))) {
                return sent.getKey();
            }
        }
        return null;
    }

    /** The phone's paid Apolo master subscription (one without a child's reference id), or null. */
    private Map<String, Object> apoloMaster(Object msisdn) {
        for (Map<String, Object> subscription : subscriptions.values()) {
            Map<?, ?> extra = (Map<?, ?>) subscription.get("extra_data");
            if (extra != null && String.valueOf(msisdn).equals(extra.get("msisdn")) && !extra.containsKey("reference_id") && isPaid(subscription)) {
                return subscription;
            }
        }
        return null;
    }

    /** An Apolo answer: that HTTP status and operation result (see OperationResult's ids). */
    private static Map<String, Object> apolo(int httpStatus, int operationResult, Object... namesAndValues) {
        Map<String, Object> reply = refuse(httpStatus, null, namesAndValues);
        reply.remove("status");
        reply.put("operation_result", operationResult);
        return reply;
    }

    private static long number(Object value) {
        return Long.parseLong(String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    private void coreRoutes() {
        route("user/install", body -> {
            installs.put((String) body.get("user_id"), (String) body.get("app_install_id"));
            return reply("SUCCESS");
        });
        route("event", body -> {
            events.add(body);
            return reply("SUCCESS");
        });
        route("feedback", body -> {
            feedbacks.add(body);
            return reply("SUCCESS");
        });
        route("scenario/update", body -> {
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> stored = json.readValue((String) body.get("scenario"), Map.class);
                scenario = new LinkedHashMap<>();
                scenario.put("scenario_id", body.get("scenario_id"));
                scenario.put("parameters", stored.get("parameters"));
                return reply("SUCCESS");
            } catch (IOException e) {
                return refuse(400, "INVALID_PARAMETER");
            }
        });
        route("scenario", body -> scenario == null ? reply("NO_SCENARIO") : reply("SUCCESS", "scenario", scenario));
        route("geolocation/country", body -> reply("SUCCESS", "country_code", country,
                "anonymized_address", ((String) body.get("remote_address")).replaceAll("\\.\\d+$", ".0")));
        route("promocode/validate", body -> {
            String info = promocodes.get(String.valueOf(body.get("code")));
            return info == null ? reply("INVALID") : reply("VALID", "promocode_info", info);
        });
        route("subscription/list", body -> reply("SUCCESS", "subscriptions", subscriptionsOf((String) body.get("user_id"))));
        route("subscription/sync", body -> {
            Map<String, Object> subscription = subscriptions.get(String.valueOf(body.get("subscription_id")));
            return subscription == null ? reply("NOT_FOUND") : reply("SUCCESS", "subscription", subscription);
        });
        route("subscription/register", body -> {
            Map<String, Object> command = (Map<String, Object>) body.get("command");
            String transactionId = (String) command.get("transaction_id");
            for (Map<String, Object> known : subscriptionsOf((String) body.get("user_id"))) {
                if (known.get("sku").equals(command.get("sku")) && known.get("external_transaction_id").equals(transactionId)) {
                    return reply(isPaid(known) ? "RESTORED" : "INVALID", "subscription", known);
                }
            }
            if (Boolean.TRUE.equals(body.get("restore"))) {
                return reply("NOT_FOUND");
            }
            Map<String, Object> subscription = subscribe((String) body.get("user_id"), (String) command.get("sku"), transactionId, null);
            return reply(isPaid(subscription) ? "REGISTERED" : "INVALID", "subscription", subscription);
        });
        route("auth/check", body -> {
            boolean exists = body.containsKey("email") ? accountsByEmail.containsKey(String.valueOf(body.get("email")))
                    : accountsByMsisdn.containsKey(number(body.get("msisdn")));
            return reply(exists ? "CREDENTIAL_EXISTS" : "CREDENTIAL_DOES_NOT_EXIST");
        });
        route("auth/email/signup", body -> {
            String email = String.valueOf(body.get("email"));
            if (accountsByEmail.containsKey(email)) {
                return reply("SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS");
            }
            Account account = new Account();
            account.email = email;
            account.password = String.valueOf(body.get("password"));
            accountsByEmail.put(email, account);
            return reply("SUCCESS", "token", signIn(account));
        });
        route("auth/email/signin", body -> {
            Account account = accountsByEmail.get(String.valueOf(body.get("email")));
            if (account == null) {
                return reply("ERROR_CREDENTIAL_DOES_NOT_EXIST");
            }
            return account.password.equals(body.get("password"))
                    ? reply("SUCCESS", "token", signIn(account)) : reply("SERVER_ERROR_INVALID_CREDENTIAL");
        });
        route("auth/email/forgot", body ->
                reply(accountsByEmail.containsKey(String.valueOf(body.get("email"))) ? "SUCCESS" : "CREDENTIAL_NOT_FOUND"));
        route("auth/facebook/signin", body -> reply("SERVER_ERROR_INVALID_CREDENTIAL"));
        route("auth/facebook/signup", body -> reply("SERVER_ERROR_CONNECTION_FAILURE"));
        route("auth/msisdn/pincode", body -> {
            long msisdn = number(body.get("msisdn"));
            if (String.valueOf(msisdn).length() < 10) {
                return reply("ERROR_INVALID_MSISDN");
            }
            pincodes.put(msisdn, String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000)));
            return reply("SUCCESS");
        });
        route("auth/msisdn/signin", body -> {
            long msisdn = number(body.get("msisdn"));
            String pincode = pincodes.get(msisdn);
            if (pincode == null || !pincode.equals(body.get("pincode"))) {
                return reply("SERVER_ERROR_INVALID_CREDENTIAL");
            }
            pincodes.remove(msisdn);
            Account account = accountsByMsisdn.computeIfAbsent(msisdn, m -> new Account());
            account.msisdn = msisdn;
            return reply("SUCCESS", "token", signIn(account));
        });
        route("auth/token/signin", body -> {
            Account account = tokens.get(String.valueOf(body.get("token")));
            return account == null ? reply("INVALID_TOKEN") : reply("SUCCESS", "token", signIn(account));
        });
        route("auth/token/refresh", body -> {
            Account account = tokens.remove(String.valueOf(body.get("token")));
            return account == null ? reply("SERVER_ERROR_INVALID_TOKEN") : reply("SUCCESS", "token", signIn(account));
        });
        route("auth/logout", body -> {
            tokens.remove(String.valueOf(body.get("token")));
            return reply("SUCCESS");
        });
        route("account/profile", body -> {
            Account account = tokens.get(String.valueOf(body.get("token")));
            return account == null ? reply("SERVER_ERROR_INVALID_TOKEN") : reply("SUCCESS", "account_profile", profile(account));
        });
        route("account/context/update", body -> {
            Account account = tokens.get(String.valueOf(body.get("token")));
            if (account == null) {
                return reply("SERVER_ERROR_INVALID_TOKEN");
            }
            account.context = (Map<String, Object>) body.get("context");
            return reply("SUCCESS", "account_profile", profile(account));
        });
        route("account/subscription/link", body -> {
            Account account = tokens.get(String.valueOf(body.get("token")));
            if (account == null) {
                return reply("SERVER_ERROR_INVALID_TOKEN");
            }
            Map<String, Object> subscription = subscriptions.get(String.valueOf(body.get("subscription_id")));
            if (subscription == null || !subscription.get("user_id").equals(body.get("user_id"))) {
                return reply("ERROR_SUBSCRIPTION_NOT_FOUND");
            }
            account.subscriptionIds.add((String) subscription.get("id"));
            return reply("SUCCESS");
        });
    }

    @SuppressWarnings("unchecked")
    private void purchaseRoutes() {
        route("subscription/giftcard/redeem", body -> {
            String sku = giftCards.remove(String.valueOf(body.get("code")));
            if (sku == null) {
                return refuse(404, "INVALID_CODE");
            }
            Map<String, Object> subscription = subscribe((String) body.get("user_id"), sku, null, null, true);
            Map<String, Object> given = new LinkedHashMap<>();
            given.put("sku", sku);
            given.put("external_transaction_id", subscription.get("external_transaction_id"));
            given.put("created_as_trial", false);
            return reply("SUCCESS", "subscription", given);
        });
        route("subscription/boku/start", body -> {
            String sku = (String) body.get("sku");
            for (Map<String, Object> known : subscriptionsOf(userOfInstall(String.valueOf(body.get("consumer_id"))))) {
                if (known.get("sku").equals(sku) && isPaid(known)) {
                    return reply(null, "subscribe_result", 1, "external_transaction_id", known.get("external_transaction_id"),
                            "receipt_data", known.get("id"));
                }
            }
            return reply(null, "subscribe_result", 0, "optin_url", url() + "/boku/optin?sku=" + sku + "&consumer=" + body.get("consumer_id"));
        });
        route("subscription/stripe/create", body -> {
            String planId = (String) body.get("planId");
            if (planId == null || body.get("stripeToken") == null || body.get("accountUuid") == null) {
                return refuse(400, null, "status", 1, "message", "Missing parameters");
            }
            if (!paidSkus.contains(planId)) {
                return refuse(402, null, "status", 5, "message", "Your card was declined.");
            }
            linkToAccount((String) body.get("accountUuid"), subscribe((String) body.get("userId"), planId, null, null));
            return reply(null, "status", 0, "message", "Subscription created");
        });
        route("customer/vindi/create", body -> {
            long customerId = vindiCustomers.size() + 1000L;
            vindiCustomers.put(customerId, String.valueOf(body.get("email")));
            return reply(null, "status", 0, "customer_id", customerId);
        });
        route("customer/vindi/paymentProfile", body -> vindiCustomers.containsKey(number(body.get("customerId")))
                ? reply(null, "status", 0) : refuse(404, null, "status", 1, "message", "Unknown customer"));
        route("subscription/vindi/create", body -> {
            String sku = (String) body.get("sku");
            if (!vindiCustomers.containsKey(number(body.get("customerId")))) {
                return refuse(404, null, "status", 1, "message", "Unknown customer");
            }
            if (!paidSkus.contains(sku)) {
                return refuse(402, null, "status", 4, "message", "The charge was refused.");
            }
            linkToAccount((String) body.get("accountId"), subscribe((String) body.get("userId"), sku, null, null));
            return reply(null, "status", 0, "restored", false);
        });
        route("subscription/movistar/ar/auth", body -> {
            if (String.valueOf(body.get("msisdn")).length() < 10) {
                return refuse(400, "NOT_VALID_PARAMETER");
            }
            pincodes.put(number(body.get("msisdn")), String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000)));
            return reply("PIN_CODE_SENT_SUCCESSFULLY");
        });
        route("subscription/movistar/ar/checkAuth", body -> {
            // the PIN stays good until a subscription comes of it: the app retries a pending one with it
            String pincode = pincodes.get(number(body.get("msisdn")));
            if (pincode == null || !pincode.equals(body.get("pin"))) {
                return refuse(422, "MOVISTAR_AR_ERROR", "message", "Wrong PIN code");
            }
            Map<String, Object> known = carrierSubscription(body.get("msisdn"), body.get("sku"));
            if (known != null && isPaid(known)) {
                pincodes.remove(number(body.get("msisdn")));
                return reply("SUBSCRIPTION_RESTORED", "kiwi_subscription", known);
            }
            if (!paidSkus.contains((String) body.get("sku"))) {
                return refuse(402, "NO_SUBSCRIPTION_FOUND_ON_SBS", "message", "The carrier did not bill the phone");
            }
            pincodes.remove(number(body.get("msisdn")));
            return reply("SUBSCRIPTION_CREATED", "kiwi_subscription",
                    carrierSubscribe((String) body.get("user_id"), (String) body.get("sku"), body.get("msisdn"), "movistar-ar"));
        });
        route("subscription/movistar/ar/cancel", body -> {
            Map<String, Object> known = carrierSubscription(body.get("msisdn"), body.get("sku"));
            if (known == null || !isPaid(known)) {
                return reply("THERE_IS_NOT_A_SUBSCRIPTION_TO_CANCEL");
            }
            known.put("subscription_status", "CANCELLED");
            return reply("SUBSCRIPTION_CANCELLED", "kiwi_subscription", known);
        });
        route("subscription/sbs/pincode", body -> {
            Map<String, Object> request = (Map<String, Object>) body.get("request");
            if (String.valueOf(request.get("msisdn")).length() < 10) {
                return refuse(400, "INVALID_PARAMETER");
            }
            Object carrierId = request.get("carrier_id") != null ? request.get("carrier_id") : carriers.get(number(request.get("msisdn")));
            if (carrierId == null) {
                return refuse(404, "ERROR_COULD_NOT_DETECT_CARRIER");
            }
            if (number(carrierId) <= 0) {
                return refuse(422, "UNSUPPORTED_CARRIER");
            }
            pincodes.put(number(request.get("msisdn")), String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000)));
            return reply("PINCODE_SENT_SUCCESSFULLY");
        });
        route("subscription/sbs/subscribe", body -> {
            Map<String, Object> request = (Map<String, Object>) body.get("request");
            Map<String, Object> refused = checkPincode(request.get("msisdn"), body.get("pincode"));
            if (refused != null) {
                return refused;
            }
            Map<String, Object> known = carrierSubscription(request.get("msisdn"), request.get("sku"));
            if (known != null && isPaid(known)) {
                return reply("SUBSCRIPTION_RESTORED", "subscription", known);
            }
            if (request.get("sku") == null) {
                return refuse(404, "NO_SUBSCRIPTION_FOUND");
            }
            if (!paidSkus.contains((String) request.get("sku"))) {
                return refuse(402, "NO_SUFFICIENT_CREDIT");
            }
            return reply("SUBSCRIPTION_CREATED", "subscription", carrierSubscribe((String) request.get("user_id"),
                    (String) request.get("sku"), request.get("msisdn"), request.get("carrier_id")));
        });
        route("subscription/sbs/restore", body -> {
            Map<String, Object> request = (Map<String, Object>) body.get("request");
            if (body.get("pincode") != null) {
                Map<String, Object> refused = checkPincode(request.get("msisdn"), body.get("pincode"));
                if (refused != null) {
                    return refused;
                }
            }
            Map<String, Object> known = carrierSubscription(request.get("msisdn"), request.get("sku"));
            return known != null && isPaid(known) ? reply("SUBSCRIPTION_RESTORED", "subscription", known)
                    : refuse(404, "NO_SUBSCRIPTION_FOUND");
        });
        Function<Map<String, Object>, Map<String, Object>> cancel = body -> {
            Map<String, Object> request = (Map<String, Object>) body.get("request");
            Map<String, Object> known = carrierSubscription(request.get("msisdn"), request.get("sku"));
            if (known == null || !isPaid(known)) {
                return refuse(404, "NO_SUBSCRIPTION_FOUND");
            }
            known.put("subscription_status", "CANCELLED");
            return reply(null, "subscription", known);
        };
        route("subscription/sbs/cancel", cancel);
        route("subscription/sbs/cancel_by_carrier", cancel);
        route("subscription/smt/create", body -> {
            if (!paidSkus.contains((String) body.get("sku"))) {
                return refuse(402, "NO_SUFFICIENT_CREDIT");
            }
            carrierSubscribe((String) body.get("user_id"), (String) body.get("sku"), body.get("msisdn"), body.get("carrier_id"));
            return reply("SUCCESS");
        });
        route("subscription/smt/cancel", body -> {
            Map<String, Object> known = carrierSubscription(body.get("msisdn"), body.get("sku"));
            if (known == null || !isPaid(known)) {
                return refuse(404, "KIWI_SYNCING_ERROR");
            }
            known.put("subscription_status", "CANCELLED");
            return reply("SUCCESS");
        });
        apoloRoutes();
        route("phone/carrier", body -> {
            Long carrierId = carriers.get(number(body.get("msisdn")));
            return carrierId == null ? refuse(404, "ERROR_COULD_NOT_DETECT_CARRIER") : reply(null, "carrier_id", carrierId);
        });
        route("phone/number", body -> devicePhone == null ? refuse(404, "ERROR_COULD_NOT_DETECT_CARRIER")
                : reply(null, "phone_number", devicePhone));
    }

    /**
     * Apolo's carrier billing: a PIN per phone, a master subscription paid by the carrier and child
     * subscriptions under it (one per reference id), package changes and restore, all found by the
     * phone that the PIN belongs to.
     */
    @SuppressWarnings("unchecked")
    private void apoloRoutes() {
        route("subscription/apolo/auth", body -> {
            if (String.valueOf(body.get("msisdn")).length() < 10) {
                return refuse(400, "INVALID_PARAMETERS");
            }
            long msisdn = number(body.get("msisdn"));
            apoloInstalls.put(msisdn, String.valueOf(body.get("app_install_id")));
            pincodes.put(msisdn, String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000)));
            return reply("OK");
        });
        route("subscription/apolo/create_master_subscription", body -> {
            Long msisdn = apoloPhone(body);
            if (msisdn == null) {
                return apolo(401, 10);
            }
            if (!paidSkus.contains((String) body.get("sku"))) {
                return apolo(402, 4, "description", "The carrier did not charge the phone");
            }
            Map<String, Object> master = carrierSubscribe((String) body.get("user_id"), (String) body.get("sku"), msisdn, body.get("carrier_id"));
            return apolo(200, 1, "external_transaction_id", master.get("external_transaction_id"), "receipt_data", master.get("id"));
        });
        route("subscription/apolo/create_child_subscription", body -> {
            if (apoloMaster(body.get("msisdn")) == null) {
                return apolo(404, 4, "description", "No master subscription for this phone");
            }
            if (!paidSkus.contains((String) body.get("sku"))) {
                return apolo(402, 4, "description", "The carrier did not charge the phone");
            }
            Map<String, Object> child = carrierSubscribe((String) body.get("user_id"), (String) body.get("sku"), body.get("msisdn"), body.get("carrier_id"));
            ((Map<String, Object>) child.get("extra_data")).put("reference_id", body.get("reference_id"));
            return apolo(200, 2, "external_transaction_id", child.get("external_transaction_id"), "receipt_data", child.get("id"));
        });
        route("subscription/apolo/cancel_child_subscription", body -> {
            for (Map<String, Object> child : subscriptions.values()) {
                Map<?, ?> extra = (Map<?, ?>) child.get("extra_data");
                if (extra != null && String.valueOf(body.get("msisdn")).equals(extra.get("msisdn"))
                        && String.valueOf(body.get("reference_id")).equals(String.valueOf(extra.get("reference_id"))) && isPaid(child)) {
                    child.put("subscription_status", "CANCELLED");
                    return apolo(200, 6, "reference_id", body.get("reference_id"));
                }
            }
            return apolo(404, 7, "reference_id", body.get("reference_id"));
        });
        Function<Map<String, Object>, Map<String, Object>> changePackage = body -> {
            Long msisdn = apoloPhone(body);
            if (msisdn == null) {
                return apolo(401, 10);
            }
            Map<String, Object> known = apoloMaster(msisdn);
            if (known == null || !known.get("sku").equals(body.get("old_sku")) || !paidSkus.contains((String) body.get("new_sku"))) {
                return apolo(402, 9);
            }
            known.put("sku", body.get("new_sku"));
            return apolo(200, 8);
        };
        route("subscription/apolo/upgrade_package", changePackage);
        route("subscription/apolo/downgrade_package", changePackage);
        route("subscription/apolo/restore_subscription", body -> {
            Long msisdn = apoloPhone(body);
            if (msisdn == null) {
                return apolo(401, 10);
            }
            Map<String, Object> known = apoloMaster(msisdn);
            return known != null ? apolo(200, 12, "subscription", known)
                    : apolo(404, 13, "description", "No subscription for this phone");
        });
    }

    private void linkToAccount(String accountUuid, Map<String, Object> subscription) {
        for (Account account : tokens.values()) {
            if (account.uuid.equals(accountUuid)) {
                account.subscriptionIds.add((String) subscription.get("id"));
            }
        }
    }
}
