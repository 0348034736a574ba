/*
 * Robolectric tests that walk the account flows through real activities against a cloud server
 * started through StandIns. The server writes its state to a properties file, and the tests read
 * that file back to get SMS codes and to check passwords and tokens. Screens are opened with
 * open(), which records each controller for tearDown to close. Navigation is followed with
 * started(), which waits for and consumes the next started intent. Outcomes that depend on cloud
 * replies are awaited by polling toasts or started intents, not asserted right after a click.
 * LoginManger preferences and GlobalApplication statics outlive a test, so both setUp and tearDown
 * sign out, and tearDown resets the statics.
 */
package com.quarolor.quarolor.login;

import static com.quarolor.testing.StandIns.PASSWORD;
import static com.quarolor.testing.StandIns.PHONE;
import static com.quarolor.testing.StandIns.SERIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.activity.AccountDetailActivity;
import com.quarolor.quarolor.aboutme.activity.SettingActivity;
import com.quarolor.quarolor.login.activity.CreatePwdActivity;
import com.quarolor.quarolor.login.activity.LoginActivity;
import com.quarolor.quarolor.login.activity.RegisterActivity;
import com.quarolor.quarolor.main.activity.CheckTokenDialogActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.main.activity.WelcomeActivity;
import com.quarolor.quarolor.main.service.CheckTokenService;
import com.quarolor.quarolor.secure.activity.SecurityCenterActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs through their screens, against the cloud stand-in: launch with a
 * saved token, log in, register, recover and change the password, change the phone, the account
 * screen, log out and the expired-login prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Has no account when the cloud starts, so registration and phone binding can succeed with it;
     * PHONE is the number already taken.
     */
    private static final String NEW_PHONE = "13900000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller open() builds, closed together by StandIns.closeAll in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private File state;

    @Before
    public void setUp() throws Exception {
        signOut();
        // Only the unique temporary path is wanted; the file is deleted so nothing exists at that
        // path before the cloud writes its state there.
        state = File.createTempFile("cloud", ".properties");
        state.delete();
        // User 1 is the one StandIns adds; it owns the box.
        StandIns.startCloud("--state", state.getPath(), "--set", "device." + SERIAL + ".owner=1");
    }

    @After
    public void tearDown() {
        StandIns.closeAll(opened);
        StandIns.stopAll();
        // Static application state would otherwise carry the previous test's screens, devices and
        // connection into the next one.
        GlobalApplication.activitys.clear();
        GlobalApplication.deviceInfos = null;
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.connectType = ConnectType.Init;
        // Restored to true, the value the next test starts from.
        CheckTokenService.tokenValid = true;
        // The returned intents are discarded; these calls are made only for their effect on the
        // classes' state.
        MainActivity.newIntent(app, null);
        LoginActivity.newIntent(app, LoginActivity.LOGIN);
        state.delete();
        signOut();
    }

    /** The app keeps its preferences object across tests: no account is left signed in. */
    private static void signOut() {
        LoginManger.saveUserToken("");
        LoginManger.saveUserID("");
        LoginManger.saveUserPhone("");
    }

    @Test
    public void launchSignsInWithTheSavedTokenOnlineAndFromTheLocalListOffline() throws Exception {
        // Logging in saves a token and a device list; deviceInfos is nulled so the assertions
        // prove the welcome screen loaded the list itself.
        signIn(PHONE, PASSWORD);
        GlobalApplication.deviceInfos = null;
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
        assertEquals(SERIAL, GlobalApplication.deviceInfos.getData().get(0).getSerial());

        // Offline the token cannot be checked: the devices saved at the first launch are used.
        StandIns.stopAll();
        GlobalApplication.deviceInfos = null;
        welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
        assertEquals(SERIAL, GlobalApplication.deviceInfos.getData().get(0).getSerial());
    }

    @Test
    public void launchWithoutAUsableTokenOffersLoginAndRegister() throws Exception {
        // With no saved token, the login and register panel shows at once.
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.layout_welcome).getVisibility());

        // The cloud rejects this token, so the panel appears only after the check fails.
        LoginManger.saveUserToken("expired-token");
        welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        final View panel = welcome.findViewById(R.id.layout_welcome);
        StandIns.waitFor("the login panel", 10, () -> panel.getVisibility() == View.VISIBLE);
        Thread.sleep(3500); // the 3 s decision must not leave the screen
        // After sleeping past the delay, idle runs any delayed task due on the main looper, so a
        // null next activity shows that no launch was scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        click(welcome, R.id.login_btn);
        assertEquals(LoginActivity.class.getName(), started(welcome).getComponent().getClassName());
    }

    @Test
    public void logInOpensMainWithTheAccountsDevices() throws Exception {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, LoginActivity.LOGIN));
        type(login, R.id.userEdit, PHONE);
        type(login, R.id.pwdEdit, PASSWORD);
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertFalse(LoginManger.getUserToken().isEmpty());
        assertEquals(SERIAL, GlobalApplication.deviceInfos.getData().get(0).getSerial());
    }

    @Test
    public void logInRefusesABadNumberOrPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, LoginActivity.LOGIN));
        // Seven digits fail the local number check, so the toast is already shown and no wait is
        // needed.
        type(login, R.id.userEdit, "1234567");
        type(login, R.id.pwdEdit, PASSWORD);
        click(login, R.id.login_btn);
        assertEquals(app.getString(R.string.input_right_phone_number), ShadowToast.getTextOfLatestToast());

        type(login, R.id.userEdit, PHONE);
        // A wrong password is refused by the cloud: the toast is awaited, no token is stored and
        // no screen opens.
        type(login, R.id.pwdEdit, "wrong1");
        click(login, R.id.login_btn);
        waitForToast(app.getString(R.string.user_name_error));
        assertTrue(LoginManger.getUserToken().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        click(welcome, R.id.register_btn);
        RegisterActivity register = open(RegisterActivity.class, started(welcome));
        // "register" is the purpose part of the key under which the cloud stores this code.
        CreatePwdActivity create = open(CreatePwdActivity.class, verify(register, NEW_PHONE, "register"));
        type(create, R.id.pwdEdit, "abc123");
        type(create, R.id.checkpwdEdit, "abc123");
        click(create, R.id.sure_btn);
        assertEquals(LoginActivity.class.getName(), started(create).getComponent().getClassName());
        // The new account's password is read from the cloud's own state, not from the app.
        assertEquals("abc123", passwordOf(NEW_PHONE));
    }

    @Test
    public void registrationRefusesATakenNumberAWrongCodeAndAWeakPassword() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, RegisterActivity.newIntent(app, 1, ""));
        type(register, R.id.phoneEdit, PHONE);
        click(register, R.id.countDownBtn);
        waitForToast(app.getString(R.string.user_exits));

        type(register, R.id.phoneEdit, NEW_PHONE);
        click(register, R.id.countDownBtn);
        waitForToast(app.getString(R.string.sms_send_successed));
        String code = sentCode("register", NEW_PHONE);
        // A wrong code is made by changing the first digit: one starting with '1' becomes '2', any
        // other becomes '1', so "483920" turns into "183920".
        type(register, R.id.pwdEdit, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(register, R.id.register_btn);
        waitForToast(app.getString(R.string.incorrent_code));
        assertNull(shadowOf(register).getNextStartedActivity());

        CreatePwdActivity create = open(CreatePwdActivity.class, CreatePwdActivity.newIntent(app, NEW_PHONE, 1));
        // Letters only, one kind of character, which the app's password rule refuses before any
        // request is made.
        type(create, R.id.pwdEdit, "abcdef");
        type(create, R.id.checkpwdEdit, "abcdef");
        click(create, R.id.sure_btn);
        assertEquals("数字、字母、符号至少包含两种,密码长度为6~20位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, LoginActivity.LOGIN));
        click(login, R.id.forget_pwd_txt);
        RegisterActivity register = open(RegisterActivity.class, started(login));
        CreatePwdActivity create = open(CreatePwdActivity.class, verify(register, PHONE, "changepwd"));
        type(create, R.id.pwdEdit, "newpass1");
        type(create, R.id.checkpwdEdit, "newpass1");
        click(create, R.id.sure_btn);
        assertEquals(LoginActivity.class.getName(), started(create).getComponent().getClassName());
        assertEquals("newpass1", passwordOf(PHONE));
    }

    @Test
    public void signInScreensShowTheirOwnBarWithNoActionBarOverIt() throws Exception {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, LoginActivity.LOGIN));
        click(login, R.id.forget_pwd_txt);
        RegisterActivity register = open(RegisterActivity.class, started(login));
        // The title shows that the forgotten-password link opened the register screen in its
        // recovery form.
        assertEquals("找回密码", text(register, R.id.titleTxt));
        CreatePwdActivity create = open(CreatePwdActivity.class, CreatePwdActivity.newIntent(app, PHONE, 1));
        // Each screen must have no support action bar and must finish through its own back view.
        for (AppCompatActivity screen : new AppCompatActivity[]{login, register, create}) {
            assertNull(screen.getSupportActionBar());
            click(screen, R.id.back);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void passwordChangeCodeComesByVoiceCall() throws Exception {
        signIn(PHONE, PASSWORD);
        AccountDetailActivity account = open(AccountDetailActivity.class, new Intent(app, AccountDetailActivity.class));
        click(account, R.id.changePwd);
        RegisterActivity register = open(RegisterActivity.class, started(account));
        // The code asked for by voice call is stored under the same "changepwd" key as an SMS
        // code.
        click(register, R.id.voiceTxt);
        waitForToast("转接成功，请稍等");
        type(register, R.id.pwdEdit, sentCode("changepwd", PHONE));
        click(register, R.id.register_btn);
        assertEquals(CreatePwdActivity.class.getName(), started(register).getComponent().getClassName());
    }

    @Test
    public void changedPasswordEndsTheSession() throws Exception {
        signIn(PHONE, PASSWORD);
        AccountDetailActivity account = open(AccountDetailActivity.class, new Intent(app, AccountDetailActivity.class));
        click(account, R.id.changePwd);
        RegisterActivity register = open(RegisterActivity.class, started(account));
        // The screen comes filled with the signed-in user's phone.
        assertEquals(PHONE, text(register, R.id.phoneEdit));
        CreatePwdActivity create = open(CreatePwdActivity.class, verify(register, PHONE, "changepwd"));
        type(create, R.id.pwdEdit, "newpass2");
        type(create, R.id.checkpwdEdit, "newpass2");
        click(create, R.id.sure_btn);
        Intent login = started(create);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // A changed password clears the local token as well as saving the new password in the
        // cloud.
        assertTrue(LoginManger.getUserToken().isEmpty());
        assertEquals("newpass2", passwordOf(PHONE));

        // The sign-in screen that follows has no way back: the back key leaves it open.
        LoginActivity relogin = open(LoginActivity.class, login);
        // A full press is sent, because the back action runs on key up.
        relogin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        relogin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(relogin.isFinishing());
    }

    @Test
    public void passwordChangeRefusesAMismatchAndTheOldPassword() throws Exception {
        // An old password that passes the app's rule (two kinds of characters).
        StandIns.startCloud("--state", state.getPath(), "--user", PHONE + ":abc123");
        signIn(PHONE, "abc123");
        // The screen is opened directly, so the first check runs on it without any SMS step.
        CreatePwdActivity create = open(CreatePwdActivity.class, CreatePwdActivity.newIntent(app, PHONE, 2));
        type(create, R.id.pwdEdit, "abc1234");
        // The two entries differ, which is caught on the device before any request.
        type(create, R.id.checkpwdEdit, "abc1235");
        click(create, R.id.sure_btn);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // The entries now match but equal the old password, which the cloud refuses; the token
        // stays and no screen opens.
        type(create, R.id.pwdEdit, "abc123");
        type(create, R.id.checkpwdEdit, "abc123");
        click(create, R.id.sure_btn);
        waitForToast("新密码不能与旧密码相同");
        assertFalse(LoginManger.getUserToken().isEmpty());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        signIn(PHONE, PASSWORD);
        AccountDetailActivity account = open(AccountDetailActivity.class, new Intent(app, AccountDetailActivity.class));
        click(account, R.id.changePhone);
        RegisterActivity oldPhone = open(RegisterActivity.class, started(account));
        assertEquals(PHONE, text(oldPhone, R.id.phoneEdit));
        // Verifying the old phone opens a second register screen for the new number and finishes
        // the first.
        RegisterActivity newPhone = open(RegisterActivity.class, verify(oldPhone, PHONE, "newmobile"));
        assertTrue(oldPhone.isFinishing());
        type(newPhone, R.id.phoneEdit, NEW_PHONE);
        ShadowToast.reset(); // the old phone's "code sent" is still the latest toast
        click(newPhone, R.id.countDownBtn);
        waitForToast(app.getString(R.string.sms_send_successed));
        // Binding the new number uses the "bindmobile" code, not the "newmobile" one sent to the
        // old phone.
        type(newPhone, R.id.pwdEdit, sentCode("bindmobile", NEW_PHONE));
        click(newPhone, R.id.register_btn);
        waitForToast(app.getString(R.string.change_phone_success));
        assertTrue(newPhone.isFinishing());
        assertEquals(NEW_PHONE, LoginManger.getUserPhone());
        // The account keeps its password under its new number.
        assertEquals(PASSWORD, passwordOf(NEW_PHONE));
    }

    @Test
    public void accountScreenShowsThePhoneAndLeadsToTheSecurityCentre() throws Exception {
        // Only the phone is saved, with no sign-in; both views show it.
        LoginManger.saveUserPhone(PHONE);
        AccountDetailActivity account = open(AccountDetailActivity.class, new Intent(app, AccountDetailActivity.class));
        assertEquals(PHONE, text(account, R.id.acountName));
        assertEquals(PHONE, text(account, R.id.userPhone));
        click(account, R.id.gesture_pwd);
        assertEquals(SecurityCenterActivity.class.getName(), started(account).getComponent().getClassName());
    }

    @Test
    public void logOutEndsTheSessionOnTheCloudAndHere() throws Exception {
        signIn(PHONE, PASSWORD);
        String token = LoginManger.getUserToken();
        logOut();
        assertTrue(LoginManger.getUserToken().isEmpty());
        // The cloud state no longer holds the key for the old token, so the session ended on the
        // server too.
        assertNull(cloudState().getProperty("token." + token));

        // With the cloud unreachable the session still ends here.
        LoginManger.saveUserToken(token);
        StandIns.stopAll();
        logOut();
        assertTrue(LoginManger.getUserToken().isEmpty());
    }

    @Test
    public void expiredLoginOpensTheReLoginPrompt() throws Exception {
        LoginManger.saveUserToken("expired-token");
        LoginManger.saveUserID("1");
        // The check interval is read from a private static long and lowered to 200 so the check
        // runs soon; finally restores it for the tests that follow.
        Field sleep = CheckTokenService.class.getDeclaredField("SELLP_TIME");
        sleep.setAccessible(true);
        long period = sleep.getLong(null);
        sleep.setLong(null, 200);
        // The service is created and sent one start command with flags 0 and start id 1.
        ServiceController<CheckTokenService> service = Robolectric.buildService(CheckTokenService.class,
                CheckTokenService.newInstance(app)).create().startCommand(0, 1);
        try {
            // The prompt is started by the service, so the wait reads the application's started
            // activities, not an activity's.
            StandIns.waitFor("the prompt", 20, () -> shadowOf(app).peekNextStartedActivity() != null);
            Intent prompt = shadowOf(app).getNextStartedActivity();
            assertEquals(CheckTokenDialogActivity.class.getName(), prompt.getComponent().getClassName());
            CheckTokenDialogActivity dialog = open(CheckTokenDialogActivity.class, prompt);
            assertEquals("当前状态已失效，请重新登录", text(dialog, R.id.tv_content));
            // By the time the prompt shows, the expired token has already been removed.
            assertTrue(LoginManger.getUserToken().isEmpty());
            click(dialog, R.id.dialog_btn_left);
            assertEquals(LoginActivity.class.getName(), started(dialog).getComponent().getClassName());
            // After the prompt the service is expected to stop itself.
            StandIns.waitFor("the check to stop", 20, () -> shadowOf(service.get()).isStoppedBySelf());
        } finally {
            sleep.setLong(null, period);
        }
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before its views are used.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The next screen the activity (or the app) opened, waiting for it. */
    private Intent started(final Activity from) throws Exception {
        // peek leaves the intent in place while polling; get then consumes it, so a later call
        // sees the next one.
        StandIns.waitFor("a screen opened by " + from, 20, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text ends the wait
        // at once; changeTheBoundPhone resets toasts for that reason.
        StandIns.waitFor("toast " + text, 20, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for the SMS code on the register screen, types the one the cloud sent, and returns the next screen. */
    private Intent verify(RegisterActivity register, String phone, String purpose) throws Exception {
        type(register, R.id.phoneEdit, phone);
        // The send must succeed before the code is read, because the cloud writes it to its state
        // only then.
        click(register, R.id.countDownBtn);
        waitForToast(app.getString(R.string.sms_send_successed));
        type(register, R.id.pwdEdit, sentCode(purpose, phone));
        click(register, R.id.register_btn);
        return started(register);
    }

    private Properties cloudState() throws Exception {
        // The file is read again on every call, so it shows the cloud's latest writes.
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(state)) {
            p.load(in);
        }
        return p;
    }

    /** The password the cloud holds for the account with this phone. */
    private String passwordOf(String phone) throws Exception {
        Properties p = cloudState();
        for (String key : p.stringPropertyNames()) {
            // Keys look like user.1.mobile; when the value is the phone, user.1.password holds
            // that account's password; null means no account has it.
            if (key.matches("user\\.\\d+\\.mobile") && phone.equals(p.getProperty(key))) {
                return p.getProperty(key.replace(".mobile", ".password"));
            }
        }
        return null;
    }

    private String sentCode(String purpose, String phone) throws Exception {
        // The value under, for example, code.register.13900000001 starts with the code, and
        // anything after the first space is dropped.
        return cloudState().getProperty("code." + purpose + "." + phone).split(" ")[0];
    }

    /** Logs in on the login screen and checks that the main screen opens. */
    private void signIn(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, LoginActivity.LOGIN));
        type(login, R.id.userEdit, phone);
        type(login, R.id.pwdEdit, password);
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    private void logOut() throws Exception {
        SettingActivity setting = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(setting, R.id.exit_login_txt);
        // Logging out asks for confirmation in a dialog, and its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(setting).getComponent().getClassName());
    }
}
