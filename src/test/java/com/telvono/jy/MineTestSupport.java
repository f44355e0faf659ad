/*
 * Gives the Mine and order tests a fully logged-in user and the helpers they use to drive popups,
 * dialogs, option pickers and the photo gallery under Robolectric. logIn must run first: it
 * registers the account, saves the server token, fetches the IM credentials, logs into TUIKit and
 * caches the profile, all through the real API calls with blocking waits. The popup and dialog
 * helpers read whatever Robolectric last recorded as shown. The gallery helpers write a JPEG into
 * MatisseActivity's folder and later answer the screen's request for a result by clicking a row in
 * a MatisseActivity built from that request.
 */
package com.telvono.jy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.common.utils.MD5Utils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.telvono.jy.bean.ImVerifyInfoVo;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * A fully logged-in user (server token, IM login, cached profile as the Mine tab caches it), and
 * helpers for the popups, pickers and the gallery the Mine screens open.
 */
public abstract class MineTestSupport extends AppTestSupport {

    /**
     * One password for every test user; logIn registers with it in plain form and logs in with its
     * 32-character MD5, the form the login call is sent here.
     */
    protected static final String PASSWORD = "secret";

    /** Registers the phone's user and logs in as the login screen does; the Mine tab's cache too. */
    protected static void logIn(String phone) {
        registerUser(phone, PASSWORD);
        // The login sends the MD5 of the password and the "+86" country code; blockingFirst waits
        // for the first response, and only its token is kept.
        String token = NetHelper.INSTANCE.apiService().loginBy(phone, MD5Utils.strToMd5By32(PASSWORD), "+86")
                .compose(RxUtilKt.transformer()).blockingFirst().getToken();
        // The token is cached before getIMAuth runs, so the IM credentials are asked for after the
        // session is stored.
        UserCache.getInstance().saveCurrentUserToken(token);
        ImVerifyInfoVo im = NetHelper.INSTANCE.apiService().getIMAuth().compose(RxUtilKt.transformer()).blockingFirst();
        UserCache.getInstance().setIMParams(im.getAppid(), im.getUserSig(), im.getUuid());
        // A failed IM login throws AssertionError from the callback so the test fails; success
        // needs no action.
        TUIKit.login(im.getUuid(), im.getUserSig(), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        // The profile is fetched from the server only now, after the token is saved, and cached
        // the way the Mine tab caches it.
        UserCache.getInstance().saveUserCache(me());
    }

    /** The logged-in user as the server has them now. */
    protected static com.telvono.jy.bean.UserInfoBean.UserBean me() {
        // Blocks on the user-info call; it needs the token saved by logIn, and returns only the
        // inner user of the response.
        return NetHelper.INSTANCE.apiService().getUserInfo().compose(RxUtilKt.transformer()).blockingFirst().getUser();
    }

    protected static PopupWindow latestPopup() {
        // The last popup the application recorded, which may already be dismissed, or null if none
        // was ever shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the latest popup is showing and holds a view with this id. */
    protected static boolean popupWith(int id) {
        PopupWindow popup = latestPopup();
        // False rather than an exception when no popup exists, when it was dismissed, or when its
        // content lacks the id.
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
    }

    /** Clicks the popup's view with this id. */
    protected static void clickInPopup(int id) {
        // Expects popupWith(id) to have held; with no popup or no such view this throws
        // NullPointerException.
        latestPopup().getContentView().findViewById(id).performClick();
    }

    /** Waits until a click on the view opens a new dialog, and returns it. */
    protected static Dialog openDialog(View view) {
        // The dialog recorded before the click; a new dialog is detected only by the latest one no
        // longer being this instance.
        Dialog before = ShadowDialog.getLatestDialog();
        // The condition both clicks and checks, so every retry clicks the view again until a new
        // dialog appears.
        waitFor(() -> {
            view.performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the given rows, left to right, in an options picker, then confirms. */
    protected static void pickOptions(Dialog picker, int... rows) {
        // Collects the picker's ListViews depth first, so rows[0] goes to the leftmost column;
        // more rows than columns throws IndexOutOfBoundsException.
        List<ListView> columns = views(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.length; i++) {
            // Clicks by position with no row view, and passes the position as the item id too.
            columns.get(i).performItemClick(null, rows[i], rows[i]);
        }
        // Confirms with the button whose text is exactly 确定.
        clickText(picker.getWindow().getDecorView(), "确定");
    }

    protected static void clickText(View root, String text) {
        // Depth-first order, so the first TextView (buttons included, as they extend TextView)
        // with exactly this text is clicked and the rest are skipped.
        for (TextView view : views(root, TextView.class)) {
            // contentEquals compares the characters of any CharSequence, so styled text matches
            // when its characters equal the string.
            if (text.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Pre-order walk: the root comes before its children, each child's subtree in child order, so
     * the result follows the on-screen nesting.
     */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Puts a photo of noise (a few hundred KB as JPEG) into the device's gallery. */
    protected static File galleryPhoto(String name) throws IOException {
        File dir = MatisseActivity.galleryDir();
        // The folder may not exist yet; mkdirs creates it and its parents, and its result is not
        // checked.
        dir.mkdirs();
        // 800 by 800 pixels each set to a random colour is noise that JPEG compresses poorly,
        // which keeps the file large; seed 1 makes every run write the same image.
        BufferedImage image = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 800; y++) {
            for (int x = 0; x < 800; x++) {
                // In TYPE_INT_RGB the top byte of the int, the alpha, is dropped.
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Answers the gallery the screen opened for a result: picks the gallery's photo at index and
     * hands the result back to the screen.
     */
    protected static void pickFromGallery(Activity screen, int index) {
        // Takes the next intent the screen started for a result; if the screen started none, this
        // is null and the next line throws.
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        // setup drives the gallery through create, start and resume, as if the system had opened
        // it from that intent.
        Activity gallery = Robolectric.buildActivity(MatisseActivity.class, forResult.intent).setup().get();
        // Clicks row index of the gallery's first ListView, which sets the result read below.
        views(gallery.getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, index, index);
        Intent result = shadowOf(gallery).getResultIntent();
        // Hands the gallery's result code and intent to the screen as its activity result for the
        // intent it sent.
        shadowOf(screen).receiveResult(forResult.intent, shadowOf(gallery).getResultCode(), result);
    }

    protected static byte[] download(String url) throws IOException {
        // The stream is closed by try-with-resources; readAllBytes reads until end of stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
