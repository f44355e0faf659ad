/*
 * Exercises the app's class features against the server's seed data. These cover finding and
 * joining a public course by typed or scanned code, the contact and conversation lists that lead
 * into a class, class settings, members, reports, lessons with classroom entry and lesson reports,
 * and scheduling a new lesson. Each test restarts the server, so changes one test makes never
 * reach another. It logs in as a seed user through the API, then either starts a screen directly
 * with the extras it reads or follows the intents the app starts. Outcomes are checked both on
 * screen and in the server's records.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eduhdsdk.ui.ClassroomActivity;
import com.zhihu.matisse.ui.MatisseActivity;
import com.library.common.https.HttpClient;
import com.library.common.https.ResultClassCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.library.common.utils.MD5Utils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.telvono.jy.bean.ClasssInfoBean;
import com.telvono.jy.bean.ImVerifyInfoVo;
import com.telvono.jy.bean.LoginBean;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.grow.ClassDetailsActivity;
import com.telvono.jy.ui.student.home.ClassMeberActivity;
import com.telvono.jy.ui.student.home.ScanerActivity;
import com.telvono.jy.ui.student.home.adapter.ClassMebersAdapter;
import com.telvono.jy.ui.student.home.fragment.HomeFindClassListFragment;
import com.telvono.jy.ui.teacher.AddCurriculumActivity;
import com.telvono.jy.ui.teacher.ClassDeatilActivity;
import com.telvono.jy.ui.teacher.ClassIntroduceActivity;
import com.telvono.jy.ui.teacher.PublicCourseActivity;
import com.telvono.jy.ui.teacher.ReportActivity;
import com.telvono.jy.ui.teacher.teacherChat.TeacherChatActivity;
import com.telvono.jy.ui.teacher.teacherChat.TeacherClassFragment;
import com.telvono.jy.widget.PickerScrollView;
import com.telvono.jy.widget.pinned_header.PinnedHeaderItemDecoration;
import com.telvono.jy.widget.web_view.WebViewActivitySupper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import stubserver.Classes;

/**
 * Classes against the stand-in backend's seed data (README): find and join a public course,
 * class settings, members, lessons and the classroom, scheduling a lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest extends AppTestSupport {

    /**
     * Class ids in the seed data: GRADE is the class opened with classes_id "1", and OPEN_COURSE
     * is the public course that code 888888 finds.
     */
    private static final int GRADE = 1, OPEN_COURSE = 2;
    /**
     * Phone numbers of seed users, who all log in with 123456. By the tests below, WANG may rename
     * and mute class 1 while LI may not, ZHANG is a member of class 1, and ZHAO is the one who
     * joins the public course.
     */
    private static final String WANG = "13700000001", LI = "13700000002", ZHANG = "13700000011", LIU = "13700000012",
            ZHAO = "13700000013";

    /** Each test starts from the seed data: a new backend, which the app is pointed at. */
    @Before
    public void freshServer() throws Exception {
        // Restarting brings the seed data back; the tests rename classes, remove members and add
        // lessons.
        stopServer();
        startServer();
        // The app's HTTP client is pointed at the new server's base URL before any screen or API
        // call of the test runs.
        HttpClient.setBaseUrl(server.baseUrl());
    }

    /** Logs in as a seed user the way LoginActivity does: token, then IM credentials and IM login. */
    private static void logIn(String phone) {
        // The password is sent as the MD5Utils digest of 123456, not as plain text.
        LoginBean login = NetHelper.INSTANCE.apiService().loginBy(phone, MD5Utils.strToMd5By32("123456"), "+86")
                .compose(RxUtilKt.<LoginBean>transformer()).blockingFirst();
        // The token is cached before getIMAuth is called, so that request goes out as the user who
        // just logged in.
        UserCache.getInstance().saveCurrentUserToken(login.getToken());
        ImVerifyInfoVo im = NetHelper.INSTANCE.apiService().getIMAuth()
                .compose(RxUtilKt.<ImVerifyInfoVo>transformer()).blockingFirst();
        UserCache.getInstance().setIMParams(im.getAppid(), im.getUserSig(), im.getUuid());
        // IM login reports through the callback: success needs no action, and an error becomes an
        // AssertionError thrown from onError.
        TUIKit.login(im.getUuid(), im.getUserSig(), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
    }

    /**
     * Reads the server's record of this phone's membership in class cid, for checks on roles and
     * nicknames.
     */
    private static Classes.Member member(int cid, String phone) {
        return server.classes().member(cid, phone);
    }

    /**
     * Builds the activity with the given intent and runs it through setup, so its views exist on
     * return.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Does the same as the other start, but first asserts that a caught intent targets the
     * expected class; the swapped argument order tells the two overloads apart.
     */
    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Builds an explicit intent to a screen with one string extra, for screens started directly
     * rather than reached by tapping.
     */
    private static Intent screen(Class<?> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    private static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The app theme is set before setup, so the activity and the fragment's views are created
        // under it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static void waitForToast(String text) {
        // Polls until the latest toast has exactly this text; an earlier toast with the same text
        // satisfies it at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View popupView(int id) {
        // Takes the latest popup shown anywhere in the app, so a popup must already have been
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private static void search(AppCompatActivity host, String text) {
        EditText search = host.findViewById(R.id.search_class);
        search.setText(text);
        // Firing IME_ACTION_SEARCH on the field acts like pressing the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind rows now;
        // calling this again inside waitFor picks up data that arrived since the last poll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void findPublicCourseByCodeAndJoinIt() {
        logIn(ZHAO);
        AppCompatActivity host = host(HomeFindClassListFragment.Companion.newInstance("找班"));
        // 888888 is the class code of the public course OPEN_COURSE.
        search(host, "888888");
        // Exactly one public course must match the code.
        waitFor(() -> list(host, R.id.mRcvPublicCourse).getChildCount() == 1);
        RecyclerView found = list(host, R.id.mRcvPublicCourse);
        assertEquals("数学思维公开课", ((TextView) found.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        found.getChildAt(0).performClick();
        // Tapping the found row asks for confirmation in a popup; confirming joins the course and
        // then opens it.
        popupView(R.id.tvConfirm).performClick();
        Intent course = waitForScreen();
        assertEquals(PublicCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(String.valueOf(OPEN_COURSE), course.getStringExtra("classes_id"));
        // The server now lists ZHAO in the course with the student role.
        assertEquals(Classes.STUDENT, member(OPEN_COURSE, ZHAO).role);
    }

    @Test
    public void theContactsClassListOpensAPublicCourseOrAClassWorkspace() {
        logIn(LIU);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.viewContact).performClick();
        // Waits for the class tab label, which counts this user's two classes, before switching to
        // that tab, the second child of singleLayout.
        waitFor(() -> screenTexts(home).contains("班级(2)"));
        ((android.view.ViewGroup) home.findViewById(R.id.singleLayout)).getChildAt(1).performClick();
        waitFor(() -> screenTexts(home).contains("数学思维公开课"));
        // The row holding the visible title is tapped, found through rowOf.
        rowOf(findText(home.getWindow().getDecorView(), "数学思维公开课")).performClick();
        Intent course = waitForScreen();
        assertEquals(PublicCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("2", course.getStringExtra("classes_id"));

        // An ordinary class in the same list opens the class workspace instead of the course page.
        rowOf(findText(home.getWindow().getDecorView(), "三年级二班")).performClick();
        TeacherChatActivity workspace = start(waitForScreen(), TeacherChatActivity.class);
        assertTrue(screenTexts(workspace).contains("三年级二班"));
    }

    @Test
    public void searchingNothingOrAnUnknownCodeShowsTheMessages() {
        logIn(ZHAO);
        AppCompatActivity host = host(HomeFindClassListFragment.Companion.newInstance("找班"));
        // An empty search is refused without waiting, so its toast is read at once.
        search(host, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        search(host, "123456");
        // An unknown code produces its toast only after the server replies, so the test waits for
        // it; no rows are shown.
        waitForToast("没有找到该班级码的公开课");
        assertEquals(0, list(host, R.id.mRcvPublicCourse).getChildCount());
    }

    @Test
    public void scanTheClassCodeFromTheHomeMenuAndJoin() {
        logIn(ZHAO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_more).performClick();
        // The home menu popup's scan item opens the scanner screen.
        popupView(R.id.viewScan).performClick();
        Intent scan = waitForScreen();
        ScanerActivity scanner = start(scan, ScanerActivity.class);
        ((ZBarView) scanner.findViewById(R.id.zbarview)).decoded("888888");
        // Once the code is handed to the scanner view's decoded, the scanner finishes with it as
        // its result.
        assertTrue(scanner.isFinishing());

        // The scanner's result code and intent are delivered back to the home screen under the
        // original request, which then shows the join popup.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        popupView(R.id.tvConfirm).performClick();
        Intent course = waitForScreen();
        assertEquals(PublicCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(Classes.STUDENT, member(OPEN_COURSE, ZHAO).role);
    }

    @Test
    public void theClassConversationOpensTheWorkspaceWhoseChatReachesAnotherMember() {
        logIn(ZHANG);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The class conversation appears in the home screen's list once it has loaded.
        waitFor(() -> screenTexts(home).contains("三年级二班"));
        rowOf(findText(home.getWindow().getDecorView(), "三年级二班")).performClick();
        TeacherChatActivity workspace = start(waitForScreen(), TeacherChatActivity.class);
        assertTrue(screenTexts(workspace).containsAll(java.util.List.of("三年级二班", "聊天", "作业", "课程")));
        type(workspace, R.id.chat_message_input, "老师好");
        // Sends a message in the class chat; the second user's check at the end depends on it.
        workspace.findViewById(R.id.send_btn).performClick();
        // The title's right button opens the class detail screen for class 1.
        workspace.findViewById(R.id.title_view_right).performClick();
        Intent info = waitForScreen();
        assertEquals(ClassDeatilActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra("classes_id"));

        // Logging in as LIU replaces the cached user and the IM login, so the new home screen
        // lists this user's conversations, where the message sent above must appear.
        logIn(LIU);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screenTexts(other).contains("老师好"));
    }

    @Test
    public void mainTeacherRenamesTheClassMutesEveryoneAndSetsItsPicture() throws Exception {
        logIn(WANG);
        ClassDeatilActivity detail = start(ClassDeatilActivity.class, screen(ClassDeatilActivity.class, "classes_id", "1"));
        // Waits for the class info to load, shown as the name in the chage view.
        waitFor(() -> "三年级二班".contentEquals(((TextView) detail.findViewById(R.id.chage)).getText()));

        detail.findViewById(R.id.ll_class_name).performClick();
        assertTrue(detail.getClassNicknameDialog().isShowing());
        // The spaces around the new name are trimmed before saving, as both the label and the
        // server record show.
        detail.getClassnickname().setText(" 三年级2班 ");
        detail.getClass_config().performClick();
        waitFor(() -> "三年级2班".contentEquals(((TextView) detail.findViewById(R.id.chage)).getText()));
        assertEquals("三年级2班", server.classes().byId(GRADE).name);

        // Each tap on all_c flips the class-wide mute on the server: 1 after the first tap, 0
        // after the second.
        tap(detail.findViewById(R.id.all_c));
        waitFor(() -> server.classes().byId(GRADE).allBanned == 1);
        tap(detail.findViewById(R.id.all_c));
        waitFor(() -> server.classes().byId(GRADE).allBanned == 0);

        // A 64 by 64 PNG written into the gallery folder gives the picker one image to offer.
        File dir = MatisseActivity.galleryDir();
        dir.mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "class.png"));
        detail.findViewById(R.id.icon).performClick();
        // The image picker is started for a result; its intent is taken and run as a real
        // activity.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // Item 0 of the ListView, the second child of the picker's content root, is then clicked,
        // picking the image written above.
        Activity gallery = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        ((ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1)).performItemClick(null, 0, 0);
        // The picker's result goes back to the class detail screen, and the class avatar on the
        // server must become non-empty.
        shadowOf(detail).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        waitFor(() -> !server.classes().byId(GRADE).avatar.isEmpty());
    }

    @Test
    public void onlyTheMainTeacherMayRenameOrMute() {
        logIn(LI);
        ClassDeatilActivity detail = start(ClassDeatilActivity.class, screen(ClassDeatilActivity.class, "classes_id", "1"));
        // The class info must be loaded first, so the hidden dialog and the unclickable switch
        // reflect this user's role.
        waitFor(() -> detail.getClasssInfoBean() != null);
        detail.findViewById(R.id.ll_class_name).performClick();
        assertFalse(detail.getClassNicknameDialog().isShowing());
        assertFalse(detail.findViewById(R.id.all_c).isClickable());
    }

    @Test
    public void teacherWritesTheClassDescription() {
        logIn(WANG);
        // This screen reads class_id, not classes_id.
        ClassIntroduceActivity intro = start(ClassIntroduceActivity.class, screen(ClassIntroduceActivity.class, "class_id", "1"));
        intro.findViewById(R.id.title_view_right).performClick();
        // Submitting an empty description is refused with a toast.
        assertEquals("请填写班级描述", ShadowToast.getTextOfLatestToast());
        type(intro, R.id.et_content, "每周五交作业");
        // The counter shows characters typed out of 400: the six-character text gives 6/400.
        assertEquals("6/400", ((TextView) intro.findViewById(R.id.num)).getText().toString());
        intro.findViewById(R.id.title_view_right).performClick();
        waitFor(intro::isFinishing);
        assertEquals("每周五交作业", server.classes().byId(GRADE).desc);
    }

    @Test
    public void setMyClassNickname() {
        logIn(ZHANG);
        ClassDeatilActivity detail = start(ClassDeatilActivity.class, screen(ClassDeatilActivity.class, "classes_id", "1"));
        waitFor(() -> detail.getClasssInfoBean() != null);
        detail.findViewById(R.id.rl_myname).performClick();
        // The nickname dialog opens filled with the member's current class nickname.
        assertEquals("张小明", detail.getNickname().getText().toString());
        detail.getNickname().setText("小明");
        detail.getConfig().performClick();
        waitFor(() -> "小明".contentEquals(((TextView) detail.findViewById(R.id.tv_nickname)).getText()));
        // The new nickname is saved on the server's member record too.
        assertEquals("小明", member(GRADE, ZHANG).nickName);
    }

    @Test
    public void reportTheClassWithAReason() throws InterruptedException {
        logIn(ZHANG);
        Intent intent = screen(ReportActivity.class, "classes_id", "1").putExtra("classes_name", "三年级二班");
        ReportActivity report = start(ReportActivity.class, intent);
        report.findViewById(R.id.config).performClick();
        // An empty report is refused with a toast.
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());

        type(report, R.id.et_content, "发布广告");
        clickAgain(report.findViewById(R.id.config));
        waitForToast("举报成功");
        // The reason text is stored as the class's first report.
        assertEquals("发布广告", server.classes().reports(GRADE).get(0));
        assertTrue(report.isFinishing());
    }

    @Test
    public void aTypedReplyCallbackHandsOnTheClassItRead() {
        // A one-slot array lets the anonymous callback hand back the parsed value, since a local
        // it captures must be effectively final.
        ClasssInfoBean[] read = new ClasssInfoBean[1];
        new ResultClassCallback<ClasssInfoBean>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onResult(ClasssInfoBean info) {
                read[0] = info;
            }
        }.onResult("{\"status\":0,\"data\":{\"id\":1,\"name\":\"三年级二班\"}}", null);
        assertEquals("三年级二班", read[0].name);
    }

    @Test
    public void membersUnderPinnedTeacherAndStudentHeadersWithSearch() {
        logIn(ZHANG);
        ClassMeberActivity members = start(ClassMeberActivity.class, screen(ClassMeberActivity.class, "data", "1"));
        RecyclerView rows = members.findViewById(R.id.recyclerView);
        // Six items: two headers, two teachers and two students.
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        ClassMebersAdapter adapter = (ClassMebersAdapter) rows.getAdapter();
        // Position 0 is the teachers' header, 1 and 2 are the teachers, 3 is the students' header,
        // and 4 and 5 are the students.
        assertEquals("老师(2)", ((ClassMebersAdapter.HeaderBean) adapter.getData().get(0)).getText());
        assertEquals("学生(2)", ((ClassMebersAdapter.HeaderBean) adapter.getData().get(3)).getText());
        // Only header positions are pinned: 3 is a header, 4 a student row.
        assertTrue(adapter.isPinnedPosition(3));
        assertFalse(adapter.isPinnedPosition(4));
        // Drawing the laid-out list onto a bitmap runs the item decoration, which records the
        // header pinned at the top, the first one at position 0.
        list(members, R.id.recyclerView).draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertEquals(0, ((PinnedHeaderItemDecoration) rows.getItemDecorationAt(0)).getPinnedHeaderPosition());

        ((EditText) members.findViewById(R.id.edSearch)).setText("张");
        // Typing 张 in the search field shows a second list holding only the matches, one member
        // here.
        RecyclerView found = members.findViewById(R.id.recyclerViewTemp);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());

        // a failed load-more ends, so the next scroll to the bottom asks again
        server.classes().byId(GRADE).members.remove(member(GRADE, ZHANG));
        // ZHANG has just been removed from class 1 on the server, so each load-more is answered
        // with the not-a-member message.
        SmartRefreshLayout pages = members.findViewById(R.id.refreshLayout);
        for (int i = 0; i < 2; i++) {
            // The toast is reset each round, so the second wait needs a new toast and not the one
            // left from the first round.
            ShadowToast.reset();
            pages.onStopNestedScroll(rows);
            waitForToast("你不是该班级的成员");
        }
    }

    @Test
    public void openALessonAndEnterTheClassroom() {
        logIn(ZHANG);
        PublicCourseActivity lessons = start(PublicCourseActivity.class, screen(PublicCourseActivity.class, "classes_id", "1"));
        // Class 1 has three lessons in the seed data.
        waitFor(() -> list(lessons, R.id.recyclerView).getChildCount() == 3);
        RecyclerView rows = list(lessons, R.id.recyclerView);
        // Progress counts ended lessons out of all: one of the three has ended.
        assertEquals("课程进度        1/3", ((TextView) lessons.findViewById(R.id.progress)).getText().toString());

        // not ended first: the lesson starting in five minutes may be entered already
        rows.getChildAt(0).findViewById(R.id.com).performClick();
        Intent room = waitForScreen();
        // Entering opens the classroom with the room serial, the user's nickname, a role value and
        // an empty password as extras.
        assertEquals(ClassroomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("880000002", room.getStringExtra("serial"));
        assertEquals("张小明", room.getStringExtra("nickname"));
        assertEquals("2", room.getStringExtra("userrole"));
        assertEquals("", room.getStringExtra("password"));
        ClassroomActivity classroom = start(room, ClassroomActivity.class);
        // The classroom announces that this user has joined.
        assertTrue(screenTexts(classroom).contains("张小明（学生）已进入课堂"));
    }

    @Test
    public void aFinishedLessonOpensItsReportAndAFutureOneIsNotStarted() {
        logIn(ZHANG);
        PublicCourseActivity lessons = start(PublicCourseActivity.class, screen(PublicCourseActivity.class, "classes_id", "1"));
        waitFor(() -> list(lessons, R.id.recyclerView).getChildCount() == 3);
        // Row 2 is the lesson that has ended, so its detail offers the teaching report.
        list(lessons, R.id.recyclerView).getChildAt(2).performClick();
        ClassDetailsActivity ended = start(waitForScreen(), ClassDetailsActivity.class);
        assertEquals("教学报告", ((TextView) ended.findViewById(R.id.tv_study_report)).getText().toString());
        ended.findViewById(R.id.tv_study_report).performClick();
        Intent report = nextScreen();
        // The report opens in a web view whose URL carries the class id and the current token.
        assertEquals(WebViewActivitySupper.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").endsWith("report?cid=1&Authorization="
                + UserCache.getInstance().getCurrentUserToken()));

        // Row 1 starts later, so its detail says the lesson has not begun.
        list(lessons, R.id.recyclerView).getChildAt(1).performClick();
        ClassDetailsActivity future = start(waitForScreen(), ClassDetailsActivity.class);
        // Waits for the detail data, shown as the student count, before the button is read.
        waitFor(() -> "学生(2):".contentEquals(((TextView) future.findViewById(R.id.tv_student_count)).getText()));
        assertEquals("课程未开始", ((TextView) future.findViewById(R.id.tv_study_report)).getText().toString());
        future.findViewById(R.id.tv_study_report).performClick();
        assertEquals("课程未开始", ShadowToast.getTextOfLatestToast());
        // The tap only shows a toast and starts no screen.
        assertNull(nextScreen());
    }

    @Test
    public void pullTheLessonsAgainAndLoadMore() {
        logIn(ZHANG);
        PublicCourseActivity lessons = start(PublicCourseActivity.class, screen(PublicCourseActivity.class, "classes_id", "1"));
        waitFor(() -> list(lessons, R.id.recyclerView).getChildCount() == 3);
        SmartRefreshLayout pull = lessons.findViewById(R.id.srlClass);
        // the emptied list shows at once: no row of the old list is left to tap
        pull.autoRefresh();
        assertEquals(0, list(lessons, R.id.recyclerView).getChildCount());
        // Then the first page loads again with all three lessons.
        waitFor(() -> list(lessons, R.id.recyclerView).getChildCount() == 3);
        // each page that comes in ends its loading, so the next scroll to the bottom asks for another
        TeacherClassFragment page = (TeacherClassFragment) lessons.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        for (int more = 2; more <= 3; more++) {
            pull.onStopNestedScroll(list(lessons, R.id.recyclerView));
            // Each load-more raises the fragment's page number by one: 2, then 3.
            assertEquals(more, page.getPageNo());
            PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Waits for this page's loading popup to close, so each round starts after a finished
            // load.
            waitFor(() -> !loading.isShowing());
        }
    }

    @Test
    public void scheduleALesson() throws InterruptedException {
        logIn(WANG);
        AddCurriculumActivity add = start(AddCurriculumActivity.class, screen(AddCurriculumActivity.class, "classes_id", "1"));
        EditText name = add.findViewById(R.id.et_name);
        // The name is prefilled with the next lesson number: the class already has three lessons,
        // so 第4课节.
        waitFor(() -> "第4课节".contentEquals(name.getText()));
        name.setText("");
        add.findViewById(R.id.submit).performClick();
        // An empty name is refused with a toast.
        assertEquals("请输入课节名称", ShadowToast.getTextOfLatestToast());
        name.setText("第4课节 小数");

        add.findViewById(R.id.time).performClick();
        // The date picker is a dialog fragment under the tag abc, and it may appear only after the
        // tap returns, so the test waits for it.
        waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("abc") != null);
        androidx.fragment.app.DialogFragment picker =
                (androidx.fragment.app.DialogFragment) add.getSupportFragmentManager().findFragmentByTag("abc");
        // Confirming the picker without changing it fills tvtime with its preset time.
        View sure = findText(picker.getDialog().getWindow().getDecorView(), "确认");
        sure.performClick();
        waitFor(() -> ((TextView) add.findViewById(R.id.tvtime)).length() > 0);

        add.findViewById(R.id.long_time).performClick();
        // Confirming the duration picker unchanged keeps its first value, 0 hours 5 minutes, which
        // is saved as 300 (5 times 60).
        add.getTime_config().performClick();
        assertEquals("0小时5分钟", ((TextView) add.findViewById(R.id.long_time)).getText().toString());
        add.findViewById(R.id.ll_num).performClick();
        PickerScrollView count = add.getPicker();
        assertNotNull(count);
        // Confirming the count picker unchanged gives 1v1, which is stored as camera 1.
        add.getConfig().performClick();
        assertEquals("1v1", ((TextView) add.findViewById(R.id.tv_num)).getText().toString());

        clickAgain(add.findViewById(R.id.submit));
        waitFor(add::isFinishing);
        // The new lesson is the fourth, at index 3, after the three seed lessons.
        Classes.Lesson lesson = server.classes().byId(GRADE).lessons.get(3);
        assertEquals("第4课节 小数", lesson.name);
        assertEquals(300, lesson.duration);
        assertEquals(1, lesson.camera);
    }

    /** The list row that holds this view. */
    private static View rowOf(View view) {
        // Climbs parents until it reaches a direct child of a RecyclerView, so the view must lie
        // inside a list row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown view with this text, or null. */
    private static View findText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree: INVISIBLE and GONE branches are
        // never searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text must match exactly through contentEquals with no trimming; the search is
        // depth-first in child order, so the first match in that order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
