/*
 * Replacement for the app's own backend (stubs/server, see README): the real server can't be had,
 * so this small one keeps its state in memory and answers the calls the app makes, in the shapes
 * the app's parsers read. It runs on the JDK's built-in HTTP server.
 */
package com.nortalio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
    /** One account: signed up on the site, or found or created by a Facebook or Twitter sign-in. */
    public static class Account {
        public final int id;
        public final String email;
        public String password;
        public final String firstname;
        public final String lastname;
        public final String apiKey;
        final String socialId;

        Account(int id, String email, String password, String firstname, String lastname, String socialId) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.firstname = firstname;
            this.lastname = lastname;
            this.socialId = socialId;
            this.apiKey = UUID.randomUUID().toString().replace("-", "");
        }
    }

    static class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accountsByEmail = new LinkedHashMap<>();
    private final Map<String, Account> accountsBySocialId = new HashMap<>();
    private final Map<String, Account> accountsByApiKey = new HashMap<>();
    private final Map<String, Account> accountsByDevice = new HashMap<>();
    private int nextAccountId = 1;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public synchronized Account accountByEmail(String email) {
        return accountsByEmail.get(email);
    }

    public synchronized Account accountByDevice(String deviceId) {
        return accountsByDevice.get(deviceId);
    }

    /** Signs up an account on the site, as POST /Users/signUp does; null when the email exists. */
    public synchronized Account signUp(String email, String password, String firstname, String lastname, String deviceId) {
        if (accountsByEmail.containsKey(email)) {
            return null;
        }
        Account account = addAccount(email, password, firstname, lastname, null);
        if (deviceId != null) {
            accountsByDevice.put(deviceId, account);
        }
        return account;
    }

    private Account addAccount(String email, String password, String firstname, String lastname, String socialId) {
        Account account = new Account(nextAccountId++, email, password, firstname, lastname, socialId);
        if (email != null) {
            accountsByEmail.put(email, account);
        }
        if (socialId != null) {
            accountsBySocialId.put(socialId, account);
        }
        accountsByApiKey.put(account.apiKey, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            }
            Map<String, String> form = readForm(exchange);
            synchronized (this) {
                reply = route(parts, form);
            }
        } catch (JSONException | RuntimeException e) {
            reply = new Reply(500, "{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Reply route(String[] p, Map<String, String> form) throws JSONException {
        String call = p.length >= 2 ? p[0] + "/" + p[1] : "";
        switch (call) {
            case "Users/device":
                return device(p[2]);
            case "Users/signUp":
                return signUp(form);
            case "Users/signIn":
                return signIn(form);
            case "Users/forgotPassword":
                return new Reply(accountsByEmail.containsKey(form.get("email")) ? 200 : 404, "{}");
            default:
                return new Reply(404, "{\"status\":\"not-found\"}");
        }
    }

    private Reply device(String deviceId) throws JSONException {
        Account account = accountsByDevice.get(deviceId);
        if (account == null) {
            return new Reply(200, "false");
        }
        JSONObject answer = new JSONObject();
        answer.put("user_email", account.email == null ? JSONObject.NULL : account.email);
        answer.put("api", new JSONObject().put("apiKey", account.apiKey));
        return new Reply(200, answer.toString());
    }

    private Reply signUp(Map<String, String> form) throws JSONException {
        Account account = signUp(form.get("email"), form.get("password"), form.get("firstname"), form.get("lastname"), form.get("device_id"));
        if (account == null) {
            return new Reply(403, "{\"status\":\"user-exists\"}");
        }
        return success(account);
    }

    private Reply signIn(Map<String, String> form) throws JSONException {
        String method = String.valueOf(form.get("method"));
        Account account;
        if (method.equals("onSite")) {
            account = accountsByEmail.get(form.get("email"));
            if (account == null) {
                return new Reply(200, "{\"status\":\"auth-error\"}");
            }
            if (!account.password.equals(form.get("password"))) {
                return new Reply(403, "{\"status\":\"auth-error\"}");
            }
        } else if (method.equals("facebook")) {
            account = accountsBySocialId.get("facebook:" + form.get("id"));
            if (account == null) {
                account = addAccount(null, null, form.get("firstname"), form.get("lastname"), "facebook:" + form.get("id"));
            }
        } else if (method.equals("twitter")) {
            account = accountsBySocialId.get("twitter:" + form.get("username"));
            if (account == null) {
                String email = form.get("email");
                account = addAccount(accountsByEmail.containsKey(email) ? null : email, null, form.get("username"), "", "twitter:" + form.get("username"));
            }
        } else {
            return new Reply(400, "{\"status\":\"unknown-method\"}");
        }
        if (form.get("device_id") != null) {
            accountsByDevice.put(form.get("device_id"), account);
        }
        return success(account);
    }

    private static Reply success(Account account) throws JSONException {
        return new Reply(200, new JSONObject().put("status", "success").put("apiKey", account.apiKey).toString());
    }

    /** Starts the server alone on the port given as the first argument (8089 if none). */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        backend.start();
        System.out.println("backend listening on http://localhost:" + (args.length > 0 ? args[0] : "8089"));
    }
}
