/*
 * Gathers app and device details plus the caller's parameters into a JSON object, encrypts it with
 * AES/CBC and Base64-encodes it, then posts it through OkHttp. The Base64 reply is decrypted with
 * the same key and IV, and its "data" field is returned only when "status_code" is 200.
 * NetConstants.context must be set before the first call.
 */
package api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Base64;

import com.sntech.net.constant.NetConstants;

import crypto.IvUtils;

import java.security.Key;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureApiClient {
    /**
     * Filled on the first call and kept for later calls; a null lookup is stored as "", so the
     * lookup is not repeated.
     */
    public static String androidId;

    /**
     * Returns null for a non-200 or missing status, or when "data" is absent; network, Base64,
     * decryption or JSON parse failures are thrown to the caller.
     */
    public static String postEncrypted(String url, Map<String, Object> paramMap) throws Exception {
        Context context = NetConstants.context;
        
        JSONObject payload = new JSONObject();
        try {
            payload.put("os", "Android");
            payload.put("package_name", context.getPackageName());
            String versionName = "";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String rawVersionName = packageInfo.versionName;
                // A null or empty versionName leaves the field as "".
                if (rawVersionName != null && rawVersionName.length() > 0) {
                    versionName = packageInfo.versionName;
                }
            } catch (Exception ignored) {
            }
            payload.put("app_version_name", versionName);
            // Stays -1 when the package info cannot be read.
            int versionCode = -1;
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception ignored) {
            }
            payload.put("app_version_code", versionCode);

            if (androidId == null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (androidId == null) {
                androidId = "";
            }
            payload.put("android_id", androidId);
            payload.put("version", "1.8.40");
            payload.put("did", NetConstants.deviceId);
            payload.put("channel_id", NetConstants.channelId);
            payload.put("request_uuid", UUID.randomUUID().toString());

            // Caller entries are added after the fixed fields, so a key such as "os" replaces the
            // built-in value.
            if (paramMap != null) {
                Object[] keys = paramMap.keySet().toArray();
                for (int i = 0, size = keys.length; i < size; i++) {
                    // Keys must be Strings; any other key throws ClassCastException, which the
                    // JSONException handler does not catch.
                    String paramKey = (String) keys[i];
                    payload.put(paramKey, paramMap.get(paramKey));
                }
            }
        } catch (JSONException ignored) {
            // a failed put still sends whatever was collected so far
        }

        byte[] iv = IvUtils.toIvBytes("x04VOtkJ");
        byte[] aesKey = "x01NCaxPpj25kjre".getBytes();
        byte[] encryptData = payload.toString().getBytes();
        Key keySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] encryptBytes = cipher.doFinal(encryptData);
        // Base64.DEFAULT adds line breaks; the body is this Base64 text, not JSON, despite the
        // declared media type.
        encryptBytes = Base64.encode(encryptBytes, Base64.DEFAULT);
        
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new String(encryptBytes)))
                .build();
        // execute() blocks, so this must run off Android's main thread; each of the three timeouts
        // is 30 seconds.
        Response response = buildClient().newCall(request).execute();
        encryptBytes = response.body().bytes(); 
        encryptBytes = Base64.decode(encryptBytes, Base64.DEFAULT);
        
        byte[] iv2 = IvUtils.toIvBytes("x04VOtkJ");
        byte[] aesKey2 = "x01NCaxPpj25kjre".getBytes();
        Key keySpec2 = new SecretKeySpec(aesKey2, "AES");
        Cipher cipher2 = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher2.init(Cipher.DECRYPT_MODE, keySpec2, new IvParameterSpec(iv2));
        byte[] decryptBytes = cipher2.doFinal(encryptBytes);
        
        JSONObject responseJson = new JSONObject(new String(decryptBytes));
        // optInt returns 0 when "status_code" is absent, so the result is null.
        if (responseJson.optInt("status_code") == 200) {
            if (responseJson.has("data")) {
                // A nested object or array is returned as its JSON text.
                return responseJson.get("data").toString();
            }
            return null;
        }
        return null;
    }

    /**
     * Builds a new client on each call, with 30-second connect, read and write timeouts.
     */
    public static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
