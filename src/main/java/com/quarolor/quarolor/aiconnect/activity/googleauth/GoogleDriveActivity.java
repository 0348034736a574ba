/*
 * Sends the signed-in Google account's identity to a remote cloud-disk endpoint so the server can
 * register a Google Drive authorization for the logged-in user. onCreate only sets the layout. The
 * work starts in the onDriveClientReady override, which hands the account to submitToken.
 * submitToken builds the header and body maps and posts them through Http. The response and any
 * error are only logged.
 */
package com.quarolor.quarolor.aiconnect.activity.googleauth;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quarolor.quarolor.R;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDriveActivity extends BaseDemoActivity {

    public static final String TAG = GoogleDriveActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive);

    }

    @Override
    protected void onDriveClientReady() {
        final GoogleSignInAccount account = getAccount();
        submitToken(account);

    }

    private void submitToken(GoogleSignInAccount account){
        String url = "https://api.storage-vendor.example/v2/clouddisk/createAuth";
        Map<String,String> mapHeader = new HashMap<>();
        Map<String,String> mapBody = new HashMap<>();
        mapHeader.put("token", LoginManger.getUserToken());
        // A missing ID token is sent as an empty string rather than omitted, so the body always
        // carries the key.
        mapBody.put("accessToken",account.getIdToken() == null ? "" : account.getIdToken());
        mapBody.put("type","GOOGLEDRIVE");
        mapBody.put("refreshToken","0");
        // The expiry is an absolute epoch time in milliseconds, not a duration: 1000*60*60*60 =
        // 216,000,000 ms (60 hours), which still fits in an int before being added to the long
        // clock value.
        mapBody.put("expiresIn",String.valueOf(System.currentTimeMillis() + 1000 * 60 * 60 * 60));
        mapBody.put("uid",account.getId());

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                try {
                    // The success payload is cast to String and parsed as JSON. A parse failure is
                    // only printed and never reaches the caller.
                    Log.e("---------",new JSONObject((String)object).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("--------",String.valueOf(volleyError.getMessage()));
            }
        };
        Http.addRequestPost(listener,url,Request.Method.POST,TAG,mapHeader,mapBody);
    }
}
