/*
 * Robolectric tests of SecureApiClient.postEncrypted against the test server started before each
 * test. setUp gives the device an android id before running AppRun.startGame, and the first test
 * expects that id back as both did and android_id. That test checks that the reply echoes the
 * given params together with the fields the client adds. The second empties NetConstants.deviceId
 * and expects null.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import com.sntech.net.constant.NetConstants;
import com.sntech.net.server.ApiServerStandIn;
import com.talbetec.mz.AppRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecureApiClientTest {
    private final ApiServerStandIn server = new ApiServerStandIn(0);

    public SecureApiClientTest() throws Exception {
    }

    @Before
    public void setUp() {
        server.start();
        // a real device has an android id; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AppRun.startGame();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postEncryptedReturnsTheDataMadeFromTheParamsAndTheAppsDetails() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("level", 7);
        params.put("name", "金币");
        // The returned string is parsed as JSON, so a null reply fails here rather than at an
        // assert.
        JSONObject data = new JSONObject(SecureApiClient.postEncrypted(server.getUrl(), params));

        JSONObject received = data.getJSONObject("received");
        // field_count must equal the number of received fields, so any field beyond those checked
        // below fails this.
        assertEquals(received.length(), data.getInt("field_count"));
        assertEquals(7, received.getInt("level"));
        assertEquals("金币", received.getString("name"));
        assertEquals("com.talbetec.mz", received.getString("package_name"));
        assertEquals(1, received.getInt("app_version_code"));
        assertEquals("1.0", received.getString("app_version_name"));
        assertEquals("a1b2c3d4", received.getString("did"));
        assertEquals("a1b2c3d4", received.getString("android_id"));
        assertEquals("10001", received.getString("channel_id"));
    }

    @Test
    public void anotherStatusGivesNull() throws Exception {
        // Not reset in tearDown, so it stays empty for whatever runs after this test.
        NetConstants.deviceId = "";
        assertNull(SecureApiClient.postEncrypted(server.getUrl(), new HashMap<>()));
    }
}
