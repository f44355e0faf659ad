/*
 * Exercises the student's Grow tab screens under Robolectric: homework from list through draft,
 * submission and marking, the timetable calendar, study reports, lesson recordings, voice clips
 * and links in answers, and a report's share board. Every test starts from HomeworkTest's
 * no-homework state with the student account logged in. Tests that need homework publish it
 * through HomeworkTest.publish and then log the student in again. Marking is done as
 * HomeworkTest.TEACHER through direct HttpUtils API calls. Screens are opened with
 * HomeworkTest.start or built with Robolectric, and follow-on screens are taken with next or
 * waitForScreen. Results are checked both in the views and through the API.
 */
package com.telvono.jy;

import static com.telvono.jy.HomeworkTest.data;
import static com.telvono.jy.HomeworkTest.logIn;
import static com.telvono.jy.HomeworkTest.next;
import static com.telvono.jy.HomeworkTest.row;
import static com.telvono.jy.HomeworkTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.HttpUtils;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.grow.ClassTableActivity;
import com.telvono.jy.ui.student.grow.ClassTaskActivity;
import com.telvono.jy.ui.student.grow.ClassTaskDetailsActivity;
import com.telvono.jy.ui.student.grow.DoHomeWorkActivity;
import com.telvono.jy.ui.student.grow.LessonVideoActivity;
import com.telvono.jy.ui.student.grow.ReportTeacherActivity;
import com.telvono.jy.ui.student.grow.StudyReportActivity;
import com.telvono.jy.ui.student.grow.fragment.ClassListFragment;
import com.telvono.jy.ui.teacher.homework.TeacherHomeWorkDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.ui.MatisseActivity;
import com.telvono.jy.widget.web_view.WebViewActivitySupper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

