/*
 * Drives the order screens end to end against the test server: each test logs in a fresh student
 * by phone, places, pays, ships or completes orders through the API or server hooks, then builds
 * the screens with Robolectric and checks what they show and what the server holds after clicks.
 * Tab pages are taken from the order screen's fragments by index, and rows are read as
 * "title|state" strings so waits can compare whole lists. Screens started by a click are not
 * opened automatically: the test takes the started intent and builds the next activity from it.
 * The tall screen qualifier keeps every row laid out, since only laid-out children are read.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvono.jy.bean.AddressVo;
import com.telvono.jy.bean.CommentEntity;
import com.telvono.jy.bean.CreateOrderEntity;
import com.telvono.jy.bean.OrderListBean;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.telvono.jy.ui.student.comment.CommentListActivity;
import com.telvono.jy.ui.student.mine.address.AddressManagerActivity;
import com.telvono.jy.ui.student.mine.order.CommentOrderActivity;
import com.telvono.jy.ui.student.mine.order.OrderListFragment;
import com.telvono.jy.ui.student.mine.order.OrderManagerActivity;
import com.telvono.jy.ui.student.mine.order.details.OrderItemsDetailsActivity;
import com.telvono.jy.ui.student.payment.status.PaymentStatusActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The order screens: the lists by state, search, details, paying, deleting, buying again, changing
 * an unpaid order's address, and reviewing a bought course once the operator has shipped and
 * completed its order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class OrderTest extends MineTestSupport {

    /** Places an order for the courses as the settlement screen does, to address 7; returns its sequence number. */
    private static String order(int... courseIds) {
        // Address id 7 is fixed; the sequence number returned is what pay and the server's ship
        // and complete hooks take.
        return NetHelper.INSTANCE.apiService().createOrder(courseIds, 7, 0, "")
                .compose(RxUtilKt.<CreateOrderEntity>transformer()).blockingFirst().getOrder_seq_no();
    }

    private static void pay(String seqNo) {
        // Pays with no UI, drawing on the wallet, so tests credit it first; the sequence number is
        // passed as both arguments.
        NetHelper.INSTANCE.apiService().paymentOrder(seqNo, seqNo).compose(RxUtilKt.transformerSingle()).blockingFirst();
    }

    private static String student(String phone) {
        // The returned token is the key the server hooks use for this user's wallet, orders and
        // cart.
        logIn(phone);
        return UserCache.getInstance().getCurrentUserToken();
    }

    /** The order screen's tab page for a type (0 all … 4 done). */
    private static Fragment page(Activity orders, int type) {
        // Fragments are filtered to OrderListFragment in the manager's order, so the index matches
        // the tab only while the five pages are added in tab order.
        return ((FragmentActivity) orders).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderListFragment).toList().get(type);
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.recyclerView);
    }

    /** Each shown row's course and state, as "title|state". */
    private static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows below the screen would be
        // missing; the 2000dp height keeps them all laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // The title view holds the course name then a subtitle after a newline
            // ("古诗词鉴赏\n唐诗宋词精读"); only the name is kept.
            String title = ((TextView) row.findViewById(R.id.tvGoodStyle)).getText().toString().split("\n")[0];
            rows.add(title + "|" + ((TextView) row.findViewById(R.id.tvOrderState)).getText());
        }
        return rows;
    }

    private static Activity orders() {
        // setup runs create, start and resume, so the pages load their lists on their own.
        return Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
    }

    /** The first row of the page once it shows these rows. */
    private static View firstRow(Fragment page, List<String> expected) {
        RecyclerView rv = list(page);
        // Compares the whole list in order, then returns child 0, the top row.
        waitFor(() -> rows(rv).equals(expected));
        return rv.getChildAt(0);
    }

    @Test
    public void ordersShowUnderTheirStates() {
        String token = student("13900011001");
        // Credit first, since paying draws on the wallet.
        server.wallets().credit(token, 1000);
        // Course 101 is paid and so waits for shipping; course 201 below stays unpaid.
        pay(order(101));
        order(201);
        Activity orders = orders();
        // The later order, for course 201, is expected first on the all page.
        waitFor(() -> rows(list(page(orders, 0))).equals(List.of("函数与方程|等待付款", "古诗词鉴赏|等待发货")));
        // Page 1 holds only the unpaid order and page 2 only the paid one.
        waitFor(() -> rows(list(page(orders, 1))).equals(List.of("函数与方程|等待付款")));
        waitFor(() -> rows(list(page(orders, 2))).equals(List.of("古诗词鉴赏|等待发货")));
        // The five tab titles, in the order page() indexes them: 0 all, 1 unpaid, 2 awaiting
        // shipping, 3 awaiting receipt, 4 done.
        waitFor(() -> screenTexts(orders).containsAll(List.of("全部", "待支付", "待发货", "待收货", "已完成")));
    }

    @Test
    public void searchFindsOrdersByCourseNameAndBackLeavesTheSearch() {
        student("13900011002");
        order(101);
        order(201);
        Activity orders = orders();
        EditText search = view(orders, R.id.edSearch);
        // no match: the empty view leaves the search bar usable
        search.setText("物理");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty view is expected as the last child of the top bar's parent.
        android.view.ViewGroup shown = (android.view.ViewGroup) view(orders, R.id.top_view).getParent();
        waitFor(() -> orders.getString(R.string.hint_empty)
                .contentEquals(((TextView) shown.getChildAt(shown.getChildCount() - 1).findViewById(R.id.tv_empty)).getText()));
        // The back icon closes the search panel.
        tap(view(orders, R.id.ivBack));
        assertEquals(View.GONE, view(orders, R.id.viewSearch).getVisibility());
        search.setText("函数");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search results have their own list inside viewSearch, apart from the tab pages.
        RecyclerView found = view(orders, R.id.viewSearch).findViewById(R.id.recyclerView);
        waitFor(() -> rows(found).equals(List.of("函数与方程|等待付款")));
        assertEquals(View.VISIBLE, view(orders, R.id.viewSearch).getVisibility());

        // A result row kept to click after the search is left.
        View stale = found.getChildAt(0);
        // Back first closes the search instead of finishing the screen.
        orders.onBackPressed();
        assertEquals(View.GONE, view(orders, R.id.viewSearch).getVisibility());
        assertFalse(orders.isFinishing());
        stale.findViewById(R.id.btnExchange).performClick(); // the left search's row is no order any more
        // No screen was started by the stale row.
        assertEquals(null, nextScreen());
        // An empty query is refused with a toast and the search panel stays hidden.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(orders, R.id.viewSearch).getVisibility());
    }

    @Test
    public void anOrderOpensItsDetailsWithItsCourses() {
        String token = student("13900011003");
        // One order for two courses; its row on the all page is titled by course 101's name.
        String seqNo = order(101, 201);
        Activity orders = orders();
        firstRow(page(orders, 0), List.of("古诗词鉴赏|等待付款")).performClick();
        Intent toDetails = waitForScreen();
        assertEquals(OrderItemsDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        // The details screen is built from the intent the row started.
        Activity details = Robolectric.buildActivity(OrderItemsDetailsActivity.class, toDetails).setup().get();
        RecyclerView lessons = view(details, R.id.rv_lesson);
        waitFor(() -> lessons.getChildCount() == 2);
        List<String> texts = screenTexts(details);
        // The sequence number, both courses with their subtitles, their prices 199 and 399, and
        // the unpaid actions.
        assertTrue(texts.toString(), texts.containsAll(List.of(seqNo, "古诗词鉴赏\n唐诗宋词精读", "函数与方程\n高一数学同步",
                "等待付款", "￥199", "￥399", "取消订单", "修改地址", "去支付")));
        // Buy again is hidden while the order is unpaid.
        assertEquals(View.GONE, view(details, R.id.btnBuyAgain).getVisibility());

        view(details, R.id.tvOrderNoCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the sequence number on the clipboard.
        assertEquals(seqNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        server.wallets().credit(token, 1000);
        pay(seqNo);
        // A new details screen is built from the same intent so it loads the order as it stands
        // after payment.
        Activity paid = Robolectric.buildActivity(OrderItemsDetailsActivity.class, toDetails).setup().get();
        RecyclerView paidLessons = view(paid, R.id.rv_lesson);
        waitFor(() -> paidLessons.getChildCount() == 2);
        // Each course line of the paid order now shows 等待发货.
        for (int i = 0; i < 2; i++) {
            assertEquals("等待发货", ((TextView) paidLessons.getChildAt(i).findViewById(R.id.tvOrderState)).getText().toString());
        }
    }

    @Test
    public void payingAnUnpaidOrderMovesItToPaid() {
        String token = student("13900011004");
        // Course 201 costs 399, so paying from 500 should leave 101.
        server.wallets().credit(token, 500);
        order(201);
        Activity orders = orders();
        // Repay on the unpaid tab opens a payment popup.
        firstRow(page(orders, 1), List.of("函数与方程|等待付款")).findViewById(R.id.btnRepay).performClick();
        waitFor(() -> popupWith(R.id.btn_option_dialog_payment_order));
        clickInPopup(R.id.btn_option_dialog_payment_order);
        // Choosing wallet payment in the popup starts the payment status screen.
        Intent toStatus = waitForScreen();
        assertEquals(PaymentStatusActivity.class.getName(), toStatus.getComponent().getClassName());
        assertEquals(List.of("paid"), server.orders().orderStates(token));
        // 500 credited less 399 for course 201.
        assertEquals(101, server.wallets().balance(token));
    }

    @Test
    public void deletingAnOrderRemovesItFromTheServer() {
        String token = student("13900011005");
        order(101);
        Activity orders = orders();
        // On an unpaid row this button asks to delete the order, through a confirm popup.
        firstRow(page(orders, 0), List.of("古诗词鉴赏|等待付款")).findViewById(R.id.btnApplyReturnGoods).performClick();
        waitFor(() -> popupWith(R.id.tvConfirm));
        clickInPopup(R.id.tvConfirm);
        waitFor(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order is gone from the server, not just from the list.
        assertEquals(List.of(), server.orders().orderStates(token));
    }

    @Test
    public void buyingAgainPutsTheCourseInTheCart() {
        String token = student("13900011006");
        server.wallets().credit(token, 500);
        pay(order(301));
        Activity orders = orders();
        // The paid row's button puts its course back in the cart; the server is polled as the
        // request is asynchronous.
        firstRow(page(orders, 0), List.of("英语语法精讲|等待发货")).findViewById(R.id.btnAddShopping).performClick();
        waitFor(() -> server.catalogue().cartCourses(token).equals(List.of(301)));
    }

    /** The details screen the row opens, once it shows the order's courses. */
    private static Activity details(View row) {
        // Clicks the row and builds the details screen from the intent it started, waiting until
        // at least one course line shows.
        row.performClick();
        Activity details = Robolectric.buildActivity(OrderItemsDetailsActivity.class, waitForScreen()).setup().get();
        waitFor(() -> ((RecyclerView) view(details, R.id.rv_lesson)).getChildCount() > 0);
        return details;
    }

    @Test
    public void aDeletedCoursesOrderIsNotPaidCartedOrReopened() throws Exception {
        String token = student("13900011010");
        server.wallets().credit(token, 1000);
        order(201);
        // The course is deleted after the order was placed, so the order still lists it.
        server.catalogue().delete(201);
        Activity orders = orders();
        View row = firstRow(page(orders, 1), List.of("函数与方程|等待付款"));
        // Each of the row's four buttons must toast and start nothing; checking after every click
        // ties a started screen to its button.
        for (int button : new int[]{R.id.btnExchange, R.id.btnPay, R.id.btnAddShopping, R.id.btnRepay}) {
            row.findViewById(button).performClick();
            assertEquals("该课程已不存在", ShadowToast.getTextOfLatestToast());
            assertEquals(null, nextScreen());
        }
        // The order's details still open for the deleted course.
        Activity details = details(row);
        clickAgain(view(details, R.id.btnBuyAgain));
        assertEquals(null, nextScreen());
        clickAgain(view(details, R.id.btnPay));
        // Waits, then runs the main looper, so a popup answering a slow reply would show before
        // the check below.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(popupWith(R.id.btn_option_dialog_payment_order));
        // Nothing reached the cart and the order stayed unpaid.
        assertEquals(List.of(), server.catalogue().cartCourses(token));
        assertEquals(List.of("unpaid"), server.orders().orderStates(token));
    }

    @Test
    public void anUnpaidOrderMovesToAnotherAddressButNotToOneWithoutPhone() {
        String token = student("13900011007");
        // Two addresses for the same contact, differing only in street.
        for (String addr : List.of("学府路1号", "科技园5号")) {
            NetHelper.INSTANCE.apiService().addAddress("张三", "13800138000", "北京市海淀区", addr, 0)
                    .compose(RxUtilKt.transformerSingle()).blockingFirst();
        }
        List<AddressVo> addresses = NetHelper.INSTANCE.apiService().getAddressList()
                .compose(RxUtilKt.<List<AddressVo>>transformer()).blockingFirst();
        // The order goes to the first address by its server id.
        NetHelper.INSTANCE.apiService().createOrder(new int[]{101}, addresses.get(0).getId(), 0, "")
                .compose(RxUtilKt.<CreateOrderEntity>transformer()).blockingFirst();
        // Type "0" with page 1 lists all orders; the first one's id is how the server hook looks
        // up its shipping address.
        int orderId = NetHelper.INSTANCE.apiService().getOrderByType("0", 1, null)
                .compose(RxUtilKt.<OrderListBean>transformer()).blockingFirst().getData().get(0).getId();
        Activity orders = orders();
        View row = firstRow(page(orders, 1), List.of("古诗词鉴赏|等待付款"));
        // Details show the name, the phone, and region and street joined.
        assertTrue(screenTexts(details(row)).containsAll(List.of("张三", "13800138000", "北京市海淀区学府路1号")));
        row.findViewById(R.id.btnExchange).performClick();
        Intent toAddresses = waitForScreen();
        assertEquals(AddressManagerActivity.class.getName(), toAddresses.getComponent().getClassName());
        // The first answer is an AddressVo made on the spot rather than read from the server; the
        // screen reports 修改地址出错 for it.
        shadowOf(orders).receiveResult(toAddresses, Activity.RESULT_OK, new Intent().putExtra("result_data",
                new AddressVo("学府路2号", "北京市海淀区", 0, 9, 1, "张三", "", 0, 0)));
        assertEquals("修改地址出错", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.btnExchange).performClick();
        // The second answer is the server's second address.
        shadowOf(orders).receiveResult(waitForScreen(), Activity.RESULT_OK,
                new Intent().putExtra("result_data", addresses.get(1)));
        // The server now ships the order to the second address, by id.
        waitFor(() -> server.orderPages().shipId(token, orderId) == addresses.get(1).getId());
        View moved = firstRow(page(orders, 1), List.of("古诗词鉴赏|等待付款"));
        // The reloaded details show the new street joined to its region.
        assertTrue(screenTexts(details(moved)).contains("北京市海淀区科技园5号"));
    }

    @Test
    public void aBoughtCourseIsReviewedWithAScoreTextAndAPhoto() throws Exception {
        String token = student("13900011008");
        server.wallets().credit(token, 500);
        String seqNo = order(101);
        pay(seqNo);
        // Shipping and then completing moves the order to the done page, where it shows 交易成功.
        server.orders().ship(seqNo);
        server.orders().complete(seqNo);
        // The photo must be in the gallery before the picker lists it.
        File photo = galleryPhoto("review.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity orders = orders();
        View evaluate = firstRow(page(orders, 4), List.of("古诗词鉴赏|交易成功")).findViewById(R.id.btnEvaluate);
        // The review button shows on a completed order.
        assertEquals(View.VISIBLE, evaluate.getVisibility());
        evaluate.performClick();
        Intent toReview = waitForScreen();
        assertEquals(CommentOrderActivity.class.getName(), toReview.getComponent().getClassName());
        Activity review = Robolectric.buildActivity(CommentOrderActivity.class, toReview).setup().get();
        RecyclerView photos = view(review, R.id.photo_recy);
        // The photo list starts with one item, which opens the picker.
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        Intent toGallery = waitForScreen();
        // The picker is built from the intent the review screen started.
        Activity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, toGallery).setup().get();
        ListView pictures = views(gallery.getWindow().getDecorView(), ListView.class).get(0);
        int at = 0;
        // Finds the picker position whose item is the photo's absolute path.
        while (!pictures.getItemAtPosition(at).equals(photo.getAbsolutePath())) {
            at++;
        }
        pictures.performItemClick(null, at, at);
        // 完成 returns the choice; the list then holds the photo and the add item, two in all.
        clickText(gallery.getWindow().getDecorView(), "完成");
        waitFor(() -> photos.getAdapter().getItemCount() == 2);

        ((RatingBar) view(review, R.id.ratingBar)).setRating(4);
        type(review, R.id.edContent, "讲解清楚，受益匪浅");
        view(review, R.id.btnSubmit).performClick();
        waitFor(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // Course 101's first page of reviews; this review is expected first.
        CommentEntity reviews = NetHelper.INSTANCE.apiService().getCommentListData(101, 1)
                .compose(RxUtilKt.<CommentEntity>transformer()).blockingFirst();
        assertEquals("讲解清楚，受益匪浅", reviews.getData().get(0).getContent());
        assertEquals(4, (int) reviews.getData().get(0).getScore());
        List<String> images = reviews.getData().get(0).getImages();
        assertEquals(1, images.size());
        // The image URL must serve bytes, proving the photo was uploaded rather than only
        // recorded.
        assertTrue(download(images.get(0)).length > 0);
        // The course's review list, opened by course id, shows the new text.
        Activity courseReviews = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("param_key", 101)).setup().get();
        waitFor(() -> screenTexts(courseReviews).contains("讲解清楚，受益匪浅"));
    }

    @Test
    public void anEmptyReviewIsStoppedBeforeTheServer() {
        String token = student("13900011009");
        server.wallets().credit(token, 500);
        pay(order(103));
        // Opened straight from an intent with the course id as text; course 103 is paid but its
        // order never completed.
        Activity review = Robolectric.buildActivity(CommentOrderActivity.class,
                new Intent().putExtra(CommentOrderActivity.Companion.getDATA(), "103")).setup().get();
        // Submitting with no text is refused by a toast, the screen stays open, and the server
        // gets no review.
        view(review, R.id.btnSubmit).performClick();
        assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertTrue(NetHelper.INSTANCE.apiService().getCommentListData(103, 1)
                .compose(RxUtilKt.<CommentEntity>transformer()).blockingFirst().getData().isEmpty());
    }
}
