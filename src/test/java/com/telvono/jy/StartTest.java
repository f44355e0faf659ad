/*
 * Checks where the app goes from a saved session: the splash, BaseActivity's IM auto-login, and
 * the forced offline. saveSession writes only a token and IM parameters into UserCache; imLogin
 * logs that user into TUIKit so the IM knows it. The splash routes to the tabs only for a user the
 * IM knows, and to login otherwise, clearing the session. Timing is driven by idling the main
 * looper for set durations.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.telvono.jy.comment.event.ForceOfflineEvent;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.ui.StartActivity;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Routing by the saved session: the splash, BaseActivity's IM auto-login and the forced offline.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    private static void saveSession(String imUser) {
        // The token and IM signature are only text in the cache; the server never issued them.
        UserCache.getInstance().saveCurrentUserToken("token-of-" + imUser);
        UserCache.getInstance().setIMParams(1400000001, "sig", imUser);
    }

    private static void imLogin(String imUser) {
        // Logs the IM user in first; without this the session counts as unknown to the IM.
        TUIKit.login(imUser, "sig", new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
    }

    @Test
    public void savedSessionOpensTheTabsAfterTheSplash() {
        saveSession("u-saved");
        imLogin("u-saved");
        Robolectric.buildActivity(StartActivity.class).setup();
        // After 1400 ms nothing has started; another 100 ms opens the tabs, so the splash moves on
        // between 1400 and 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, nextScreen());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void sessionTheImDoesNotKnowIsClearedAndLoginOpens() {
        // No IM login, so the IM does not know this user: login opens right away and the session
        // is cleared.
        saveSession("u-never-logged-in-here");
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent next = nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserCache.getInstance().isLogin());
    }

    @Test
    public void forcedOfflineLeavesTheTabsForLogin() {
        saveSession("u-forced");
        imLogin("u-forced");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Posting the event makes the tabs finish, start login and clear the session; the
        // controller is destroyed after the checks.
        EventBus.getDefault().post(new ForceOfflineEvent());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        assertFalse(UserCache.getInstance().isLogin());
        main.destroy();
    }
}
