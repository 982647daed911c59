// Stand-in for the Kiwi server (a sign-in and billing service that can't be had here): a small
// HTTP server on a loopback port that answers the SDK's JSON calls from memory. Installs,
// accounts (e-mail and password, phone number and PIN), tokens, account context, subscriptions,
// promo codes and events live only as long as it runs. Purchases answer unpaid: only a test's own
// call (markPaid, addPromocode, setCountry) changes what it answers. Facebook tokens can't be
// checked here, so a Facebook sign-in is always refused. The SDK reaches it through the setting
// kiwi.server (see com.drabeza.kiwi.sdk.util.http.Request).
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
    public final List<Map<String, Object>> events = new ArrayList<>();
    private volatile String country = System.getProperty("kiwi.server.country", "BR");

    private KiwiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        coreRoutes();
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

    /** A new subscription of that user, active when its sku is paid, else expired. */
    public Map<String, Object> subscribe(String userId, String sku, String transactionId, Map<String, Object> extraData) {
        boolean paid = paidSkus.contains(sku);
        Map<String, Object> subscription = new LinkedHashMap<>();
        subscription.put("id", UUID.randomUUID().toString());
        subscription.put("sku", sku);
        subscription.put("external_transaction_id", transactionId != null ? transactionId : UUID.randomUUID().toString());
        subscription.put("subscription_status", paid ? "ACTIVE" : "EXPIRED");
        subscription.put("expires_at", System.currentTimeMillis() / 1000 + (paid ? 30L * 24 * 3600 : 0));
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
}
