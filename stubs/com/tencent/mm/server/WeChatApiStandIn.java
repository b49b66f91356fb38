// Stand-in for WeChat's OAuth web API (a sign-in service, not reachable from here), on 127.0.0.1
// with the JDK's HttpServer. sns/oauth2/access_token gives an access token and an openid for a
// code, given the app's appid and secret; sns/userinfo gives the user info (openid, a nickname and
// sex made from that code) for a token it issued. Anything else gets WeChat's errcode/errmsg form.
// Start with the app's WeChat appid and secret, after a compile of its own (org.json comes from the Android jar):
// mvn -q compile && mvn -q exec:java -Dexec.mainClass=com.tencent.mm.server.WeChatApiStandIn -Dexec.classpathScope=compile -Dexec.args="<appid> <secret>"
package com.tencent.mm.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatApiStandIn {
    private final HttpServer server;
    private final String appId;
    private final String secret;
    // the code each issued access token was given for
    private final Map<String, String> codes = new HashMap<>();

    public WeChatApiStandIn(int port, String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sns/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String answer;
            try {
                answer = answerFor(exchange.getRequestURI().getPath(), query).toString();
            } catch (JSONException e) {
                answer = "{\"errcode\":-1,\"errmsg\":\"system error\"}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private synchronized JSONObject answerFor(String path, Map<String, String> query) throws JSONException {
        if (path.equals("/sns/oauth2/access_token")) {
            if (!appId.equals(query.get("appid"))) return error(40013, "invalid appid");
            if (!secret.equals(query.get("secret"))) return error(40125, "invalid appsecret");
            if (!"authorization_code".equals(query.get("grant_type"))) return error(40002, "invalid grant_type");
            String code = query.get("code");
            if (code == null || code.isEmpty()) return error(41008, "missing code");
            String token = UUID.randomUUID().toString().replace("-", "");
            // Tokens stay valid while the process runs, despite expires_in 7200, and a code may be
            // exchanged again; WeChat expires tokens after 7200 seconds and takes each code only
            // once.
            codes.put(token, code);
            // This reply has no refresh_token, which WeChat's token reply includes.
            return new JSONObject().put("access_token", token).put("expires_in", 7200)
                    .put("openid", openIdFor(code)).put("scope", "snsapi_userinfo");
        }
        if (path.equals("/sns/userinfo")) {
            String code = codes.get(query.get("access_token"));
            if (code == null) return error(40001, "invalid credential, access_token is invalid");
            if (!openIdFor(code).equals(query.get("openid"))) return error(40003, "invalid openid");
            return new JSONObject().put("openid", openIdFor(code)).put("nickname", "user_" + code)
                    .put("sex", code.length() % 2 + 1);
        }
        return error(40066, "invalid url");
    }

    private static String openIdFor(String code) {
        return "o" + code;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        WeChatApiStandIn standIn = new WeChatApiStandIn(args.length > 2 ? Integer.parseInt(args[2]) : 0, args[0], args[1]);
        standIn.start();
        System.out.println("WeChat API stand-in at " + standIn.getUrl());
    }
}
