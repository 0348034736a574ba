package com.quarolor.quarolor.aiconnect.activity.googleauth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quarolor.utils.application.GlobalApplication;

/**
 * Base of the Google Drive screens: signs the user in to Google when created and then hands over
 * to onDriveClientReady, where getAccount holds the signed-in account.
 */
public abstract class BaseDemoActivity extends AppCompatActivity {

    private GoogleSignInAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        signIn();
    }

    private void signIn() {
        account = GoogleSignInAccount.signIn();
        onDriveClientReady();
    }

    /**
     * Called once the account is signed in.
     */
    protected abstract void onDriveClientReady();

    protected GoogleSignInAccount getAccount() {
        return account;
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
