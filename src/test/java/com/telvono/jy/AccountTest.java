/*
 * Robolectric tests that drive the login, register, password-reset and agreement screens by typing
 * into fields and clicking. Meanwhile, the backend the base class started answers the app's API
 * calls. That server lives for the whole class, so accounts made in earlier tests remain, and
 * every test uses its own phone number. Outcomes are read from the latest toast, the next started
 * screen, the user cache and direct API calls.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.library.common.utils.MD5Utils;
import com.telvono.jy.bean.LoginBean;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.login.ForgotPwdActivity;
import com.telvono.jy.ui.student.login.LoginActivity;
import com.telvono.jy.ui.student.login.RegisterActivity;
import com.telvono.jy.widget.web_view.WebViewActivitySupper;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, register, reset the password and read the agreement, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Toasts appear only after an async reply, so this polls through waitFor instead of asserting
     * at once.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Calls the login API as the app does, with the password hashed to its 32-character MD5 form
     * and the "+86" code. It applies the app's own transformer, whose errors errorOf reads.
     */
    private static Observable<LoginBean> login(String phone, String password) {
        return NetHelper.INSTANCE.apiService().loginBy(phone, MD5Utils.strToMd5By32(password), "+86")
                .compose(RxUtilKt.transformer());
    }

    /** The server's message when the call fails, null when it succeeds. */
    private static String errorOf(Observable<?> call) {
        try {
            // blockingFirst rethrows the stream's error as a RuntimeException; its message is what
            // the tests compare with the server's text.
            call.blockingFirst();
            return null;
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        // Registered through the API, so this test starts right at the login screen.
        registerUser("13900000002", "secret2");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13900000002");
        type(login, R.id.et_password, "wrong-one");
        view(login, R.id.tv_next).performClick();
        // Waits for the server's text as a toast, then checks that no screen was started and that
        // the cache holds no login.
        waitForToast("密码错误");
        assertNull(nextScreen());
        assertFalse(UserCache.getInstance().isLogin());
    }

    @Test
    public void registerByTheSmsCodeThenLogInWithTheNewPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Registration starts on the login screen itself, and the SMS code is read off the server
        // instead of a phone.
        view(login, R.id.tv_check_register).performClick();
        type(login, R.id.et_phone, "13900000003");
        view(login, R.id.tv_code).performClick();
        // lastSmsCode stays null until the app's send request has reached the server.
        waitFor(() -> server.lastSmsCode("+86", "13900000003", "register") != null);
        type(login, R.id.et_number, server.lastSmsCode("+86", "13900000003", "register"));
        ((CheckBox) view(login, R.id.cbUserAgreent)).setChecked(true);
        view(login, R.id.tv_next).performClick();

        Intent toRegister = waitForScreen();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        // receiveResult below finds this started-for-result entry by its intent, so login gets the
        // result under request code 100.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);

        Activity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.et_name, "新同学");
        type(register, R.id.et_password, "secret3");
        view(register, R.id.tv_register).performClick();
        waitFor(register::isFinishing);
        ShadowActivity shadowRegister = shadowOf(register);
        assertEquals(Activity.RESULT_OK, shadowRegister.getResultCode());

        // Hands RegisterActivity's result back to the login screen, which fills in the new
        // password.
        shadowOf(login).receiveResult(toRegister, shadowRegister.getResultCode(), shadowRegister.getResultIntent());
        assertEquals("secret3", ((TextView) view(login, R.id.et_password)).getText().toString());
        // clickAgain waits out the repeat-click guard, because tv_next was clicked moments before.
        clickAgain(view(login, R.id.tv_next));
        assertEquals(MainActivity.class.getName(), waitForScreen().getComponent().getClassName());

        // A fresh login screen already shows the phone of the last login, so it was stored beyond
        // the activity.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13900000003", ((TextView) view(again, R.id.et_phone)).getText().toString());
    }

    @Test
    public void registrationNeedsTheAgreementAndTheRightSmsCode() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.tv_check_register).performClick();
        type(login, R.id.et_phone, "13900000004");
        view(login, R.id.tv_code).performClick();
        waitFor(() -> server.lastSmsCode("+86", "13900000004", "register") != null);
        // Picks a code certain to differ from the one sent: 222222 if the real code is 111111,
        // otherwise 111111.
        String wrong = server.lastSmsCode("+86", "13900000004", "register").equals("111111") ? "222222" : "111111";
        type(login, R.id.et_number, wrong);

        // Without the agreement, the screen toasts at once and makes no server call, so no waiting
        // is needed.
        view(login, R.id.tv_next).performClick();
        assertEquals(login.getString(R.string.register_no_agree), ShadowToast.getTextOfLatestToast());

        ((CheckBox) view(login, R.id.cbUserAgreent)).setChecked(true);
        clickAgain(view(login, R.id.tv_next));
        waitForToast("验证码错误");
        assertNull(nextScreen());
    }

    @Test
    public void resetThePasswordBySmsCode() {
        // "retrieve" is the SMS type the reset flow uses, as the lookup below shows.
        registerUser("13900000005", "old-secret");
        Activity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(forgot, R.id.et_phone, "13900000005");
        view(forgot, R.id.tv_code).performClick();
        waitFor(() -> server.lastSmsCode("+86", "13900000005", "retrieve") != null);
        type(forgot, R.id.et_number, server.lastSmsCode("+86", "13900000005", "retrieve"));
        type(forgot, R.id.edPwd, "new-secret");
        type(forgot, R.id.edRePwd, "new-secret");
        view(forgot, R.id.tvSubmit).performClick();
        waitForToast("修改密码成功请重新登录");
        assertTrue(forgot.isFinishing());

        // Both logins go straight to the API: the new password succeeds, and the old one gets the
        // same error text as the wrong-password test.
        assertNull(errorOf(login("13900000005", "new-secret")));
        assertEquals("密码错误", errorOf(login("13900000005", "old-secret")));
    }

    @Test
    public void userInfoAnswersOnlyWithTheLoginToken() {
        registerUser("13900000006", "secret6");
        // With no token saved, the call fails with the server's session message; once the login
        // token is stored, it returns this user.
        assertEquals("登录已失效，请重新登录",
                errorOf(NetHelper.INSTANCE.apiService().getUserInfo().compose(RxUtilKt.transformer())));
        UserCache.getInstance().saveCurrentUserToken(login("13900000006", "secret6").blockingFirst().getToken());
        assertEquals("13900000006", NetHelper.INSTANCE.apiService().getUserInfo()
                .compose(RxUtilKt.transformer()).blockingFirst().getUser().getPhone());
    }

    @Test
    public void theAgreementLinkOpensTheWebScreen() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent this click starts is fed to a real WebViewActivitySupper, to check the title
        // and the address it carries.
        view(login, R.id.tvUserAgreement).performClick();
        Intent next = nextScreen();
        assertEquals(WebViewActivitySupper.class.getName(), next.getComponent().getClassName());

        Activity web = Robolectric.buildActivity(WebViewActivitySupper.class, next).setup().get();
        assertEquals("用户协议", ((TextView) view(web, R.id.tv_title)).getText().toString());
        assertEquals("https://www.studyapp.example/agreement", shadowOf((android.webkit.WebView) view(web, R.id.web_view)).getLastLoadedUrl());
    }
}
