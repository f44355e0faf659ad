/*
 * Covers the account side of the Mine tab under Robolectric: the profile, password change, eye
 * care, language, log-out, update download and the institution form. Each test logs in as its own
 * user, drives a screen through its views, popups and dialogs, and then checks the labels shown,
 * the server's record and what UserCache holds. Some tests swap state between steps: the language
 * test restarts the process after each choice, and the gallery tests grant storage permissions
 * before any pick. The small helpers read labels, turn a failed login into its message, spot the
 * eye-care overlay and check that a set of texts appears on a screen.
 */
package com.telvono.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.common.utils.MD5Utils;
import com.telvono.jy.bean.UserInfoBean;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.GsonTypeAdapterFactory;
import com.telvono.jy.http.HttpUtils;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.google.android.material.tabs.TabLayout;
import com.telvono.jy.ui.StartActivity;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.login.LoginActivity;
import com.telvono.jy.ui.student.mine.AboutActivity;
import com.telvono.jy.ui.student.mine.AccountActivity;
import com.telvono.jy.ui.student.mine.AdvancedSetActivity;
import com.telvono.jy.ui.student.mine.InstitutionsInActivity;
import com.telvono.jy.ui.student.mine.LanguageSetActivity;
import com.telvono.jy.ui.student.mine.MessageSetActivity;
import com.telvono.jy.ui.student.mine.MineInfoActivity;
import com.telvono.jy.ui.student.mine.ModifyPasswordActivity;
import com.telvono.jy.ui.student.mine.OurFragment;
import com.telvono.jy.ui.student.mine.SettingActivity;
import com.telvono.jy.widget.poup.BasePoupDialog;
import com.telvono.jy.widget.poup.EditorNickNamePoup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The Mine tab's account side: profile, password, settings, about and update, institution onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends MineTestSupport {

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Granted before any gallery pick so the screens that read picked files have storage access.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theMineTabShowsTheUserAsTheServerHasThem() throws Exception {
        logIn("13900000800");
        // The profile is changed through the raw API before MainActivity exists, so the tab must
        // show the server's values. UserCache must also be updated to match them.
        HttpUtils.getApi().editUserInfo("新名字", null, "签名", null, null).execute();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) view(main, R.id.tab_main)).getTabAt(4).select();
        // tvName exists only after the Mine tab's view is made, hence the null check inside the
        // wait.
        waitFor(() -> main.findViewById(R.id.tvName) != null && text(main, R.id.tvName).equals("新名字"));
        assertEquals("签名", text(main, R.id.tvSign));
        assertEquals("新名字", UserCache.getInstance().getUserCache().getUserCacheInfo().getName());

        // the tab's view made again, as when it comes back from the back stack
        FragmentManager fragments = ((AppCompatActivity) main).getSupportFragmentManager();
        // Detaching and then attaching destroys and rebuilds the fragment's view while keeping the
        // fragment, and the rebuilt view must still show the name.
        Fragment mine = fragments.getFragments().stream().filter(f -> f instanceof OurFragment).findFirst().get();
        fragments.beginTransaction().detach(mine).commitNow();
        fragments.beginTransaction().attach(mine).commitNow();
        assertEquals("新名字", text(main, R.id.tvName));
    }

    @Test
    public void aReplyValueOfTheWrongShapeIsSkippedAndTheRestIsRead() {
        // Gson is built with the app's adapter factory. name arrives as an object and address as
        // an array, both the wrong shape for the bean, yet sex is still read as 2.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
        UserInfoBean.UserBean user = gson.fromJson(
                "{\"name\":{\"first\":\"小\",\"last\":\"明\"},\"address\":[\"广东省\",\"深圳市\"],\"sex\":2}",
                UserInfoBean.UserBean.class);
        assertEquals(2, user.getSex());
    }

    @Test
    public void aNicknamePopupShownAgainStillConfirmsAndClearsAndADialogTakesNullTexts() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda store the confirmed text, since captured locals must
        // be effectively final.
        String[] confirmed = new String[1];
        EditorNickNamePoup popup = new EditorNickNamePoup.Builder(host)
                .setConfirmClickListener((window, text) -> confirmed[0] = text).build();
        // Showing, dismissing and showing again checks that confirm and clear still work on a
        // popup shown a second time.
        popup.showPopupWindow();
        popup.dismiss();
        popup.showPopupWindow();
        EditText name = popup.findViewById(R.id.edNickName);
        name.setText("小明");
        popup.findViewById(R.id.tvConfirm).performClick();
        assertEquals("小明", confirmed[0]);
        popup.findViewById(R.id.ivClear).performClick();
        assertEquals("", name.getText().toString());

        // Null message and button texts must not stop the dialog from showing.
        BasePoupDialog dialog = new BasePoupDialog.Builder(host).withMessage(null).withRightText(null).withLeftText(null).build();
        dialog.showPopupWindow();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void editNicknameSexBirthdayRegionAndSignature() {
        logIn("13900000801");
        Activity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();

        // Each field is edited through its own popup or dialog and its label is waited for. The
        // server's record and the cache are then compared at the end.
        view(info, R.id.viewNickname).performClick();
        ((EditText) latestPopup().getContentView().findViewById(R.id.edNickName)).setText("小明");
        clickInPopup(R.id.tvConfirm);
        waitFor(() -> text(info, R.id.tvNickName).equals("小明"));

        view(info, R.id.viewSex).performClick();
        // Choosing viewWoman shows "女" and is stored as sex 2.
        clickInPopup(R.id.viewWoman);
        waitFor(() -> text(info, R.id.tvSex).equals("女"));

        Dialog birthday = openDialog(view(info, R.id.viewBirthday));
        // DatePicker months are zero-based, so month 4 is shown as 05 and month 10 as 11. Each new
        // birthday must also update the zodiac sign after the age.
        views(birthday.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(2005, 4, 20);
        birthday.findViewById(R.id.tvSure).performClick();
        waitFor(() -> text(info, R.id.tvBirthday).equals("2005-05-20"));
        assertTrue(text(info, R.id.tvAge).endsWith("岁 金牛座"));
        Dialog again = openDialog(view(info, R.id.viewBirthday));
        views(again.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(2000, 10, 25);
        again.findViewById(R.id.tvSure).performClick();
        waitFor(() -> text(info, R.id.tvBirthday).equals("2000-11-25"));
        assertTrue(text(info, R.id.tvAge).endsWith("岁 射手座"));

        // The region picker is given rows 2, 1, 2, the same path as in the address tests, but here
        // the result is shown with spaces between the parts.
        pickOptions(openDialog(view(info, R.id.viewAddress)), 2, 1, 2);
        waitFor(() -> text(info, R.id.tvAddress).equals("广东省 深圳市 南山区"));

        view(info, R.id.viewSign).performClick();
        ((EditText) latestPopup().getContentView().findViewById(R.id.edInputContent)).setText("好好学习");
        clickInPopup(R.id.tvConfirm);
        waitFor(() -> text(info, R.id.tvSignText).equals("好好学习"));

        com.telvono.jy.bean.UserInfoBean.UserBean me = me();
        assertEquals("小明", me.getName());
        assertEquals(2, me.getSex());
        assertEquals("2000-11-25", me.getBirthday());
        assertEquals("广东省 深圳市 南山区", me.getAddress());
        assertEquals("好好学习", me.getContent());
        assertEquals("小明", UserCache.getInstance().getUserCache().getUserCacheInfo().getName());
    }

    @Test
    public void aNicknameOverThePopupsLimitIsCutBack() {
        logIn("13900000802");
        Activity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        view(info, R.id.viewNickname).performClick();
        EditText name = latestPopup().getContentView().findViewById(R.id.edNickName);
        // Eleven characters are typed; the popup keeps the first ten and shows a toast about the
        // limit.
        name.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", name.getText().toString());
        assertEquals("最多只能输入10个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAvatarIsCompressedUploadedAndKept() throws Exception {
        logIn("13900000803");
        File photo = galleryPhoto("avatar.jpg");
        grantStorage();
        Activity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        view(info, R.id.viewAvatar).performClick();
        pickFromGallery(info, 0);

        // The upload is asynchronous: first the server must hold an avatar, then the cache must
        // hold the same URL.
        waitFor(() -> !me().getAvatar().isEmpty());
        String avatar = me().getAvatar();
        waitFor(() -> avatar.equals(UserCache.getInstance().getUserCache().getUserCacheInfo().getAvatar()));
        byte[] uploaded = download(avatar);
        // The uploaded file must be smaller than the photo and start with 0xFF 0xD8, the JPEG
        // start-of-image marker.
        assertTrue(uploaded.length < photo.length());
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
    }

    @Test
    public void changeThePasswordWithTheRightOldOneOnly() {
        logIn("13900000804");
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // A wrong old password shows "原密码错误" once the request's popup has closed, and the screen
        // stays open.
        type(modify, R.id.edOldPwd, "wrong");
        type(modify, R.id.edNewPwd, "newer");
        type(modify, R.id.edConfirmPwd, "newer");
        view(modify, R.id.btnSure).performClick();
        waitFor(() -> !latestPopup().isShowing());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        // With the right old password the screen closes. After that only the new password logs in,
        // and the old one fails with "密码错误".
        type(modify, R.id.edOldPwd, PASSWORD);
        view(modify, R.id.btnSure).performClick();
        waitFor(modify::isFinishing);
        assertEquals(null, loginError("13900000804", "newer"));
        assertEquals("密码错误", loginError("13900000804", PASSWORD));
    }

    /**
     * Returns null on a successful login, or the message of the exception that blockingFirst
     * throws on failure. The password is sent as its 32-character MD5 string.
     */
    private static String loginError(String phone, String password) {
        try {
            NetHelper.INSTANCE.apiService().loginBy(phone, MD5Utils.strToMd5By32(password), "+86")
                    .compose(RxUtilKt.transformer()).blockingFirst();
            return null;
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void eyeCareCoversEveryScreenUntilTurnedOff() throws Exception {
        logIn("13900000805");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first click turns eye care on. A screen built afterwards must carry the overlay.
        view(setting, R.id.ivEye).performClick();
        assertTrue(view(setting, R.id.ivEye).isSelected());
        assertTrue(hasEyeOverlay(Robolectric.buildActivity(AboutActivity.class).setup().get()));

        // A second click turns it off in UserCache, and screens built after that have no overlay.
        clickAgain(view(setting, R.id.ivEye));
        assertFalse(UserCache.getInstance().isUseEye());
        assertFalse(hasEyeOverlay(Robolectric.buildActivity(AboutActivity.class).setup().get()));
    }

    /**
     * Counts as the overlay only when the content's last child is a FrameLayout with a
     * ColorDrawable background of non-zero alpha.
     */
    private static boolean hasEyeOverlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no children the index is -1 and getChildAt returns null, so the check gives false.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof FrameLayout && last.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) last.getBackground()).getAlpha() > 0;
    }

    @Test
    public void aChosenLanguageShowsOnTheTabsTheMineTabAndItsScreensUntilFollowSystem() throws Exception {
        logIn("13900000806");
        // The English row is stored as language setting 2. After the restart the start screen's
        // first locale is "en" and every screen listed reads in English.
        chooseLanguage(R.id.viewEN);
        assertEquals(2, UserCache.getInstance().getLanaugeConfig());
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("en", start.getResources().getConfiguration().getLocales().get(0).getLanguage());
        reads(mineTab(), "Home", "Learn", "Me", "My orders", "Recently watched", "Coupons", "About us", "Institution onboarding");
        reads(Robolectric.buildActivity(SettingActivity.class).setup().get(), "Settings", "Eye care mode", "Language", "Log out");
        reads(Robolectric.buildActivity(MessageSetActivity.class).setup().get(), "Notifications", "Receive new message notifications");
        reads(Robolectric.buildActivity(LanguageSetActivity.class).setup().get(), "Language", "Follow system", "Done");
        reads(Robolectric.buildActivity(AdvancedSetActivity.class).setup().get(), "Advanced settings", "UDP transport");
        reads(Robolectric.buildActivity(AccountActivity.class).setup().get(), "Account security", "Account", "Change password");
        reads(Robolectric.buildActivity(AboutActivity.class).setup().get(), "About us", "Check for updates", "Privacy policy");

        // Traditional Chinese must show on the tabs and the settings screen too.
        chooseLanguage(R.id.viewZHTW);
        reads(mineTab(), "首頁", "我的訂單", "機構入駐");
        reads(Robolectric.buildActivity(SettingActivity.class).setup().get(), "設定", "護眼模式", "登出");

        // Following the system brings the simplified Chinese texts back.
        chooseLanguage(R.id.viewDefault);
        reads(mineTab(), "首页", "我的", "我的订单", "机构入驻");
        reads(Robolectric.buildActivity(SettingActivity.class).setup().get(), "设置", "护眼模式", "退出登录");
    }

    /** Chooses the language in 多语言 and confirms; the app restarts as a new process. */
    private void chooseLanguage(int row) throws Exception {
        // Picks the row, confirms with the title's right button and then the popup. StartActivity
        // must be relaunched and the language screen finished before newProcess runs.
        Activity language = Robolectric.buildActivity(LanguageSetActivity.class).setup().get();
        view(language, row).performClick();
        view(language, R.id.title_view_right).performClick();
        clickInPopup(R.id.tvConfirm);
        assertEquals(StartActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(language.isFinishing());
        newProcess();
    }

    private static void reads(Activity screen, String... texts) {
        // On failure, the message names the missing text and lists everything the screen showed.
        List<String> shown = screenTexts(screen);
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        logIn("13900000807");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Log-out is confirmed in a popup, then opens login and leaves no session or cached user.
        view(setting, R.id.btnExitLogin).performClick();
        clickInPopup(R.id.tvConfirm);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(UserCache.getInstance().isLogin());
        assertEquals(null, UserCache.getInstance().getUserCache());
    }

    @Test
    public void aboutOffersTheNewerVersionAndHandsItsDownloadToTheInstaller() throws Exception {
        logIn("13900000808");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V 1.0", text(about, R.id.tvVersion));
        view(about, R.id.viewUpdate).performClick();
        // Version checking is asynchronous, so the wait runs until the popup with a confirm button
        // appears.
        waitFor(() -> popupWith(R.id.tvConfirm));
        clickInPopup(R.id.tvConfirm);

        Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the started intent for the assertions below.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is offered through the com.edu.provider authority. The file is looked up in the
        // cache directory by the URI's last segment, and its bytes must match the server's
        // download.
        assertEquals("com.edu.provider", install[0].getData().getAuthority());
        File apk = new File(about.getCacheDir(), install[0].getData().getLastPathSegment());
        assertArrayEquals(download(server.baseUrl() + "download/app.apk"), java.nio.file.Files.readAllBytes(apk.toPath()));
    }

    /** MainActivity on its Mine tab. */
    private static Activity mineTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) view(main, R.id.tab_main)).getTabAt(4).select();
        // llInstitution exists only once the Mine tab's view has been made.
        waitFor(() -> main.findViewById(R.id.llInstitution) != null);
        return main;
    }

    @Test
    public void theInstitutionFormOpensFromTheMineTabChecksItsFieldsAndSubmits() throws Exception {
        logIn("13900000809");
        galleryPhoto("logo.jpg");
        galleryPhoto("licence.jpg");
        grantStorage();
        Activity main = mineTab();
        waitForText(main, "机构入驻");
        view(main, R.id.llInstitution).performClick();
        Intent opened = nextScreen();
        assertEquals(InstitutionsInActivity.class.getName(), opened.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(InstitutionsInActivity.class, opened).setup().get();
        type(form, R.id.edBrandName, "星光教育");
        // The category popup is clicked for again until it shows its rvList.
        waitFor(() -> {
            view(form, R.id.viewMainCategory).performClick();
            return popupWith(R.id.rvList);
        });
        View types = latestPopup().getContentView();
        // The popup content is laid out by hand, exactly 1080 wide and at most 1920 tall, so its
        // rows exist for clickText.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1080, types.getMeasuredHeight());
        clickText(types, "语言培训");
        // Rows 3, 0, 2 give 浙江省 杭州市 西湖区, the address checked on the server at the end.
        pickOptions(openDialog(view(form, R.id.viewArea)), 3, 0, 2);
        type(form, R.id.edPrincipalName, "张老师");
        type(form, R.id.edPrincipalPhone, "13900000809");
        // Every other field is valid, so the first submit fails only on this email and shows the
        // email error string.
        type(form, R.id.edPrincipalEmail, "not-an-email");
        view(form, R.id.viewBusinessLicense).performClick();
        clickInPopup(R.id.tvHave);
        type(form, R.id.edCompanyName, "星光教育科技有限公司");
        type(form, R.id.edZZNum, "91330100MA2XXXXX0X");
        view(form, R.id.ivBrandLogo).performClick();
        pickFromGallery(form, 1);
        // A real pick takes longer than the compression: the slot is read when it finishes.
        waitFor(() -> form.getCacheDir().list((dir, name) -> name.startsWith("luban_")).length == 1);
        Thread.sleep(300);
        waitFor(() -> true);
        view(form, R.id.ivZZLogo).performClick();
        pickFromGallery(form, 0);

        view(form, R.id.title_view_right).performClick();
        assertEquals(form.getString(R.string.mine_institution_principal_email_error_hint), ShadowToast.getTextOfLatestToast());

        type(form, R.id.edPrincipalEmail, "zhang@example.com");
        // Submit is clicked again until the form closes.
        waitFor(() -> {
            view(form, R.id.title_view_right).performClick();
            return form.isFinishing();
        });
        // The server's institution record must hold the typed brand, the category, the picked
        // area, the company name and a logo uploaded to its files endpoint.
        String info = HttpUtils.getApi().getInsitutionInfo().execute().body().string();
        assertTrue(info, info.contains("\"orgName\":\"星光教育\""));
        assertTrue(info, info.contains("\"businessType\":\"语言培训\""));
        assertTrue(info, info.contains("\"address\":\"浙江省 杭州市 西湖区\""));
        assertTrue(info, info.contains("\"comName\":\"星光教育科技有限公司\""));
        assertTrue(info, info.contains("\"logoImg\":\"" + server.baseUrl() + "files?name="));
    }
}
