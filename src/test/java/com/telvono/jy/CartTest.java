/*
 * Drives the shopping cart screens against the server: courses are put in a student's cart through
 * the API, and then the cart list, deletion, settlement with an address and a coupon, and payment
 * are done by tapping views. After each flow the server's cart, wallet and order records are read
 * back to check the outcome. Each intent a screen starts is caught and handed to a freshly built
 * activity. Picker results are delivered with receiveResult instead of running the picker screens.
 * The taller screen qualifier gives the cart's RecyclerView room to lay out every row, which
 * matters because the row helpers only see laid-out children.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvono.jy.bean.AddressVo;
import com.telvono.jy.bean.CouponBodyVo;
import com.telvono.jy.bean.CouponVo;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.telvono.jy.ui.student.mine.balance.BalanceActivity;
import com.telvono.jy.ui.student.payment.status.PaymentStatusActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvono.jy.bean.ShoppingCartEntity;
import com.telvono.jy.ui.student.shopping_cart.ShoppingCartActivity;
import com.telvono.jy.ui.student.shopping_cart.ShoppingCartAdapter;
import com.telvono.jy.ui.student.shopping_cart.settlement.SettlementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The cart, settlement, order creation and payment from the server's wallet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class CartTest extends AppTestSupport {

    /**
     * Logs in a new student and adds each course id to the cart through the API, blocking on every
     * reply so the cart is complete before any screen loads; the token is returned for server
     * lookups.
     */
    private static String studentWithCart(String phone, int... courseIds) {
        String token = logInNewStudent(phone);
        for (int id : courseIds) {
            NetHelper.INSTANCE.apiService().joinShopCart(id).compose(RxUtilKt.transformerSingle()).blockingFirst();
        }
        return token;
    }

    private static RecyclerView cartList(Activity cart) {
        RecyclerView rv = view(cart, R.id.rv_shopping_cart);
        // Blocks until at least one row is laid out; callers that need a particular set of rows
        // wait again, since more rows may still be arriving.
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    /** The course names of the cart's rows, in order. */
    private static List<String> cartRows(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without the course-name view are skipped, so only course rows are listed.
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_course_name_item_shopping_cart);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static void select(RecyclerView rv, String course) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_course_name_item_shopping_cart);
            if (name != null && name.getText().toString().equals(course)) {
                // Only the first row with exactly this name is tapped; a name that is not laid out
                // ends in an AssertionError.
                row.findViewById(R.id.iv_select_item_shopping_cart).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + course);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Settles the two courses from the cart and picks an address and the 50-off coupon. */
    private static Activity settle(String token) throws InterruptedException {
        Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView rv = cartList(cart);
        // Both courses must be bound before selecting, or select could miss a row and throw.
        waitFor(() -> cartRows(rv).size() == 2);
        select(rv, "古诗词鉴赏");
        select(rv, "函数与方程");
        view(cart, R.id.tv_go_settlement_shopping_cart).performClick();
        Intent toSettlement = waitForScreen();
        assertEquals(SettlementActivity.class.getName(), toSettlement.getComponent().getClassName());
        Activity settlement = Robolectric.buildActivity(SettlementActivity.class, toSettlement).setup().get();

        // The coupon with a money value of 50 is fetched from the API so it can be returned as the
        // coupon picker's result; get() throws if the list holds no such coupon.
        CouponVo coupon = NetHelper.INSTANCE.apiService().getCouponList(1, 15)
                .compose(RxUtilKt.<CouponBodyVo>transformer()).blockingFirst().getList().stream()
                .filter(c -> c.getMoney() == 50).findFirst().get();
        // The tap goes to the parent of the address field, the row that starts the address picker.
        View address = view(settlement, R.id.et_shipping_address_header_settlement);
        ((View) address.getParent()).performClick();
        Intent toAddresses = waitForScreen();
        // The started intent is answered with RESULT_OK and an address under the result_data key,
        // in place of running the picker.
        shadowOf(settlement).receiveResult(toAddresses, Activity.RESULT_OK, new Intent().putExtra("result_data",
                new AddressVo("学府路1号", "北京市海淀区", 0, 7, 1, "张三", "13900000000", 0, 0)));
        clickAgain((View) view(settlement, R.id.tv_discount_desc_footer_settlement_coupon).getParent());
        Intent toCoupons = waitForScreen();
        // The coupon picker receives the price before any discount: 598 for the two selected
        // courses, which the 50 coupon later brings down to 548.
        assertEquals(598f, toCoupons.getFloatExtra("order_price", 0f), 0f);
        shadowOf(settlement).receiveResult(toCoupons, Activity.RESULT_OK, new Intent().putExtra("result_data", coupon));
        return settlement;
    }

    @Test
    public void cartListsWhatWasAddedAndDeletesTheSelected() throws Exception {
        String token = studentWithCart("13900008001", 101, 201);
        Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView rv = cartList(cart);
        // Rows appear in reverse order of joining: 101 and then 201 were added, and the row of 201
        // comes first, as the deletion check below confirms.
        waitFor(() -> cartRows(rv).equals(List.of("函数与方程", "古诗词鉴赏")));
        waitFor(() -> screenTexts(cart).containsAll(List.of("推荐课程", "英语语法精讲")));
        View first = rv.getChildAt(0);
        RecyclerView teachers = first.findViewById(R.id.rv_instructor_shopping_cart);
        assertEquals(1, teachers.getAdapter().getItemCount());
        ShoppingCartAdapter adapter = (ShoppingCartAdapter) rv.getAdapter();
        ShoppingCartEntity noTeacher = new ShoppingCartEntity(1, 0, 201, "精品课", "函数与方程", "", 60, null, 399f, 399f, 0, null);
        adapter.getData().set(0, noTeacher); // a course without teachers, bound to the same row
        adapter.notifyDataSetChanged();
        // Measuring and laying out by hand makes the RecyclerView rebind the changed row at once,
        // so the nested teacher list read next belongs to the new data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView rebound = rv.getChildAt(0).findViewById(R.id.rv_instructor_shopping_cart);
        // The rebound row must not keep the single teacher from its earlier binding; either no
        // adapter or an empty one passes.
        assertTrue(rebound.getAdapter() == null || rebound.getAdapter().getItemCount() == 0);

        // After the title's right button is tapped, the settle button asks for confirmation in a
        // popup and deletes the selected rows instead of settling.
        view(cart, R.id.page_title_right_group).performClick();
        select(rv, "古诗词鉴赏");
        view(cart, R.id.tv_go_settlement_shopping_cart).performClick();
        popup().getContentView().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> cartRows(rv).equals(List.of("函数与方程")));
        // The server's cart is read back as well, so the deletion must reach the backend and not
        // only the list.
        assertEquals(List.of(201), server.catalogue().cartCourses(token));
    }

    @Test
    public void settleTwoCoursesWithACouponAndPayFromTheWallet() throws Exception {
        String token = studentWithCart("13900008002", 101, 201);
        // Credits 1000 to the wallet; paying 548 leaves the 452 asserted below.
        server.wallets().credit(token, 1000);
        Activity settlement = settle(token);
        // 548.00 is 598 minus the 50 coupon, shown once both picker results have been applied.
        waitFor(() -> ((TextView) view(settlement, R.id.tv_total_price_settlement)).getText().toString().equals("合计：¥548.00"));

        view(settlement, R.id.tv_submit_order_settlement).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        View pay = popup().getContentView();
        assertEquals("548.00", ((TextView) pay.findViewById(R.id.tv_order_price_dialog_payment_order)).getText().toString());
        assertEquals("确认支付", ((TextView) pay.findViewById(R.id.tv_title_dialog_payment_order)).getText().toString());
        // With enough balance, the popup's button pays the order directly.
        pay.findViewById(R.id.btn_option_dialog_payment_order).performClick();

        Intent toStatus = waitForScreen();
        assertEquals(PaymentStatusActivity.class.getName(), toStatus.getComponent().getClassName());
        Activity status = Robolectric.buildActivity(PaymentStatusActivity.class, toStatus).setup().get();
        assertTrue(screenTexts(status).contains("支付成功"));
        assertEquals(452, server.wallets().balance(token));
        assertEquals(Set.of(101, 201), server.orders().boughtCourses(token));
        // A paid order empties the server cart and records both courses as bought.
        assertEquals(List.of(), server.catalogue().cartCourses(token));
    }

    @Test
    public void tooLittleBalanceOffersRechargeAndTheOrderStaysUnpaid() throws Exception {
        String token = studentWithCart("13900008003", 101, 201);
        // The wallet is never credited here, so the balance stays 0 and cannot cover 548.
        Activity settlement = settle(token);
        SmartRefreshLayout refresh = view(settlement, R.id.srl_settlement);
        assertTrue(refresh.autoRefresh());
        assertTrue(refresh.autoRefresh()); // the first refresh has ended
        view(settlement, R.id.tv_submit_order_settlement).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        View pay = popup().getContentView();
        // The shortage is reported by toast as soon as the payment popup opens, and the popup's
        // button then leads to the balance screen instead of paying.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.btn_option_dialog_payment_order).performClick();
        assertEquals(BalanceActivity.class.getName(), waitForScreen().getComponent().getClassName());
        // The order was still created on submit, and it stays unpaid with no money taken and no
        // courses bought.
        assertEquals(List.of("unpaid"), server.orders().orderStates(token));
        assertEquals(0, server.wallets().balance(token));
        assertTrue(server.orders().boughtCourses(token).isEmpty());
    }

    @Test
    public void settlingWithNothingSelectedIsStopped() {
        studentWithCart("13900008004", 301);
        Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Waits for rows so that the tap happens on a loaded cart with nothing selected.
        cartList(cart);
        view(cart, R.id.tv_go_settlement_shopping_cart).performClick();
        assertEquals("请先选择要结算的课程", ShadowToast.getTextOfLatestToast());
        // No screen may be started when nothing is selected.
        assertEquals(null, nextScreen());
    }
}
