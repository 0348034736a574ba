package com.quarolor.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.utils.bean.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStandIn;

/** Sign-in and the token check, sent through the app's Http as its models send them, answered by the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    @Before
    public void setUp() throws Exception {
        // The user is given as phone:password. login below uses the same phone, with "secret" as
        // the right password.
        CloudStandIn.start("--user", "13800000000:secret", "--device-serial", "SN00AABBCCDD");
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void loginGivesATokenThatTheTokenCheckAccepts() throws Exception {
        // Gson maps the reply onto LoginInfo, where code is read as the string "0". The later
        // checks read code as an int through JSONObject.
        LoginInfo login = new Gson().fromJson(login("secret"), LoginInfo.class);
        assertEquals("0", login.getCode());
        String token = login.getData().getToken().getToken();
        assertNotNull(token);
        assertEquals("13800000000", login.getData().getUser().getMobile());

        assertEquals(0, checkToken(token));
        assertEquals(10006, checkToken("no-such-token"));
        assertEquals(10004, new JSONObject(login("wrong")).getInt("code"));
    }

    private static String login(String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("user", "13800000000");
        map.put("password", password);
        map.put("client", "robolectric_15");
        return send("https://api.cloud-storage.example/v2/login", map);
    }

    private static int checkToken(String token) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("version", "3.3.2");
        return new JSONObject(send("https://api.vendor.example/v2/check/tokentime", map)).getInt("code");
    }

    private static String send(String url, Map<String, String> form) throws Exception {
        // A one-slot array lets the anonymous listener hand back the answer. It stays null until a
        // callback runs.
        final Object[] result = new Object[1];
        Http.addRequest(new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                result[0] = object;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are stored as well, so the wait ends at once and the instanceof check
                // below fails with the error in its message.
                result[0] = error;
            }
        }, url, Request.Method.POST, "test", form);
        // Volley delivers its callbacks on the main looper, which Robolectric runs only when
        // idled. The loop idles it every 20 ms until an answer arrives or 20 s pass.
        for (long end = System.currentTimeMillis() + 20000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails when no answer came (null) or when the answer was a VolleyError; only a String
        // body passes.
        assertTrue("no answer: " + result[0], result[0] instanceof String);
        return (String) result[0];
    }
}
