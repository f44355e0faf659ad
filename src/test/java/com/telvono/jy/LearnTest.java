/*
 * Drives the student Learn screens through Robolectric against the test server's catalogue: the
 * Learn tab's course list, course search with its saved history, a course's details page and the
 * review list with its details screen. The private helpers find a RecyclerView once it has rows,
 * read one TextView per laid-out row, and click the row showing a given text. Each test waits
 * through the inherited waitFor until the screen or the server's per-token catalogue shows the
 * expected state. Screens opened by a click are checked through the Intent returned by
 * waitForScreen rather than by starting them.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvono.jy.bean.CommentData;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.comment.CommentAdapter;
import com.telvono.jy.ui.student.comment.CommentListActivity;
import com.telvono.jy.ui.student.comment.details.CommentDetailsActivity;
import com.telvono.jy.ui.student.learn.course.CourseDetailsActivity;
import com.telvono.jy.ui.student.learn.search.LearnSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Learn tab's course catalogue and reviews against the stand-in server's catalogue; a tall
 * screen, so that every row of a course's details is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class LearnTest extends AppTestSupport {

    private static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    /**
     * The one-element array lets the lambda store the found view, since a lambda cannot assign a
     * local. The condition also needs at least one child, so callers get a list that already shows
     * rows, not just an empty inflated one.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> (rv[0] = root.findViewById(id)) != null && rv[0].getChildCount() > 0);
        return rv[0];
    }

    /** The texts of the list's rows, in order. */
    private static List<String> rows(RecyclerView rv, int textId) {
        // Only laid-out children are read, not every adapter item. Rows without a textId view,
        // such as headers or footers, are skipped, so the result lists just the matching rows from
        // top to bottom.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void waitForRows(RecyclerView rv, int textId, List<String> expected) {
        // List equality needs the same texts in the same order and the same count, so an extra or
        // stale row keeps the wait going.
        waitFor(() -> rows(rv, textId).equals(expected));
    }

    private static void waitForToast(String text) {
        // Only the newest toast is compared, so an earlier toast with the same text cannot satisfy
        // a later wait once another toast has followed it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the row of the list that shows text. */
    private static void clickRow(RecyclerView rv, int textId, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().equals(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no laid-out row shows the text; rows outside the laid-out area are never
        // searched.
        throw new AssertionError("no row " + text);
    }

    private static Activity openCourse(int courseId) {
        Intent intent = new Intent().putExtra("param_key", courseId).putExtra("param_data", false);
        // setup() takes the activity through create, start and resume, so its first requests are
        // already on their way when this returns.
        return Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void learnTabListsASubjectsCoursesByClassTypeAndOpensOne() {
        // Every test logs in with its own number, so the token-keyed catalogue checks see only
        // that test's favourites and cart.
        logInNewStudent("13900007003");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) view(main, R.id.tab_main)).getTabAt(1).select();
        RecyclerView courses = list(main, R.id.rv_learn);
        waitForRows(courses, R.id.tv_subject_desc_item_learn_content, List.of("古诗词鉴赏", "作文提升"));
        assertEquals("语文", ((TextView) view(main, R.id.tv_subject_learn)).getText().toString());
        TabLayout classTypes = view(main, R.id.tab_learn);
        // The number of class-type tabs depends on the subject: two here, three after switching
        // subjects below.
        assertEquals(2, classTypes.getTabCount());

        classTypes.getTabAt(1).select();
        waitForRows(courses, R.id.tv_subject_desc_item_learn_content, List.of("阅读理解专项"));

        view(main, R.id.tv_subject_learn).performClick();
        // The subject picker is a PopupWindow, reached through the application shadow's latest
        // popup rather than the activity's views.
        PopupWindow subjects = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView subjectList = list(subjects.getContentView(), R.id.rv_popup_subject_select);
        clickRow(subjectList, R.id.tv_name_item_subject_select_popup, "数学");
        waitForRows(courses, R.id.tv_subject_desc_item_learn_content, List.of("函数与方程"));
        assertEquals(3, classTypes.getTabCount());

        clickRow(courses, R.id.tv_subject_desc_item_learn_content, "函数与方程");
        Intent toCourse = waitForScreen();
        assertEquals(CourseDetailsActivity.class.getName(), toCourse.getComponent().getClassName());
        // The opened course is the clicked row's id, 201, passed under the same key that
        // openCourse uses.
        assertEquals(201, toCourse.getIntExtra("param_key", -1));
    }

    @Test
    public void searchFindsCoursesAndKeepsTheWordInTheHistoryUntilCleared() {
        logInNewStudent("13900007004");
        Activity search = Robolectric.buildActivity(LearnSearchActivity.class).setup().get();
        RecyclerView hot = list(search, R.id.rcvHot);
        waitForRows(hot, R.id.tvHotContent, List.of("古诗词鉴赏", "函数与方程", "英语语法精讲"));

        // The results that follow are both courses, though their titles do not contain the typed
        // word.
        type(search, R.id.edSearch, "smith");
        view(search, R.id.tvSearch).performClick();
        RecyclerView results = list(search, R.id.recyclerView);
        waitForRows(results, R.id.tv_subject_desc_item_learn_content, List.of("英语语法精讲", "英语口语"));
        RecyclerView history = view(search, R.id.rcvHistory);
        waitForRows(history, R.id.tvHistory, List.of("smith"));

        // A fresh activity still lists the word, so the history outlives the screen that recorded
        // it.
        Activity again = Robolectric.buildActivity(LearnSearchActivity.class).setup().get();
        RecyclerView historyAgain = list(again, R.id.rcvHistory);
        waitForRows(historyAgain, R.id.tvHistory, List.of("smith"));
        view(again, R.id.ivClear).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tvConfirm).performClick();
        // The adapter count is checked rather than the rows, because laid-out children can remain
        // after the data is emptied.
        waitFor(() -> historyAgain.getAdapter().getItemCount() == 0);
    }

    @Test
    public void courseDetailsShowTeachersAndReviewsAndAddToFavouritesAndCart() throws Exception {
        String token = logInNewStudent("13900007005");
        Activity course = openCourse(102);
        RecyclerView rv = list(course, R.id.rv_course_details);
        // The course and its reviews come in two answers.
        waitFor(() -> screenTexts(course).containsAll(List.of("阅读理解专项", "¥299", "王老师", "李老师", "暂无评论")));

        view(course, R.id.tv_favorite_course_details).performClick();
        waitForToast("收藏成功");
        // The favourite is checked on the server for this token, not only through the toast.
        assertEquals(List.of(102), server.catalogue().collectedCourses(token));

        clickAgain(view(course, R.id.tv_join_shopping_cart_course_details));
        waitForToast("已加入购物车");
        assertEquals(List.of(102), server.catalogue().cartCourses(token));
        // A second add gives a different toast, and the cart still holds 102 once, so duplicates
        // are not stored.
        clickAgain(view(course, R.id.tv_join_shopping_cart_course_details));
        waitForToast("该课程已在购物车中");
        assertEquals(List.of(102), server.catalogue().cartCourses(token));

        // Course 101 has reviews, so its details page shows a review, a rating share and a footer
        // leading to more reviews.
        Activity reviewed = openCourse(101);
        waitFor(() -> screenTexts(reviewed).contains("查看更多评论"));
        assertTrue(screenTexts(reviewed).containsAll(List.of("小刚", "音质一般", "好评率66%")));
        RecyclerView details = view(reviewed, R.id.rv_course_details);
        // The footer is a row of the details list itself, found by its own text id.
        clickRow(details, R.id.tv_comment_status_footer_course_details, "查看更多评论");
        Intent toReviews = waitForScreen();
        assertEquals(CommentListActivity.class.getName(), toReviews.getComponent().getClassName());
        assertEquals(101, toReviews.getIntExtra("param_key", -1));
    }

    @Test
    public void courseTheServerDoesNotKnowShowsTheErrorAndItsButtonsDoNothing() throws Exception {
        String token = logInNewStudent("13900007006");
        Activity course = openCourse(999);
        waitForToast("课程不存在");
        clickAgain(view(course, R.id.tv_join_shopping_cart_course_details));
        clickAgain(view(course, R.id.tv_favorite_course_details));
        // Idling the main looper runs any work the clicks posted before the server's catalogue is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.catalogue().cartCourses(token).isEmpty());
        assertTrue(server.catalogue().collectedCourses(token).isEmpty());
        // The error leaves the screen open instead of finishing it.
        assertFalse(course.isFinishing());
    }

    @Test
    public void reviewListOpensOneReviewsDetails() {
        logInNewStudent("13900007001");
        Intent toList = new Intent().putExtra("param_key", 101);
        Activity reviews = Robolectric.buildActivity(CommentListActivity.class, toList).setup().get();
        RecyclerView rv = list(reviews, R.id.rv_comment_list);
        // The item count is waited on because course 101 has three reviews, more than the texts
        // checked next.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(screenTexts(reviews).containsAll(List.of("小刚", "音质一般", "2026-10-05")));
        // rows bound again to other reviews show those reviews' pictures and avatar, or none
        CommentAdapter adapter = (CommentAdapter) rv.getAdapter();
        // Copied because rebind clears and refills the adapter's own list; without the copy the
        // real reviews would be lost before they are restored.
        List<CommentData> shown = new ArrayList<>(adapter.getData());
        String pic = server.baseUrl() + "none.png";
        View row = rebind(rv, new CommentData(0, pic, "甲", 5f, "", "一图", new ArrayList<>(List.of(pic))));
        row = rebind(rv, new CommentData(0, "", "乙", 5f, "", "两图", new ArrayList<>(List.of(pic, pic))));
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.rv_comment_pic)).getAdapter().getItemCount());
        // An empty avatar address leaves a ColorDrawable in the avatar view, so the picture bound
        // for the previous review does not stay.
        assertTrue(((ImageView) row.findViewById(R.id.iv_user_avatar_item_comment)).getDrawable() instanceof ColorDrawable);
        row = rebind(rv, new CommentData(0, "", "丙", 5f, "", "无图", new ArrayList<>()));
        // With no pictures the picture list's parent is hidden, not left as an empty area.
        assertEquals(View.GONE, ((View) row.findViewById(R.id.rv_comment_pic).getParent()).getVisibility());
        // The original reviews are put back so the click below opens the first real review.
        rebind(rv, shown.toArray(new CommentData[0]));

        rv.getChildAt(0).performClick();
        Intent toDetails = waitForScreen();
        assertEquals(CommentDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(CommentDetailsActivity.class, toDetails).setup().get();
        // Called only to wait until the details list has rows before its texts are read.
        list(details, R.id.rv_comment_details);
        assertTrue(screenTexts(details).containsAll(List.of("评论详情", "小刚", "音质一般")));
    }

    /** Puts the reviews into the list in place of its rows and lays it out; returns the first row. */
    private static View rebind(RecyclerView rv, CommentData... reviews) {
        ((CommentAdapter) rv.getAdapter()).getData().clear();
        ((CommentAdapter) rv.getAdapter()).getData().addAll(List.of(reviews));
        // notifyDataSetChanged alone only schedules new rows; the explicit measure and layout
        // below make the RecyclerView bind its children now.
        rv.getAdapter().notifyDataSetChanged();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // After that layout, child 0 is the row for the first given review.
        return rv.getChildAt(0);
    }

    @Test
    public void aRefreshOfACourseWithoutReviewsEnds() {
        logInNewStudent("13900007007");
        Activity reviews = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("param_key", 202)).setup().get();
        SmartRefreshLayout refresh = view(reviews, R.id.srl_comment_list);
        assertTrue(refresh.autoRefresh());
        // A second autoRefresh can start only after the first refresh has ended, so the wait ends
        // once the refresh of a course with no reviews finishes.
        waitFor(refresh::autoRefresh);
    }

    @Test
    public void reviewsOfACourseTheServerDoesNotKnowShowItsError() {
        logInNewStudent("13900007002");
        Activity reviews = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("param_key", 999)).setup().get();
        // The same check as waitForToast, written inline: the unknown course's error is the latest
        // toast.
        waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reviews.isFinishing());
    }
}
