/*
 * Drives the pattern-lock screens by sending synthetic touch events to lockPatternView, and
 * follows each hand-off between screens by taking the Intent the current activity started and
 * building the next activity from it. Every activity created through open is recorded in opened,
 * so that tearDown can close them all. tearDown also clears static state in GlobalApplication and
 * CheckTokenService, calls the newIntent factories of MainActivity and LoginActivity, and signs
 * out. Whether a pattern is stored is checked through the gesture state in SharedPreferenceUtils.
 * A test chains these steps: open a screen, draw or tap, take the next started intent, and open
 * the screen it names.
 */
package com.quarolor.quarolor.secure;

import static com.quarolor.testing.StandIns.PASSWORD;
import static com.quarolor.testing.StandIns.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.activity.AccountDetailActivity;
import com.quarolor.quarolor.login.activity.LoginActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.main.activity.WelcomeActivity;
import com.quarolor.quarolor.main.service.CheckTokenService;
import com.quarolor.quarolor.secure.activity.SecurityCenterActivity;
import com.quarolor.quarolor.secure.activity.SetPwdActivity;
import com.quarolor.quarolor.secure.activity.VerifyPwdActivity;
import com.quarolor.quarolor.secure.widget.ToggleButton;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pattern lock: setting, changing and clearing it in the security centre, and
 * unlocking the app with it at launch, by drawing on the app's LockPatternView.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternLockJobsTest {
    /**
     * With cells numbered row * 3 + column, PATTERN runs along the top row and then down the right
     * column, five cells in all, while OTHER climbs the left column and then steps right, four
     * cells.
     */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};
    private static final int[] OTHER = {6, 3, 0, 1};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller that open builds, plus the security centre, so that StandIns.closeAll
     * can close them after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        signOut();
    }

    @After
    public void tearDown() {
        StandIns.closeAll(opened);
        StandIns.stopAll();
        // Static state on the app, its services and its screens persists from one test to the
        // next, so it is put back here.
        GlobalApplication.activitys.clear();
        GlobalApplication.deviceInfos = null;
        CheckTokenService.tokenValid = true;
        MainActivity.newIntent(app, null);
        LoginActivity.newIntent(app, LoginActivity.LOGIN);
        signOut();
    }

    /** The app keeps its preferences object across tests: no account is left signed in. */
    private static void signOut() {
        LoginManger.saveUserToken("");
        LoginManger.saveUserID("");
        LoginManger.saveUserPhone("");
    }

    @Test
    public void unlockTheAppWithThePatternAtLaunch() throws Exception {
        StandIns.startCloud();
        // Logs in with the account that StandIns provides, against the cloud started on the line
        // above.
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, LoginActivity.LOGIN));
        ((TextView) login.findViewById(R.id.userEdit)).setText(PHONE);
        ((TextView) login.findViewById(R.id.pwdEdit)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // The intent that login starts is popped and discarded; this also means later started
        // calls see only newer intents.
        started(login);
        setPattern(PATTERN);

        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        // With a pattern saved, the welcome screen starts the verify screen; its intent is opened
        // unchanged, so any extras carry over.
        Intent verify = started(welcome);
        VerifyPwdActivity lock = open(VerifyPwdActivity.class, verify);
        draw(lock, PATTERN);
        assertEquals(MainActivity.class.getName(), started(lock).getComponent().getClassName());
        // The account has no box yet: the main screen must get noDevice, not lose the connect type.
        assertEquals(ConnectType.noDevice, mainConnectType());
    }

    @Test
    public void wrongPatternsRunOutIntoPasswordLoginAndBadNewPatternsAreRefused() throws Exception {
        LoginManger.saveUserToken("token");
        setPattern(PATTERN);
        VerifyPwdActivity lock = open(VerifyPwdActivity.class,
                new Intent(app, VerifyPwdActivity.class).putExtra("type", VerifyPwdActivity.LOGIN_VERIFY));
        // Each wrong draw counts down the tries left, 4, 3, 2 and then 1, so the fifth wrong draw
        // on the next line brings up the dialog.
        for (int i = 4; i >= 1; i--) {
            draw(lock, OTHER);
            assertEquals("密码错误,还可以输入" + i + "次", text(lock, R.id.messageTv));
        }
        draw(lock, OTHER);
        // The left button of this dialog leads to password login, which clears the token and the
        // saved pattern.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(lock).getComponent().getClassName());
        assertTrue(LoginManger.getUserToken().isEmpty());
        assertFalse(SharedPreferenceUtils.getSharedPreferences().getGesturePwdState());

        // "Forgot the pattern" offers the password login too.
        lock = open(VerifyPwdActivity.class,
                new Intent(app, VerifyPwdActivity.class).putExtra("type", VerifyPwdActivity.LOGIN_VERIFY));
        // The forgot button opens a dialog whose right button leads to the same login screen.
        lock.findViewById(R.id.btn_forget).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(lock).getComponent().getClassName());

        SetPwdActivity set = open(SetPwdActivity.class, new Intent(app, SetPwdActivity.class));
        // Three cells are refused as too short; PATTERN is then accepted as the first draw, OTHER
        // fails to match it on the second, and nothing is saved.
        draw(set, new int[]{0, 1, 2});
        assertEquals(app.getString(R.string.app_main_set_pwd_too_short), text(set, R.id.messageTv));
        draw(set, PATTERN);
        draw(set, OTHER);
        assertEquals(app.getString(R.string.app_main_set_pwd_not_match), text(set, R.id.messageTv));
        assertFalse(SharedPreferenceUtils.getSharedPreferences().getGesturePwdState());
        assertFalse(set.isFinishing());
    }

    @Test
    public void turnTheLockOnChangeThePatternAndTurnItOff() throws Exception {
        AccountDetailActivity account = open(AccountDetailActivity.class, new Intent(app, AccountDetailActivity.class));
        account.findViewById(R.id.gesture_pwd).performClick();
        // Built from the intent the account screen started, so the security centre receives that
        // intent's extras.
        ActivityController<SecurityCenterActivity> centre = Robolectric.buildActivity(SecurityCenterActivity.class,
                started(account)).setup();
        opened.add(centre);
        ToggleButton toggle = (ToggleButton) centre.get().findViewById(R.id.toggle_setting_content);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        SetPwdActivity set = open(SetPwdActivity.class, started(centre.get()));
        draw(set, PATTERN);
        draw(set, PATTERN);
        assertTrue(set.isFinishing());
        // The centre is paused and resumed, as it would be on returning from the set screen,
        // before the toggle is read.
        centre.pause().resume();
        assertTrue(toggle.isChecked());
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.gesture_pwd_change).getVisibility());

        // Changing the pattern first asks for the old one on the verify screen, then for the new
        // one twice on the set screen.
        centre.get().findViewById(R.id.gesture_pwd_change).performClick();
        VerifyPwdActivity verify = open(VerifyPwdActivity.class, started(centre.get()));
        draw(verify, PATTERN);
        set = open(SetPwdActivity.class, started(verify));
        draw(set, OTHER);
        draw(set, OTHER);
        assertTrue(set.isFinishing());

        // Turning the lock off requires the current pattern, which is now OTHER; once it is drawn,
        // the verify screen finishes and the gesture state turns off.
        toggle.performClick();
        verify = open(VerifyPwdActivity.class, started(centre.get()));
        draw(verify, OTHER);
        assertTrue(verify.isFinishing());
        centre.pause().resume();
        assertFalse(toggle.isChecked());
        assertFalse(SharedPreferenceUtils.getSharedPreferences().getGesturePwdState());
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static Intent started(final Activity from) throws Exception {
        // Waits up to 20 seconds for a started intent, then pops it, so successive calls return
        // successively newer intents.
        StandIns.waitFor("a screen opened by " + from, 20, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Draws the pattern (cells numbered row * 3 + column) on the screen's lock view with one finger. */
    private static void draw(Activity a, int[] cells) {
        View view = a.findViewById(R.id.lockPatternView);
        // One third of the view width is one cell; for example, with a width of 300, cell 5 (row
        // 1, column 2) is touched at x = 250, y = 150.
        float size = view.getWidth() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = size * (cells[i] % 3) + size / 2;
            float y = size * (cells[i] / 3) + size / 2;
            // Every event shares the down time; the first is ACTION_DOWN, the rest are
            // ACTION_MOVE, and event times step by 1 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The gesture ends with an ACTION_UP at (0, 0), timed just after the last cell.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
        // A second of main-looper time lets callbacks posted after the gesture run before the
        // caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Sets the lock on by drawing the pattern twice on the set-pattern screen. */
    private void setPattern(int[] cells) {
        SetPwdActivity set = open(SetPwdActivity.class, new Intent(app, SetPwdActivity.class));
        draw(set, cells);
        draw(set, cells);
        // Any test that uses this helper therefore also checks that the pattern was saved.
        assertTrue(SharedPreferenceUtils.getSharedPreferences().getGesturePwdState());
    }

    /** The connect type the main screen will start with (MainActivity keeps it in a static field). */
    private static ConnectType mainConnectType() throws Exception {
        Field f = MainActivity.class.getDeclaredField("mCurrentConnectType");
        f.setAccessible(true);
        // The field is static, so it is read with a null target.
        return (ConnectType) f.get(null);
    }
}
