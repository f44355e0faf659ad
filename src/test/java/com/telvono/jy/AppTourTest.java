/*
 * Walks one new user from the app's launcher entry through the splash screen and the login form
 * into the main tab host. At each hop it checks which screen is started next and that the previous
 * one is finishing. A user is registered on the server first, so the phone and password typed
 * later are accepted. Each screen reached is printed with its visible texts, and the last list is
 * checked for the five tab labels.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.tencent.imsdk.TIMManager;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app from the manifest's launcher with no saved session, as a person would: splash,
 * login screen, log in, the tab host. Prints each screen it reaches with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTourTest extends AppTestSupport {

    @Test
    public void launcherLeadsToLoginAndLoginToTheTabs() throws Exception {
        registerUser("13900000001", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is looked up through the package manager rather than named, so the
        // test follows whatever the manifest declares; get(0) takes the first match and throws if
        // none is declared.
        ResolveInfo start = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity splash = Robolectric.buildActivity(Class.forName(start.activityInfo.name).asSubclass(Activity.class)).setup().get();
        print(splash);

        // Advancing the main looper's clock by 1.5 seconds lets tasks the splash screen posted
        // with a delay of up to that long run, including the start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        print(login);
        type(login, R.id.et_phone, "13900000001");
        type(login, R.id.et_password, "secret1");
        view(login, R.id.tv_next).performClick();
        next = waitForScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserCache.getInstance().isLogin());
        // Logging in must also sign into the IM SDK under the IM id that was stored in the user
        // cache.
        assertEquals(UserCache.getInstance().getIMUUID(), TIMManager.getInstance().getLoginUser());
        assertTrue(login.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> texts = print(main);
        assertTrue(texts.containsAll(List.of("首页", "学习", "成长", "资料库", "我的")));
    }

    private static List<String> print(Activity activity) {
        List<String> texts = screenTexts(activity);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        return texts;
    }
}
