// Stand-in for the WuTong SDK's API server (not reachable from here), on 127.0.0.1 with the JDK's
// HttpServer. It decrypts a request the way api.SecureApiClient encrypts it (AES/CBC, the same key
// and IV) and answers, encrypted the same way, {"status_code":200,"data":...} whose data is made
// from the request: the fields it received and how many there were. A request without a device
// id ("did") is refused with status_code 401 (the same data beside it, which a client must not use).
// Start (after a compile; org.json comes from the Android jar):
// mvn -q exec:java -Dexec.mainClass=com.sntech.net.server.ApiServerStandIn -Dexec.classpathScope=compile
package com.sntech.net.server;

import com.sun.net.httpserver.HttpServer;

import crypto.IvUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServerStandIn {
    private static final byte[] AES_KEY = "x07WWeaVdl61jozf".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = IvUtils.toIvBytes("x04VOtkJ");

    private final HttpServer server;

    public ApiServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String answer;
            try {
                JSONObject request = new JSONObject(new String(crypt(Cipher.DECRYPT_MODE,
                        Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes())), StandardCharsets.UTF_8));
                answer = answerFor(request).toString();
            } catch (Exception e) {
                answer = "{\"status_code\":400}";
            }
            byte[] body = encrypt(answer);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static JSONObject answerFor(JSONObject request) throws JSONException {
        JSONObject data = new JSONObject().put("received", request).put("field_count", request.length());
        if (request.optString("did").isEmpty()) {
            return new JSONObject().put("status_code", 401).put("message", "no device id").put("data", data);
        }
        return new JSONObject().put("status_code", 200).put("data", data);
    }

    private static byte[] encrypt(String json) {
        try {
            return Base64.getMimeEncoder().encode(crypt(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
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
        ApiServerStandIn standIn = new ApiServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        standIn.start();
        System.out.println("API server stand-in at " + standIn.getUrl());
    }
}
