/*
 * Base class for the Robolectric tests. Once per class it starts the backend and sets the system
 * property holding its address. Before each test it clears the user cache singleton and the IM
 * login. After each test it drains the main looper so late replies land while their screens still
 * exist. The helpers turn the app's asynchronous work into polling loops on the main looper, add
 * shortcuts to register and log in through the API, and read what a screen shows.
 */
package com.telvono.jy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.common.utils.MD5Utils;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.telvono.jy.bean.LoginBean;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Starts the stand-in backend and points the app at it; helpers to wait for the app's async work.
 */
public abstract class AppTestSupport {

    /**
     * Static and shared by every test in a class; subclasses read SMS codes from it.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        IMCloud.reset();
        server = BackendServer.start(0);
        // Set once per class, before any of its tests runs.
        System.setProperty(MainApp.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test is a new start of the app: UserCache would keep the first application's
     * preferences, and the IM SDK its logged-in user.
     */
    @Before
    public void newProcess() throws Exception {
        // Field.set takes null as the target object because the field is static.
        Field instance = UserCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The result is ignored and both callbacks are empty, so a test starts whether or not
        // anyone was logged in.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** Clicks a view again once the app's 1 s repeat-click guard has passed. */
    protected static void clickAgain(View view) throws InterruptedException {
        // 1100 ms is the 1 s guard plus a 100 ms margin, and it is a real sleep, not looper time.
        Thread.sleep(1100);
        view.performClick();
    }

    /**
     * Scrolls the view into the window and taps its middle through the window, as a finger does: a
     * view laid over it takes the tap.
     */
    protected static void tap(View view) {
        // Lets pending layout and frames run first, so the view has its final size and position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // With immediate true, scrolling ancestors jump without animating, so the location read
        // next is already final.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and one point, a zero-length tap; dispatching from the
        // root lets hit-testing choose whatever view lies on top there.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        // Runs the click handlers and whatever they posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    /**
     * Lets replies still on their way reach their screens while this test's app is up, so that none
     * arrives during the next test's start, when there is no application yet.
     */
    @After
    public void settle() throws InterruptedException {
        // Loops until the main looper has stayed idle for 150 ms, or until 2 s have passed in all.
        // Each time it finds work, it runs it and restarts the quiet window; for example, a reply
        // arriving at 100 ms moves the earliest finish to 250 ms.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 2_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 150 && System.currentTimeMillis() < end) {
            if (!main.isIdle()) {
                main.idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    /**
     * Each round first runs everything queued on the main looper, so callbacks posted by
     * background threads execute before the condition is checked. It then sleeps 20 ms of real
     * time so network threads can progress. The timeout error carries the latest toast, to show
     * what the app last said.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a user through the app's own API, reading the SMS code off the stand-in server. */
    protected static void registerUser(String phone, String password) {
        // Both calls block until their reply, so the code is already on the server when it is
        // read.
        NetHelper.INSTANCE.apiService().sendSmsBy(phone, "register", "+86")
                .compose(RxUtilKt.transformerSingle()).blockingFirst();
        String code = server.lastSmsCode("+86", phone, "register");
        // The third argument is passed empty, and the password is hashed the same way the app
        // hashes it.
        NetHelper.INSTANCE.apiService().register("学生" + phone, phone, "", MD5Utils.strToMd5By32(password),
                code, "+86").compose(RxUtilKt.transformerSingle()).blockingFirst();
    }

    /**
     * Registers a student and logs them in as the app would (token in UserCache, IM logged in);
     * returns the login token.
     */
    protected static String logInNewStudent(String phone) {
        registerUser(phone, "secret");
        // Logs in with the same fixed password registerUser was just given, through the same API
        // and hash.
        String token = NetHelper.INSTANCE.apiService().loginBy(phone, MD5Utils.strToMd5By32("secret"), "+86")
                .compose(RxUtilKt.<LoginBean>transformer()).blockingFirst().getToken();
        UserCache.getInstance().saveCurrentUserToken(token);
        // Stores the IM parameters and logs into TUIKit with the same user id, "u" plus the phone;
        // a login error throws an AssertionError from the callback.
        UserCache.getInstance().setIMParams(1400000001, "sig", "u" + phone);
        TUIKit.login("u" + phone, "sig", new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        return token;
    }

    /**
     * The next screen the app started, or null; intents without a component (the system's
     * permission dialog) are skipped.
     */
    protected static Intent nextScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Each getNextStartedActivity call removes that intent, so nextScreen consumes both what
        // it returns and what it skips.
        do {
            intent = app.getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits for the app to start a screen and returns its intent. */
    protected static Intent waitForScreen() {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand the intent out, since a lambda cannot assign a local
        // variable.
        waitFor(() -> (next[0] = nextScreen()) != null);
        return next[0];
    }

    /**
     * Unchecked: T must match the view's real class, or a ClassCastException follows where the
     * result is used.
     */
    protected static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * setText fires the field's TextWatchers as typing would, but sends no key events and changes
     * no focus.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts of the screen's shown TextViews (buttons and inputs too), in layout order. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so none of the texts under it count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper, frames included, until a shown view has this text; returns it. */
    protected static TextView waitForText(Activity activity, String text) {
        TextView[] found = new TextView[1];
        waitFor(() -> {
            // idleFor advances the looper clock 50 ms each round, so animations and delayed posts
            // move on even when nothing else is queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (found[0] = find(activity.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the full text exactly; the first hit in depth-first layout order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