/**
 * The Grow tab as a student of class 1 (Zhang, a seed account): my homework, the timetable, study
 * reports and lesson recordings; against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowTest extends AppTestSupport {

    @Before
    public void asZhang() throws Exception {
        // Runs HomeworkTest's no-homework set-up and then logs the student in, so counts such as
        // the single task below are exact.
        new HomeworkTest().noHomework();
        logIn(HomeworkTest.ZHANG);
    }

    /**
     * An explicit intent for the given screen, built on the application context.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /**
     * One homework goes from the task list to a saved draft with text and a photo, then to a
     * submission, then to the teacher's mark. The mark shows back to the student as 95.
     */
    @Test
    public void myHomeworkIsListedDoneSubmittedAndMarked() throws Exception {
        String id = HomeworkTest.publish("分数练习", "2099-01-31 18:00:00");
        logIn(HomeworkTest.ZHANG);
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        ((TabLayout) view(main, R.id.tab_main)).getTabAt(2).select();
        // Runs pending work so the selected third tab's page exists before its layout_4 entry is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        view(main, R.id.layout_4).performClick();
        ClassTaskActivity tasks = next(ClassTaskActivity.class);
        RecyclerView list = view(tasks, R.id.recyclerView);
        // Exactly one task is listed, the one just published.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();

        ClassTaskDetailsActivity details = next(ClassTaskDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_name).equals("分数练习"));
        view(details, R.id.layout_do_homework).performClick();
        DoHomeWorkActivity draft = next(DoHomeWorkActivity.class);
        waitFor(() -> text(draft, R.id.tv_name).equals("分数练习"));
        view(draft, R.id.layout_task).performClick();
        TeacherHomeWorkDetailActivity task = next(TeacherHomeWorkDetailActivity.class);
        waitFor(() -> text(task, R.id.et_content).equals("完成练习册"));
        // Typing goes to the draft screen, which stays open under the task screen that was opened
        // from it.
        type(draft, R.id.et_content, "答案是3/4");
        // The photo file goes in the picker's gallery directory and holds only the text png.
        File photo = new File(MatisseActivity.galleryDir(), "answer.png");
        photo.getParentFile().mkdirs();
        Files.writeString(photo.toPath(), "png");
        view(draft, R.id.photo).performClick();
        // The picker is never run. Instead the draft receives its result directly, with the
        // photo's path in the selection-path extra.
        shadowOf(draft).receiveResult(waitForScreen(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(List.of(photo.getPath()))));
        waitFor(() -> draft.getPhotoList().size() == 1);
        view(draft, R.id.save).performClick();
        // Saving finishes the draft screen, and the work then read back has the typed content,
        // status 0 and one image.
        waitFor(draft::isFinishing);
        JSONObject saved = data(HttpUtils.getApi().workInfo(id)).getJSONObject("myWorkData");
        assertEquals("答案是3/4", saved.getString("content"));
        assertEquals(0, saved.getIntValue("status"));
        assertEquals(1, saved.getJSONObject("media").getJSONArray("image").size());

        // Reopening the same id fills the saved text back in, and submit then finishes the screen
        // with a 提交成功 toast.
        DoHomeWorkActivity answer = start(DoHomeWorkActivity.class, intent(DoHomeWorkActivity.class).putExtra("id", id));
        waitFor(() -> text(answer, R.id.et_content).equals("答案是3/4"));
        view(answer, R.id.submit).performClick();
        waitFor(answer::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        logIn(HomeworkTest.TEACHER);
        // As teacher, the first submission entry names the student and carries the id that
        // checkWork marks.
        JSONObject submitted = data(HttpUtils.getApi().workInfo(id)).getJSONObject("statusObj").getJSONArray("submit")
                .getJSONObject(0);
        assertEquals("张小明", submitted.getString("name"));
        // Marks the submission with the comment 很好 and a score of 95.
        data(HttpUtils.getApi().checkWork(submitted.getString("id"), "答案是3/4", HomeworkTest.NO_MEDIA, "[]",
                "很好", "0", "0", "95"));
        logIn(HomeworkTest.ZHANG);
        ClassTaskDetailsActivity marked = start(ClassTaskDetailsActivity.class,
                intent(ClassTaskDetailsActivity.class).putExtra("id", id));
        // The student's details show the score with 分 after it and the comment after 老师评语:.
        waitFor(() -> text(marked, R.id.score).equals("95分"));
        assertEquals("老师评语:很好", text(marked, R.id.content));
    }

    /**
     * The calendar marks today with its lesson count, and tapping a day with no lessons shows the
     * empty view over the list only. The progress tab counts underway and finished courses, and a
     * failed load-more does not stop the next one.
     */
    @Test
    public void theTimetableMarksLessonDaysAndListsThemByDayAndByProgress() {
        ClassTableActivity table = start(ClassTableActivity.class, intent(ClassTableActivity.class));
        CalendarView month = view(table, R.id.calendarView);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // A marked cell's text is the day number, a newline, then a count ending in 节课, and today
        // must be one such cell.
        waitFor(() -> HomeworkTest.find(month, TextView.class).stream()
                .anyMatch(cell -> cell.getText().toString().startsWith(today + "\n") && cell.getText().toString().endsWith("节课")));
        // a day without lessons shows the empty view over the list only: another day can still be tapped
        tap(HomeworkTest.find(month, TextView.class).stream().filter(cell -> cell.getText().toString().matches("\\d+"))
                .findFirst().orElseThrow());
        // The first cell showing only digits has no lessons, so tapping it brings up
        // calendar_empty.
        waitForText(table, table.getString(R.string.calendar_empty));
        tap(HomeworkTest.find(month, TextView.class).stream().filter(cell -> cell.getText().toString().startsWith(today + "\n"))
                .findFirst().orElseThrow());
        // Tapping today must clear the empty view, which shows that the empty view covered only
        // the list and not the calendar.
        waitFor(() -> !screenTexts(table).contains(table.getString(R.string.calendar_empty)));
        RecyclerView lessons = view(table, R.id.recyclerView);
        waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        // Today's first lesson row contains 第2课节 分数的大小.
        assertTrue(HomeworkTest.find(row(lessons, 0), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals("第2课节 分数的大小")));

        ((TabLayout) view(table, R.id.tabData)).getTabAt(1).select();
        // Two courses are underway and one is finished.
        waitFor(() -> text(table, R.id.tv_study_ing_count).equals("2") && text(table, R.id.tv_study_end_count).equals("1"));

        // a failed load-more ends it, so the next one asks again
        ClassListFragment byProgress = (ClassListFragment) table.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClassListFragment).findFirst().orElseThrow();
        SmartRefreshLayout underway = view(table, R.id.underwayRefreshLayout);
        // An invalid token makes the next load-more request fail.
        UserCache.getInstance().saveCurrentUserToken("expired");
        // Calling onStopNestedScroll triggers the refresh layout's load-more without any real
        // scrolling.
        underway.onStopNestedScroll(view(table, R.id.underwayRecyclerView));
        // The failure shows nothing on screen, so the test waits a fixed second for the request to
        // be answered.
        long answered = System.currentTimeMillis() + 1000; // its error shows nothing
        waitFor(() -> System.currentTimeMillis() > answered);
        logIn(HomeworkTest.ZHANG);
        underway.onStopNestedScroll(view(table, R.id.underwayRecyclerView));
        // After a fresh login the next load-more succeeds and the underway page number reaches 3,
        // so the failed request did not block further loads.
        waitFor(() -> byProgress.getUnderWayPageNo() == 3);
    }

    @Test
    public void studyReportsOpenAsAPagePerLesson() {
        StudyReportActivity reports = start(StudyReportActivity.class, intent(StudyReportActivity.class));
        RecyclerView list = view(reports, R.id.recyclerView);
        // Three reports are listed, and opening the first starts WebViewActivitySupper.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        Intent page = waitForScreen();
        assertEquals(WebViewActivitySupper.class.getName(), page.getComponent().getClassName());
        // The page URI must carry the current token as an Authorization value, accepted either
        // percent-encoded or plain because toUri may escape it.
        assertTrue(page.toUri(0).contains("Authorization%3D" + UserCache.getInstance().getCurrentUserToken())
                || page.toUri(0).contains("Authorization=" + UserCache.getInstance().getCurrentUserToken()));
    }

    /**
     * Tapping a course swaps the list to that course's single recording, and tapping the recording
     * starts the classroom in playback with the lesson's title.
     */
    @Test
    public void aRecordingPlaysBackInItsLessonsClassroom() {
        LessonVideoActivity videos = start(LessonVideoActivity.class, intent(LessonVideoActivity.class));
        RecyclerView list = view(videos, R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent classroom = waitForScreen();
        // The playback extra is read as a boolean that defaults to false, so a missing extra
        // fails.
        assertEquals("true", String.valueOf(classroom.getBooleanExtra("playback", false)));
        assertEquals("第1课节 分数的认识", classroom.getStringExtra("recordtitle"));

        // loading more courses while a lesson's recordings show lists the courses again
        ((SmartRefreshLayout) view(videos, R.id.refreshLayout)).onStopNestedScroll(list);
        // A load-more while recordings are shown resets the list to the three courses.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * Each voice clip row gets a MediaPlayer, and players must be released when a row rebinds,
     * when its clip is deleted and when the screen is destroyed.
     */
    @Test
    public void voicePlayersAreReleasedWhenRowsRebindOrGoAndWhenTheScreenCloses() throws Exception {
        String id = HomeworkTest.publish("分数练习", "2099-01-31 18:00:00");
        logIn(HomeworkTest.ZHANG);
        // Two audio URLs are spliced into the empty audio array of NO_MEDIA.
        String clips = "[\"http://127.0.0.1/1.amr\",\"http://127.0.0.1/2.amr\"]";
        String media = HomeworkTest.NO_MEDIA.replace("\"audio\":[]", "\"audio\":" + clips);
        data(HttpUtils.getApi().submitWork(id, "答案", media, "0"));
        logIn(HomeworkTest.TEACHER);
        String submitted = data(HttpUtils.getApi().workInfo(id)).getJSONObject("statusObj").getJSONArray("submit")
                .getJSONObject(0).getString("id");
        // The clips go into both the submission and the mark, so each screen lists two voices.
        data(HttpUtils.getApi().checkWork(submitted, "答案", media, clips, "很好", "0", "0", "95"));
        logIn(HomeworkTest.ZHANG);
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 3000 ms duration, and every player created is recorded so its
        // state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ActivityController<ClassTaskDetailsActivity> details = Robolectric.buildActivity(ClassTaskDetailsActivity.class,
                intent(ClassTaskDetailsActivity.class).putExtra("id", id)).setup();
        waitFor(() -> details.get().getVoiceList().size() == 2);
        // With two clips, two live players after rebinding row 0 means the rebind released the
        // player it replaced.
        details.get().getVoiceAdapter().getView(0, null, view(details.get(), R.id.voiceinnlistview));
        assertEquals(2, playing(players));
        // Destroying the screen must release every player it made.
        details.pause().stop().destroy();
        assertEquals(0, playing(players));

        ActivityController<DoHomeWorkActivity> draft = Robolectric.buildActivity(DoHomeWorkActivity.class,
                intent(DoHomeWorkActivity.class).putExtra("id", id)).setup();
        DoHomeWorkActivity answer = draft.get();
        waitFor(() -> answer.getVoiceList().size() == 2);
        View row = answer.getVoiceAdapter().getView(0, null, view(answer, R.id.gridview_voice));
        shadowOf(Looper.getMainLooper()).idle();
        // The 3000 ms duration shows as 0:3 in the row's time view.
        assertEquals("0:3", ((TextView) row.findViewById(R.id.time)).getText().toString());
        row.findViewById(R.id.play).performClick();
        row.findViewById(R.id.dele).performClick();
        // After playing and then deleting row 0, only the other clip's player is left unreleased.
        assertEquals(1, playing(players));
        draft.pause().stop().destroy();
        assertEquals(0, playing(players));
    }

    /** How many of the players are not released. */
    private static long playing(List<MediaPlayer> players) {
        // Counts players whose shadow state is not END; releasing a player moves it to END.
        return players.stream().filter(p -> shadowOf(p).getState() != ShadowMediaPlayer.State.END).count();
    }

    /** The media store's audio table knows recording 7; no other table has rows. */
    public static class AudioTable extends HomeworkTest.MediaProvider {
        /**
         * The check is on the exact selection string, so any query phrased differently, such as
         * one using a ? argument, gets null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) && "_id=7".equals(selection)
                    ? super.query(uri, projection, selection, args, sortOrder) : null;
        }
    }

    /**
     * A recording picked from the media documents provider is looked up in the media store, and
     * the resulting file is added as a voice.
     */
    @Test
    public void aRecordingFromTheMediaDocumentsIsUploaded() throws Exception {
        String id = HomeworkTest.publish("分数练习", "2099-01-31 18:00:00");
        logIn(HomeworkTest.ZHANG);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registers AudioTable under the media authority so the picked document's id can be looked
        // up in the audio table.
        Robolectric.setupContentProvider(AudioTable.class, "media");
        // A resolve entry for the documents provider interface with the media documents authority
        // makes DocumentsContract treat URIs of that authority as document URIs.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        Files.writeString(voice.toPath(), "amr");
        // MediaProvider.path is static and shared by every provider instance; here it points at
        // the cache file the audio row should name.
        HomeworkTest.MediaProvider.path = voice.getPath();

        DoHomeWorkActivity answer = start(DoHomeWorkActivity.class, intent(DoHomeWorkActivity.class).putExtra("id", id));
        view(answer, R.id.voice).performClick();
        // Answers the picker that the voice click started with the document URI audio:7, whose id
        // part becomes the _id=7 lookup in AudioTable.
        shadowOf(answer).receiveResult(shadowOf(answer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "audio:7")));
        waitFor(() -> answer.getVoiceList().size() == 1);
    }

    @Test
    public void aLinkWithoutATitleIsNotAdded() throws Exception {
        String id = HomeworkTest.publish("分数练习", "2099-01-31 18:00:00");
        logIn(HomeworkTest.ZHANG);
        DoHomeWorkActivity answer = start(DoHomeWorkActivity.class, intent(DoHomeWorkActivity.class).putExtra("id", id));
        view(answer, R.id.link).performClick();
        ((TextView) answer.getDialog().findViewById(R.id.http)).setText("http://127.0.0.1/a.html");
        // With a URL but no title, confirming keeps the link dialog open and adds no link.
        answer.getDialog().findViewById(R.id.config).performClick();
        assertTrue(answer.getDialog().isShowing());
        assertEquals(0, answer.getUrlList().size());
    }

    @Test
    public void aReportsLinkIsCopiedFromItsShareBoard() {
        ReportTeacherActivity report = start(ReportTeacherActivity.class,
                intent(ReportTeacherActivity.class).putExtra("cid", "1"));
        view(report, R.id.title_view_right).performClick();
        android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the share board's last item, the one that copies the report's link.
        board.getListView().performItemClick(null, board.getListView().getCount() - 1, 0);
        ClipboardManager clipboard = (ClipboardManager) report.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold exactly this URL.
        assertEquals("http://www.baidu.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
