package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telvono.jy.ui.student.comment.CommentListActivity;
import com.telvono.jy.ui.student.comment.details.CommentDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Learn tab's course catalogue and reviews against the stand-in server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTest extends AppTestSupport {

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = view(activity, id);
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void reviewListOpensOneReviewsDetails() {
        logInNewStudent("13900007001");
        Intent toList = new Intent().putExtra("param_key", 101);
        Activity reviews = Robolectric.buildActivity(CommentListActivity.class, toList).setup().get();
        RecyclerView rv = list(reviews, R.id.rv_comment_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(screenTexts(reviews).containsAll(java.util.List.of("小刚", "音质一般", "2026-10-05")));

        rv.getChildAt(0).performClick();
        Intent toDetails = waitForScreen();
        assertEquals(CommentDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(CommentDetailsActivity.class, toDetails).setup().get();
        list(details, R.id.rv_comment_details);
        assertTrue(screenTexts(details).containsAll(java.util.List.of("评论详情", "小刚", "音质一般")));
    }

    @Test
    public void reviewsOfACourseTheServerDoesNotKnowShowItsError() {
        logInNewStudent("13900007002");
        Activity reviews = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("param_key", 999)).setup().get();
        waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reviews.isFinishing());
    }
}
