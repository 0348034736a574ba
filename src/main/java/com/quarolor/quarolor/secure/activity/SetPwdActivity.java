/*
 * Drives a LockPatternView through one listener. Each completed drawing is checked for length and
 * hashed, and then it is either kept as the first drawing, accepted as that drawing's match, or
 * rejected. Feedback goes through messageTv and the view's display mode. Every path that waits for
 * another drawing clears the current one after DELAYTIME, and a new touch cancels any clear that
 * is still pending.
 */
package com.quarolor.quarolor.secure.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.secure.widget.LockPatternUtil;
import com.quarolor.quarolor.secure.widget.LockPatternView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.SharedPreferenceUtils;

import java.util.List;

/**
 * 说明:
 * 设置手势密码页面
 * <p/>
 * The user draws the new pattern twice. When both match, its hash is stored as the gesture
 * password (the value VerifyPwdActivity compares with) and the lock is switched on. type is
 * NEW_PWD when the lock is being turned on and CHANGE_PWD after the old pattern was verified.
 */
public class SetPwdActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values sent in the "type" extra; here only CHANGE_PWD changes anything, and that is the
     * title.
     */
    public static final int NEW_PWD = 101;
    public static final int CHANGE_PWD = 102;
    /** Fewest dots a pattern must join. */
    private static final int MIN_CELLS = 4;
    /**
     * The delay given to postClearPatternRunnable before a shown drawing is cleared.
     */
    private static final long DELAYTIME = 600L;

    private LockPatternView lockPatternView;
    private TextView messageTv;
    /** The first drawing, waiting for its confirmation; null while the first one is expected. */
    private String firstPwd;

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from the last drawing, so it cannot wipe the drawing
            // now in progress.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // A short drawing leaves firstPwd untouched, so during confirmation the user can retry
            // without starting over. Example: 3 dots shows the error, while 4 dots goes on to be
            // hashed.
            if (pattern.size() < MIN_CELLS) {
                showError(getResources().getString(R.string.app_main_set_pwd_too_short));
                return;
            }
            // The hash bytes become a String using the platform default charset; both the
            // comparison below and the stored value use this form.
            String pwd = new String(LockPatternUtil.patternToHash(pattern));
            if (firstPwd == null) {
                firstPwd = pwd;
                messageTv.setText(R.string.app_main_set_pwd_again);
                messageTv.setTextColor(getResources().getColor(R.color.app_main_set_pwd_text));
                // The first drawing is cleared after the delay without error mode, ready for the
                // confirmation.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
            } else if (firstPwd.equals(pwd)) {
                // The pattern is saved before the lock flag and the screen then closes;
                // SecurityCenterActivity reads the flag again on resume.
                SharedPreferenceUtils.getSharedPreferences().saveGesturePwdString(pwd);
                SharedPreferenceUtils.getSharedPreferences().saveGesturePwdState(true);
                Toast.makeText(SetPwdActivity.this, R.string.app_main_set_pwd_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // A mismatch starts over from the first drawing, not just the second.
                firstPwd = null;
                showError(getResources().getString(R.string.app_main_set_pwd_not_match));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        GlobalApplication.addActivity(this);
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.toorBarTitle);
        // A missing extra falls back to NEW_PWD.
        int type = getIntent().getIntExtra("type", NEW_PWD);
        title.setText(type == CHANGE_PWD ? R.string.app_main_set_pwd_change_title : R.string.app_main_set_pwd_title);
        messageTv = (TextView) findViewById(R.id.messageTv);
        messageTv.setText(R.string.app_main_set_pwd_first);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        lockPatternView.setOnPatternListener(patternListener);
    }

    private void showError(String msg) {
        messageTv.setText(msg);
        messageTv.setTextColor(getResources().getColor(R.color.app_main_lock_pattern_error));
        // The failed drawing is shown in error mode until the delayed clear removes it.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.ERROR);
        lockPatternView.postClearPatternRunnable(DELAYTIME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.removeActivity(this);
    }
}
