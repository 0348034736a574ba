/*
 * Stand-in for Google Play services' GoogleSignInAccount (a sign-in service, not rebuilt here): the
 * id and ID token GoogleDriveActivity reads. signIn() stands for a completed sign-in: it makes up a
 * numeric account id and a random token, new for each sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import java.security.SecureRandom;

public class GoogleSignInAccount {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String mId;
    private final String mIdToken;

    private GoogleSignInAccount(String id, String idToken) {
        mId = id;
        mIdToken = idToken;
    }

    public static GoogleSignInAccount signIn() {
        StringBuilder id = new StringBuilder("1");
        for (int i = 0; i < 20; i++) {
            id.append(RANDOM.nextInt(10));
        }
        byte[] token = new byte[48];
        RANDOM.nextBytes(token);
        return new GoogleSignInAccount(id.toString(),
                Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
