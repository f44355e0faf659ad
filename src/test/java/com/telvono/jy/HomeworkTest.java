/*
 * Exercises a class teacher's homework features under Robolectric against the app's backend,
 * mixing direct API calls (logIn, publish, zhangSubmits, data) with screens driven by clicks and
 * by hand-delivered activity results. Each test starts from a class without homework, because
 * noHomework removes whatever earlier tests left on a server shared across the test class.
 * MediaProvider stands in for the media store, the media documents provider and a test authority,
 * answering every lookup with the file path answer set last. The recorder and video picker are
 * answered through it. start and next record each built screen in a static list, so closeFinished
 * can tear down the ones that finished once their result is handed back. The API token in
 * UserCache decides who each direct call acts as, so logIn before a call matters.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.library.common.https.ResultBean;
import com.library.common.utils.MD5Utils;
import com.telvono.jy.bean.TeacherChatParams;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.HttpUtils;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.telvono.jy.ui.teacher.VideoPlayActivity;
import com.telvono.jy.ui.teacher.homework.HomeWorkDetailActivity;
import com.telvono.jy.ui.teacher.homework.HomeWorkLibDetailActivity;
import com.telvono.jy.ui.teacher.homework.HomeWorkMarkingAcitvity;
import com.telvono.jy.ui.teacher.homework.HomeWorkNoReadFragment;
import com.telvono.jy.ui.teacher.homework.HomeWorkReadFragment;
import com.telvono.jy.ui.teacher.homework.HomeworkAssignmentActivity;
import com.telvono.jy.ui.teacher.homework.HomeworkChoseStudentActivity;
import com.telvono.jy.ui.teacher.homework.HomeworkLibActivity;
import com.telvono.jy.ui.teacher.homework.HomeworkSettingActivity;
import com.telvono.jy.ui.teacher.teacherChat.TeacherChatActivity;
import com.telvono.jy.ui.teacher.teacherChat.TeacherTaskFragment;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import retrofit2.Call;

/**
 * A class teacher's homework: write and publish it, the library, the class's homework list, a
 * homework's detail and submissions, marking, attached video; against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends AppTestSupport {
    /** Seed accounts (README): the class's teacher and two of its students; class 1 is theirs. */
    static final String TEACHER = "13700000001", ZHANG = "13700000011", LIU = "13700000012";
    /**
     * Passed as a string to the API and to the screens as their class extra.
     */
    private static final String CLASS_ID = "1";
    /**
     * The media field for a homework or submission with nothing attached: empty image, audio,
     * video and url arrays.
     */
    static final String NO_MEDIA = "{\"image\":[],\"audio\":[],\"video\":[],\"url\":[]}";
    /**
     * The media documents provider's authority; document() builds uris under it, and devices()
     * registers it so such uris count as document uris.
     */
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /** Hands the system recorder's and video picker's results back as a file path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared by every registration of this provider; answer sets it just before a result is
         * delivered, so it holds the file the app is about to look up.
         */
        static String path;
        /** The last query: its uri and its selection with the arguments put in. */
        static String asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Records what the app asked, with each ? replaced in turn by its argument; for
            // example the selection "_id=?" with args ["42"] becomes "... _id=42", which the
            // library test compares.
            asked = uri + " " + selection;
            for (String arg : args == null ? new String[0] : args) {
                asked = asked.replaceFirst("\\?", arg);
            }
            // A single DATA column, holding the file path the app reads for the picked media.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // Uris with an images segment get an empty cursor, so only audio, video and other
            // lookups return the path.
            if (!uri.getPathSegments().contains("images")) { // the stand-in media store holds no images
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Each test starts from a class without homework (the server lives as long as the test class). */
    @Before
    public void noHomework() throws IOException {
        // screens is static and survives between tests, so the last test's controllers are
        // forgotten before anything new starts.
        screens.clear();
        logIn(TEACHER);
        // Lists the class's homework as the teacher and removes every entry, so titles and counts
        // in a test come only from that test.
        for (Object work : data(HttpUtils.getApi().workList(CLASS_ID, "1", "100", "", "")).getJSONArray("list")) {
            data(HttpUtils.getApi().removeWork(((JSONObject) work).getString("id")));
        }
    }

    @Before
    public void devices() {
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        // the media store and its documents provider, which the recorder and video picker may answer with
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // DocumentsContract.isDocumentUri only accepts authorities of providers that answer
        // PROVIDER_INTERFACE, so this registration makes media document uris resolve through the
        // documents path.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = MEDIA_DOCUMENTS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        // every clip the app prepares lasts 3 s and is ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Seed accounts share the password "123456"; the stored token makes every HttpUtils call that
     * follows act as this user.
     */
    static void logIn(String phone) {
        UserCache.getInstance().saveCurrentUserToken(NetHelper.INSTANCE.apiService()
                .loginBy(phone, MD5Utils.strToMd5By32("123456"), "+86")
                .compose(RxUtilKt.transformer()).blockingFirst().getToken());
    }

    /** Runs a call of the app's API as the logged-in user; returns the reply's envelope. */
    private static ResultBean call(Call<ResponseBody> call) {
        // Runs the call synchronously on the test thread and parses the raw body into the app's
        // reply envelope; an I/O failure fails the test.
        try {
            return JSON.parseObject(call.execute().body().string(), ResultBean.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A status other than 0 fails with the server's message, so a rejected call shows why; the
     * data field is parsed as a JSON object.
     */
    static JSONObject data(Call<ResponseBody> call) throws IOException {
        ResultBean bean = call(call);
        assertEquals(bean.msg, 0, bean.status);
        return JSON.parseObject(bean.data);
    }

    /** The class's students' uids by name. */
    private static String uid(String name) throws IOException {
        // Searches the class's user list by nickName; a name not found fails with that name.
        for (Object o : data(HttpUtils.getApi().userList(CLASS_ID, "2", "1", "100", "")).getJSONArray("list")) {
            if (name.equals(((JSONObject) o).getString("nickName"))) {
                return ((JSONObject) o).getString("uid");
            }
        }
        throw new AssertionError(name);
    }

    /** Publishes through the API as the teacher, to Zhang and Liu; returns the homework's id. */
    static String publish(String title, String endTime) throws IOException {
        // Logs in as the teacher first, since an earlier call may have left a student's token in
        // place; the two students' uids go comma-joined as the recipients.
        logIn(TEACHER);
        return data(HttpUtils.getApi().pushWork(title, endTime, "完成练习册", CLASS_ID, 1, 0, NO_MEDIA,
                uid("张小明") + "," + uid("刘小红"))).getString("id");
    }

    private static JSONObject workInfo(String id) throws IOException {
        return data(HttpUtils.getApi().workInfo(id));
    }

    /** Zhang hands in an answer; returns the id of his copy. */
    private static String zhangSubmits(String workId) throws IOException {
        // Switches to ZHANG to submit and back to the teacher, so callers can go on as the
        // teacher.
        logIn(ZHANG);
        data(HttpUtils.getApi().submitWork(workId, "答案是3/4", NO_MEDIA, "0"));
        logIn(TEACHER);
        // The submitted list holds ZHANG alone, so its first entry is his copy's id, the id
        // marking and viewWork take.
        return workInfo(workId).getJSONObject("statusObj").getJSONArray("submit").getJSONObject(0).getString("id");
    }

    /**
     * Controllers of screens built by start, kept so closeFinished can destroy the finished ones;
     * cleared before each test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, as a launch would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Destroys the screens that finished, as the system does once their result is handed back. */
    private static void closeFinished() {
        // destroy() returns the controller itself, never null, so the condition equals
        // isFinishing; the finished screens are torn down and dropped, and the rest stay.
        screens.removeIf(c -> c.get().isFinishing() && c.pause().stop().destroy() != null);
    }

    static <T extends Activity> T next(Class<T> screen) {
        // Fails unless the next screen the app started is of this class, then starts it from that
        // intent.
        Intent intent = waitForScreen();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    private static File file(String name, String text) throws IOException {
        // The file's text is its whole content, which fetch later compares after upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Answers the activity's pending request (recorder, video picker) with a file. */
    private static void answer(Activity screen, File file) {
        // The default uri is answered by MediaProvider registered under media.test, with the path
        // answer sets.
        answer(screen, file, Uri.parse("content://media.test/" + file.getName()));
    }

    private static void answer(Activity screen, File file, Uri uri) {
        // Set before the result is delivered, since the app queries the provider while handling
        // it.
        MediaProvider.path = file.getPath();
        // Consumes the screen's pending request and hands back RESULT_OK with the uri as data, as
        // the recorder or picker would.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A document of the media documents provider, e.g. "audio:42". */
    private static Uri document(String id) {
        // The part before the colon selects the table; the library test shows "audio:42" looked up
        // as _id=42 in the external audio table.
        return DocumentsContract.buildDocumentUri(MEDIA_DOCUMENTS, id);
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        // Collects matches depth-first, the root before its children, so index 0 is the first in
        // layout order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static Button button(View root, String text) {
        // Matches the exact text; throws when no button has it.
        return find(root, Button.class).stream().filter(b -> b.getText().toString().equals(text)).findFirst()
                .orElseThrow();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // A fresh item view from the adapter stands in for the on-screen row, so the click works
        // even before the list is laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The class workspace's Homework tab, as the class's teacher opens it. */
    private static TeacherTaskFragment homeworkTab() {
        // The workspace is built with the params the class's teacher would open it with; tab 1
        // holds the homework list.
        TeacherChatActivity workspace = start(TeacherChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherChatActivity.class).putExtra("teacher_params",
                        new TeacherChatParams(true, 0, CLASS_ID, "class" + CLASS_ID, "三年级二班")));
        ((TabLayout) view(workspace, R.id.tab_layout)).getTabAt(1).select();
        // Runs the pending fragment transaction from the tab change, so the homework fragment
        // exists before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (TeacherTaskFragment) workspace.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeacherTaskFragment).findFirst().orElseThrow();
    }

    /** Lays the list out as a screen would after a change, and returns its row. */
    static View row(RecyclerView list, int position) {
        // Measuring with unspecified sizes and laying out at 1000 by 5000 px binds every row that
        // fits, so a row's index among the children equals its position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.getChildAt(position);
    }

    private static List<String> titles(TeacherTaskFragment tab) {
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        // Called for its layout pass, so every title is bound before the children are read.
        row(list, 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void writeAndPublishWithAPhotoAVoiceClipAVideoAndALinkToTwoStudents() throws Exception {
        logIn(TEACHER);
        // The photo goes into the gallery folder the picker lists; its text "png" is the content
        // checked after upload.
        File photo = new File(MatisseActivity.galleryDir(), "page3.png");
        photo.getParentFile().mkdirs();
        Files.writeString(photo.toPath(), "png");
        HomeworkAssignmentActivity write = start(HomeworkAssignmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkAssignmentActivity.class)
                        .putExtra("class_id", CLASS_ID));
        type(write, R.id.et_title, "分数练习");
        type(write, R.id.et_content, "完成练习册第3页");

        view(write, R.id.photo).performClick();
        Intent gallery = waitForScreen();
        // one photo of the 10 allowed, then 完成
        Activity photos = Robolectric.buildActivity(MatisseActivity.class, gallery).setup().get();
        TextView item = waitForText(photos, photo.getAbsolutePath());
        ListView items = (ListView) item.getParent();
        items.performItemClick(item, items.getPositionForView(item), 0);
        waitForText(photos, "完成").performClick();
        shadowOf(write).receiveResult(gallery, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        waitFor(() -> write.getPhotoList().size() == 1);
        view(write, R.id.voice).performClick();
        // The recorder and the video picker are both answered through the default test uri.
        answer(write, file("voice.amr", "amr"));
        waitFor(() -> write.getVoiceList().size() == 1);
        view(write, R.id.video).performClick();
        answer(write, file("lesson.mp4", "mp4"));
        waitFor(() -> write.getVideoList().size() == 1);
        view(write, R.id.link).performClick();
        // The link dialog takes a title and a URL; confirming adds one link.
        Dialog link = write.getDialog();
        ((TextView) link.findViewById(R.id.title)).setText("参考资料");
        ((TextView) link.findViewById(R.id.http)).setText("http://127.0.0.1/ref.html");
        link.findViewById(R.id.config).performClick();
        assertEquals(1, write.getUrlList().size());

        // the attached video plays
        clickItem(view(write, R.id.gridview_video), 0);
        VideoPlayActivity player = next(VideoPlayActivity.class);
        MediaPlayer media = org.salient.artplayer.MediaPlayerManager.instance().getMediaPlayer();
        waitFor(media::isPlaying);
        assertEquals(DataSource.toDataSource(write.getVideoList().get(0)), shadowOf(media).getDataSource());
        player.finish();

        view(write, R.id.tv_next).performClick();
        HomeworkSettingActivity settings = next(HomeworkSettingActivity.class);
        view(settings, R.id.rlchose).performClick();
        HomeworkChoseStudentActivity choose = next(HomeworkChoseStudentActivity.class);
        RecyclerView students = view(choose, R.id.chose_recycler);
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        row(students, 0).performClick();
        row(students, 1).performClick();
        view(choose, R.id.config).performClick();
        // The student chooser finished after confirming; it is destroyed before its result reaches
        // the settings screen, as the system would.
        closeFinished();
        shadowOf(settings).receiveResult(new Intent(settings, HomeworkChoseStudentActivity.class),
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Both students picked, so the settings screen reports two chosen.
        assertEquals("已选择2人", ((TextView) view(settings, R.id.tvStudent)).getText().toString());

        view(settings, R.id.tvTime).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The date picker is the dialog fragment tagged "abc"; updateDate takes a zero-based
        // month, so 0 is January and the time reads 2099-01-31.
        Dialog picker = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("abc")).getDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(2099, 0, 31);
        button(picker.getWindow().getDecorView(), "确认").performClick();
        assertTrue(((TextView) view(settings, R.id.tvTime)).getText().toString().startsWith("2099-01-31"));
        // ticked after the time was picked, it is still what is sent
        ((CheckBox) view(settings, R.id.p_c)).setChecked(true);
        view(settings, R.id.config).performClick();
        // getPublic$jy is the Kotlin internal property's name from Java; it must be 1 because the
        // box was ticked after the time was picked.
        assertEquals(1, settings.getPublic$jy());
        waitFor(settings::isFinishing);
        assertEquals("作业布置成功", ShadowToast.getTextOfLatestToast());

        // The class's homework tab must list just the new title.
        TeacherTaskFragment tab = homeworkTab();
        waitFor(() -> titles(tab).equals(List.of("分数练习")));
        JSONObject work = workInfo(data(HttpUtils.getApi().workList(CLASS_ID, "1", "10", "", ""))
                .getJSONArray("list").getJSONObject(0).getString("id"));
        assertEquals("完成练习册第3页", work.getString("content"));
        // Neither student has submitted, so both are in the not-submitted list.
        assertEquals(2, work.getJSONObject("statusObj").getJSONArray("noSubmit").size());
        JSONObject media2 = work.getJSONObject("media");
        // The uploaded photo and clip are fetched back and must hold the text written into them.
        assertEquals("png", fetch(media2.getJSONArray("image").getString(0)));
        assertEquals("amr", fetch(media2.getJSONArray("audio").getString(0)));
        assertEquals("参考资料", media2.getJSONArray("url").getJSONObject(0).getString("title"));
    }

    /** The content of an uploaded file, fetched from its URL. */
    private static String fetch(String url) throws IOException {
        // Reads the whole response body and decodes it with the platform default charset.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void saveToTheLibraryThenOpenAndChangeItThere() throws Exception {
        logIn(TEACHER);
        HomeworkAssignmentActivity write = start(HomeworkAssignmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkAssignmentActivity.class)
                        .putExtra("class_id", CLASS_ID));
        type(write, R.id.et_title, "口算100题");
        type(write, R.id.et_content, "每天一页");
        // a recording or video handed back as a media document is looked up by its id in its own table
        view(write, R.id.voice).performClick();
        // The recording comes back as a media document; the provider must then be asked for _id=42
        // in the external audio table.
        answer(write, file("voice.amr", "amr"), document("audio:42"));
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + " _id=42", MediaProvider.asked);
        waitFor(() -> write.getVoiceList().size() == 1);
        // Saving to the library finishes the screen without publishing.
        view(write, R.id.save).performClick();
        waitFor(write::isFinishing);

        HomeworkLibActivity library = start(HomeworkLibActivity.class, new Intent());
        RecyclerView list = view(library, R.id.recyclerView);
        // Only this homework is in the library, so row 0 is it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        HomeWorkLibDetailActivity detail = next(HomeWorkLibDetailActivity.class);
        // The library detail loads title and content from the saved entry.
        waitFor(() -> ((TextView) view(detail, R.id.et_title)).getText().toString().equals("口算100题"));
        assertEquals("每天一页", ((TextView) view(detail, R.id.et_content)).getText().toString());
        view(detail, R.id.voice).performClick();
        answer(detail, file("voice2.amr", "amr"), document("audio:44"));
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + " _id=44", MediaProvider.asked);
        // The saved clip plus the new one make two.
        waitFor(() -> detail.getVoiceList().size() == 2);
        view(detail, R.id.video).performClick();
        answer(detail, file("lesson.mp4", "mp4"), document("video:43"));
        // A video document is looked up in the external video table, by its own id.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " _id=43", MediaProvider.asked);
        waitFor(() -> detail.getVideoList().size() == 1);
        // an added link shows in the list at once
        view(detail, R.id.link).performClick();
        ((TextView) detail.getDialog().findViewById(R.id.title)).setText("参考资料");
        ((TextView) detail.getDialog().findViewById(R.id.http)).setText("http://127.0.0.1/ref.html");
        detail.getDialog().findViewById(R.id.config).performClick();
        // Lets posted list updates run before the link list's rows are counted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(1, ((ListView) view(detail, R.id.gridview_link)).getChildCount());
        type(detail, R.id.et_title, "口算200题");
        view(detail, R.id.save).performClick();
        waitFor(detail::isFinishing);
        // The renamed title is what the library now lists first.
        assertEquals("口算200题", data(HttpUtils.getApi().getLibraryList()).getJSONArray("list")
                .getJSONObject(0).getString("title"));
    }

    private static HomeWorkDetailActivity detail(String id) {
        HomeWorkDetailActivity detail = start(HomeWorkDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeWorkDetailActivity.class).putExtra("id", id));
        // getWorkbean becomes non-null once the homework has loaded, so callers can use the screen
        // at once.
        waitFor(() -> detail.getWorkbean() != null);
        return detail;
    }

    /** The detail's "more" menu. */
    private static Dialog more(HomeWorkDetailActivity detail) {
        // title_view_right opens the more menu; the dialog holds its edit, end and delete entries.
        view(detail, R.id.title_view_right).performClick();
        return detail.getDialog();
    }

    @Test
    public void editAPublishedHomework() throws Exception {
        String id = publish("分数练习", "2099-01-31 18:00:00");
        HomeWorkDetailActivity detail = detail(id);
        more(detail).findViewById(R.id.edi).performClick();
        HomeworkAssignmentActivity edit = next(HomeworkAssignmentActivity.class);
        // Opened to edit, the writing screen's next button reads 完成 and saves straight away
        // instead of going to settings.
        assertEquals("完成", ((TextView) view(edit, R.id.tv_next)).getText().toString());
        type(edit, R.id.et_title, "分数练习（修改）");
        type(edit, R.id.et_content, "完成练习册第4页");
        view(edit, R.id.tv_next).performClick();
        waitFor(edit::isFinishing);
        JSONObject work = workInfo(id);
        assertEquals("分数练习（修改）", work.getString("title"));
        assertEquals("完成练习册第4页", work.getString("content"));
    }

    /** The list of the detail's page of this type. */
    private static ListView submissions(HomeWorkDetailActivity detail, Class<?> page) {
        // The page's fragment is found by class among the detail's fragments; its recyclerView id
        // holds a ListView here.
        return detail.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst()
                .orElseThrow().requireView().findViewById(R.id.recyclerView);
    }

    private static int rows(HomeWorkDetailActivity detail, int page) {
        ViewPager pager = view(detail, R.id.viewPager);
        // Switching page and idling makes sure that page's fragment and view exist before
        // counting.
        pager.setCurrentItem(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Page 0 holds the submitted students and page 1 those who have not.
        return submissions(detail, page == 0 ? HomeWorkReadFragment.class : HomeWorkNoReadFragment.class)
                .getAdapter().getCount();
    }

    @Test
    public void detailShowsTheSubmittedAndTheNotSubmittedStudents() throws Exception {
        String id = publish("分数练习", "2099-01-31 18:00:00");
        zhangSubmits(id);
        HomeWorkDetailActivity detail = detail(id);
        assertEquals("分数练习", ((TextView) view(detail, R.id.work_title)).getText().toString());
        // ZHANG submitted and LIU did not, so each page has one row.
        assertEquals(1, rows(detail, 0));
        assertEquals(1, rows(detail, 1));
    }

    @Test
    public void markASubmissionWithAScoreAndAComment() throws Exception {
        String id = publish("分数练习", "2099-01-31 18:00:00");
        String copy = zhangSubmits(id);
        HomeWorkDetailActivity detail = detail(id);
        ListView submitted = submissions(detail, HomeWorkReadFragment.class);
        waitFor(() -> submitted.getAdapter().getCount() == 1);
        // The py button on ZHANG's row opens marking for his copy.
        submitted.getAdapter().getView(0, null, submitted).findViewById(R.id.py).performClick();
        HomeWorkMarkingAcitvity mark = next(HomeWorkMarkingAcitvity.class);
        waitFor(() -> ((TextView) view(mark, R.id.student_homework)).getText().toString().equals("答案是3/4"));
        ((SeekBar) view(mark, R.id.seek_bar)).setProgress(90);
        type(mark, R.id.etcontent, "思路清晰");
        ((CheckBox) view(mark, R.id.ck_perfect)).setChecked(true);
        view(mark, R.id.submit).performClick();
        waitFor(mark::isFinishing);

        JSONObject marked = data(HttpUtils.getApi().viewWork(copy));
        assertEquals("思路清晰", marked.getString("comment"));
        assertEquals("90分", marked.getString("scoringName"));
        assertEquals("张小明", data(HttpUtils.getApi().workList(CLASS_ID, "1", "10", "", "")).getJSONArray("list")
                .getJSONObject(0).getJSONArray("perfectList").getJSONObject(0).getString("name"));
    }

    @Test
    public void playAVoiceRemarkOfAMarkedSubmission() throws Exception {
        String id = publish("分数练习", "2099-01-31 18:00:00");
        String clips = "[\"http://127.0.0.1/1.amr\",\"http://127.0.0.1/2.amr\"]";
        // Marks ZHANG's copy through the API with two voice clip URLs, so the detail has two voice
        // remarks to show.
        data(HttpUtils.getApi().checkWork(zhangSubmits(id), "", NO_MEDIA, clips, "很好", "0", "0", "95"));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded; EMULATE makes calls in an invalid state
        // behave as on a device instead of being ignored.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        ListView submitted = submissions(detail(id), HomeWorkReadFragment.class);
        waitFor(() -> submitted.getChildCount() == 1);
        // Clicking the row opens it, which shows its voice remarks.
        submitted.getChildAt(0).findViewById(R.id.item).performClick();
        ListView voices = submitted.getChildAt(0).findViewById(R.id.voice_recyclerview);
        waitFor(() -> voices.getChildCount() == 2);
        View first = voices.getChildAt(0);
        // Every clip lasts 3000 ms under the media info set in devices(), shown as 0:3.
        assertEquals("0:3", ((TextView) first.findViewById(R.id.time)).getText().toString());
        first.findViewById(R.id.play).performClick();
        // Only the clicked clip's player has started, and it must play the first URL.
        MediaPlayer playing = players.stream()
                .filter(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED).findFirst().orElseThrow();
        assertEquals(DataSource.toDataSource("http://127.0.0.1/1.amr"), shadowOf(playing).getDataSource());
    }

    /** The teacher's recordings, as the media store and the Downloads folder hand them back. */
    @Test
    public void markWithRecordingsFromTheMediaStoreAndTheDownloads() throws Exception {
        // Marking is opened directly for ZHANG's copy of a new homework.
        HomeWorkMarkingAcitvity mark = start(HomeWorkMarkingAcitvity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeWorkMarkingAcitvity.class).putExtra("id", zhangSubmits(publish("分数练习", "2099-01-31 18:00:00"))));
        String downloads = "com.android.providers.downloads.documents";
        // The downloads documents provider is registered the same way as the media one, so its
        // uris count as document uris too.
        Robolectric.setupContentProvider(MediaProvider.class, downloads);
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = downloads;
        shadowOf(mark.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        view(mark, R.id.teacher_voice).performClick();
        // A recording from the media store is uploaded; its fetched content must match what was
        // written.
        answer(mark, file("voice1.amr", "amr1"), document("audio:7"));
        waitFor(() -> mark.getTeachervoiceList().size() == 1);
        assertEquals("amr1", fetch(mark.getTeachervoiceList().get(0)));
        // Starts the recorder request again directly, leaving a pending request for the second
        // answer.
        mark.recorder_Intent();
        File download = file("voice2.amr", "amr2");
        // The downloads document's id is raw: plus the file path, which the app must read as a
        // local path.
        answer(mark, download, Uri.parse("content://com.android.providers.downloads.documents/document/" + Uri.encode("raw:" + download)));
        waitFor(() -> mark.getTeachervoiceList().size() == 2);
    }

    @Test
    public void endThenDeleteAHomework() throws Exception {
        String id = publish("分数练习", "2099-01-31 18:00:00");
        HomeWorkDetailActivity detail = detail(id);
        // Ending from the more menu closes the detail; the server then reports the homework as
        // ended.
        more(detail).findViewById(R.id.finish).performClick();
        waitFor(detail::isFinishing);
        assertTrue(workInfo(id).getBooleanValue("isEnd"));

        HomeWorkDetailActivity again = detail(id);
        more(again).findViewById(R.id.dele).performClick();
        // Deleting is waited for until workInfo fails, and the server reports the homework as
        // missing.
        waitFor(() -> call(HttpUtils.getApi().workInfo(id)).status != 0);
        assertEquals("作业不存在", call(HttpUtils.getApi().workInfo(id)).msg);
    }

    @Test
    public void filterAndSortTheClasssHomework() throws Exception {
        // The middle one ends latest and is ended; the default list shows the most recently
        // published first.
        publish("早截止", "2099-01-01 08:00:00");
        String ended = publish("已结束的", "2099-03-01 08:00:00");
        publish("晚截止", "2099-02-01 08:00:00");
        data(HttpUtils.getApi().endWork(ended));
        TeacherTaskFragment tab = homeworkTab();
        waitFor(() -> titles(tab).equals(List.of("晚截止", "已结束的", "早截止")));

        // The filter popup's tv_yjs entry leaves only the ended homework.
        tab.requireView().findViewById(R.id.screen).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_yjs).performClick();
        waitFor(() -> titles(tab).equals(List.of("已结束的")));

        tab.requireView().findViewById(R.id.px).performClick();
        // The sort dialog's iv_left entry lists all three by end time, earliest first.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_left).performClick();
        waitFor(() -> titles(tab).equals(List.of("早截止", "晚截止", "已结束的")));
    }

    @Test
    public void aHomeworkWithoutATitleIsNotSent() {
        logIn(TEACHER);
        HomeworkAssignmentActivity write = start(HomeworkAssignmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkAssignmentActivity.class)
                        .putExtra("class_id", CLASS_ID));
        type(write, R.id.et_content, "完成练习册第3页");
        // Without a title the screen refuses with a toast and starts no settings screen.
        view(write, R.id.tv_next).performClick();
        assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void onlyTheClasssTeachersPublishAndOnlySubmittedWorkIsMarked() throws Exception {
        String id = publish("分数练习", "2099-01-31 18:00:00");
        // LIU has not submitted, so marking his copy is refused.
        String liuCopy = workInfo(id).getJSONObject("statusObj").getJSONArray("noSubmit").getJSONObject(1).getString("id");
        assertEquals("学生尚未提交作业", call(HttpUtils.getApi().checkWork(liuCopy, "", NO_MEDIA, "[]", "好", "0", "0", "90")).msg);
        // Publishing with no students is refused.
        assertEquals("请选择学生", call(HttpUtils.getApi().pushWork("t", "2099-01-31 18:00:00", "c", CLASS_ID, 1, 0,
                NO_MEDIA, "")).msg);
        // As a student, LIU may neither publish to the class nor end its homework.
        logIn(LIU);
        assertEquals("只有班级老师可以布置作业", call(HttpUtils.getApi().pushWork("t", "2099-01-31 18:00:00", "c",
                CLASS_ID, 1, 0, NO_MEDIA, uid("张小明"))).msg);
        assertEquals("只有班级老师可以操作该作业", call(HttpUtils.getApi().endWork(id)).msg);
    }
}
