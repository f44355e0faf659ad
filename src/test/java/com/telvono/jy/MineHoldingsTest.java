/*
 * Drives the Mine tab's holdings screens under Robolectric against the test server set up by the
 * support class. Each test logs in with its own phone number and seeds state through the API
 * service, such as addresses, wallet credit, favourites or a paid order. It then builds the screen
 * and checks both the rows it renders and what the server reports afterwards. The private helpers
 * read server lists with blocking calls, lay a RecyclerView out so a row's view holder exists, and
 * fill the add-address form from start to finish. When a click opens a screen, the recorded
 * intent's class is checked before that intent is used to build the next activity.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.telvono.jy.bean.AddressVo;
import com.telvono.jy.bean.RecentlyWatchVo;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.mine.address.AddressManagerActivity;
import com.telvono.jy.ui.student.mine.address.AddressManagerAdapter;
import com.telvono.jy.ui.student.mine.address.add.AddAddressActivity;
import com.telvono.jy.ui.student.mine.address.modify.ModifyAddressActivity;
import com.telvono.jy.ui.student.mine.balance.BalanceActivity;
import com.telvono.jy.ui.student.mine.browse.RecentBrowseActivity;
import com.telvono.jy.ui.student.mine.browse.player.VideoPlayerActivity;
import com.telvono.jy.ui.student.mine.collection.CollectActivity;
import com.telvono.jy.ui.student.mine.coupon.CouponActivity;
import com.telvono.jy.ui.student.mine.course.MineCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.salient.artplayer.MediaPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mine tab's lists: addresses, coupons, wallet, favourites, My courses with the player, and
 * recently watched.
 */
@RunWith(RobolectricTestRunner.class)
public class MineHoldingsTest extends MineTestSupport {

    /**
     * Reads the addresses straight from the server and blocks for the first emission, so
     * assertions see saved state rather than whatever the screen last drew.
     */
    private static List<AddressVo> addresses() {
        return NetHelper.INSTANCE.apiService().getAddressList().compose(RxUtilKt.transformer()).blockingFirst();
    }

    /**
     * Asks only for page 1 with up to 15 entries; no test here records more than one watch.
     */
    private static List<RecentlyWatchVo> watches() {
        return NetHelper.INSTANCE.apiService().getRecentlyWatchList(1, 15).compose(RxUtilKt.transformer())
                .blockingFirst().getList();
    }

    /** Buys the course as the cart does: an order to an address, paid from the credited wallet. */
    private static void buy(int course) {
        // An order needs an address id, so one address is added first and addresses().get(0)
        // supplies its id below.
        NetHelper.INSTANCE.apiService().addAddress("张三", "13800138000", "北京市北京市海淀区", "1号", 1)
                .compose(RxUtilKt.transformerSingle()).blockingFirst();
        // The credit comes before the order so the wallet has funds when paymentOrder is called
        // for it.
        server.wallets().credit(UserCache.getInstance().getCurrentUserToken(), 1000);
        // The order holds just the one course; the sequence number it returns is the only key
        // paymentOrder is given.
        String seqNo = NetHelper.INSTANCE.apiService().createOrder(new int[]{course}, addresses().get(0).getId(), 0, "")
                .compose(RxUtilKt.transformer()).blockingFirst().getOrder_seq_no();
        NetHelper.INSTANCE.apiService().paymentOrder(seqNo, "").compose(RxUtilKt.transformerSingle()).blockingFirst();
    }

    /** The row at position once the list holds it, laid out. */
    private static View row(RecyclerView list, int position) {
        // A freshly set-up screen may still be loading its data, so this waits until the adapter
        // holds more than position items; position 2, for example, needs at least 3.
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > position);
        // Without a measure and layout the RecyclerView has bound no view holders, and
        // findViewHolderForAdapterPosition would return null. A fixed 1080×1920 pass binds every
        // row that fits on that screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if id is not a TextView in that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Fills and saves the add-address screen the manager opened, picking the region from the picker. */
    private static void addAddress(Activity manager, String name, boolean isDefault, int... region) {
        // btnCreate has to open AddAddressActivity. That intent, extras included, is then used to
        // build the form.
        view(manager, R.id.btnCreate).performClick();
        Intent next = nextScreen();
        assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
        type(add, R.id.edtName, name);
        type(add, R.id.edtPhone, "13800138000");
        // Each entry in region is a row position in the picker's current list, and each click
        // moves it one level deeper. In the test below, 2, 1, 2 ends as 广东省深圳市南山区.
        Dialog picker = openDialog(view(add, R.id.rlSelAddress));
        // Always clicks the first ListView in the dialog, which holds the current level after each
        // click.
        for (int row : region) {
            views(picker.getWindow().getDecorView(), android.widget.ListView.class).get(0).performItemClick(null, row, row);
        }
        type(add, R.id.edtDetailAddress, "科技园1号");
        ((Switch) view(add, R.id.switchDefault)).setChecked(isDefault);
        view(add, R.id.btnSave).performClick();
        // Saving goes through the server, so the form finishing is what marks the save as done.
        waitFor(add::isFinishing);
    }

    @Test
    public void addEditMakeDefaultAndDeleteAddresses() throws Exception {
        logIn("13900000901");
        Activity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        // Adds a default address in region 2, 1, 2. The list shows the region and the detail text
        // run together with no separators, and the server marks the default with is_main 1.
        addAddress(manager, "张三", true, 2, 1, 2);
        RecyclerView list = view(manager, R.id.rcvAddressList);
        View first = row(list, 0);
        assertEquals("广东省深圳市南山区科技园1号", text(first, R.id.tvAddress));
        assertEquals(1, addresses().get(0).is_main());

        // The edit icon must open ModifyAddressActivity prefilled with the saved name. The renamed
        // value is then checked on the server, not on screen.
        first.findViewById(R.id.ivEditAddress).performClick();
        Intent toModify = nextScreen();
        assertEquals(ModifyAddressActivity.class.getName(), toModify.getComponent().getClassName());
        Activity modify = Robolectric.buildActivity(ModifyAddressActivity.class, toModify).setup().get();
        assertEquals("张三", ((TextView) view(modify, R.id.edtName)).getText().toString());
        type(modify, R.id.edtName, "张三丰");
        view(modify, R.id.btnSave).performClick();
        waitFor(() -> addresses().get(0).getName().equals("张三丰"));

        Thread.sleep(1100);
        // A second address saved as default must take that role over, leaving exactly one is_main
        // entry, and it must be the newer one.
        addAddress(manager, "李四", true, 0, 0, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<AddressVo> two = addresses();
        assertEquals(1, two.stream().filter(a -> a.is_main() == 1).count());
        assertEquals("李四", two.stream().filter(a -> a.is_main() == 1).findFirst().get().getName());
        AddressManagerAdapter adapter = (AddressManagerAdapter) list.getAdapter();
        // For each position, setDefaultAddress must show the tvDefault badge on that row and hide
        // it on the other; 1 - chosen picks the other row (0 gives 1, 1 gives 0).
        for (int chosen = 0; chosen < 2; chosen++) {
            adapter.setDefaultAddress(chosen);
            assertEquals(View.VISIBLE, row(list, chosen).findViewById(R.id.tvDefault).getVisibility());
            assertEquals(View.GONE, row(list, 1 - chosen).findViewById(R.id.tvDefault).getVisibility());
        }

        // A long press asks for confirmation, and its positive button deletes the row on the
        // server, taking the count from 2 to 1.
        row(list, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> addresses().size() == 1);
    }

    @Test
    public void anEmptyReceiverOrPhoneIsStoppedBeforeTheServer() {
        logIn("13900000902");
        Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add, R.id.edtPhone, "13800138000");
        view(add, R.id.btnSave).performClick();
        assertEquals("收件人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtName, "张三");
        type(add, R.id.edtPhone, "");
        view(add, R.id.btnSave).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(addresses().isEmpty());
    }

    @Test
    public void couponsAreListedWithTheirStates() {
        logIn("13900000903");
        Activity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = view(coupons, R.id.rcvCoupon);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            rows.add(text(row, R.id.tvMoney) + " " + text(row, R.id.tvDescribe) + " " + text(row, R.id.tvState));
        }
        assertEquals(List.of("¥10 满100元可以使用 使用", "¥50 满500元可以使用 使用"), rows);
        assertTrue(row(list, 0).findViewById(R.id.tvMoney).isSelected());
    }

    @Test
    public void theWalletShowsTheServersBalanceAndRechargeTypes() {
        logIn("13900000904");
        // The server balance is shown exactly as credited: 88 appears as "88" with no decimals.
        server.wallets().credit(UserCache.getInstance().getCurrentUserToken(), 88);
        Activity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        waitFor(() -> text(balance.getWindow().getDecorView(), R.id.tvAccountMoney).equals("88"));
        RecyclerView amounts = view(balance, R.id.rcvSelectMoney);
        // The recharge choices come as three rows, the first offering 50.
        assertEquals("50", text(row(amounts, 0), R.id.tvMoney));
        assertEquals(3, amounts.getAdapter().getItemCount());
    }

    @Test
    public void favouritesListWhatWasFavouritedAndTwoAreRemovedInEditMode() throws Exception {
        logIn("13900000905");
        // Favourites are added through the API, so the screen must show all three from the server.
        for (int course : new int[]{101, 201, 301}) {
            NetHelper.INSTANCE.apiService().collectCourse(course).compose(RxUtilKt.transformerSingle()).blockingFirst();
        }
        Activity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = view(collect, R.id.rcvCourse);
        assertEquals("英语语法精讲", text(row(list, 0), R.id.tvTitle));
        assertEquals(3, list.getAdapter().getItemCount());

        // The title's right group switches to edit mode, where a row click selects the row instead
        // of opening it.
        view(collect, R.id.page_title_right_group).performClick();
        row(list, 0).performClick();
        row(list, 2).performClick();
        // The delete label counts the selection: rows 0 and 2 give "删除(2)".
        assertEquals("删除(2)", text(collect.getWindow().getDecorView(), R.id.tvDelete));
        view(collect, R.id.tvDelete).performClick();
        // Deletion is checked on the server; the one favourite left is the unselected middle row.
        waitFor(() -> NetHelper.INSTANCE.apiService().getCollectList(1, 15).compose(RxUtilKt.transformer())
                .blockingFirst().getList().size() == 1);
        assertEquals("函数与方程", NetHelper.INSTANCE.apiService().getCollectList(1, 15)
                .compose(RxUtilKt.transformer()).blockingFirst().getList().get(0).getLesson().getTitle());
    }

    @Test
    public void aBoughtCourseOpensThePlayerAndTheWatchShowsInRecentlyWatched() throws Exception {
        logIn("13900000906");
        buy(101);
        Activity courses = Robolectric.buildActivity(MineCourseActivity.class).setup().get();
        RecyclerView list = view(courses, R.id.rv_mine_course);
        // Row 0 is the course title, and clicking it expands its lessons. Row 1 then becomes
        // lesson one and row 2 lesson two, which is why the player must start the second lesson.
        View title = row(list, 0);
        assertEquals("古诗词鉴赏", text(title, R.id.tv_course_name_item_expandable_min_course_title));
        title.performClick();
        row(list, 2).findViewById(R.id.root_item_expandable_mine_course_content).performClick();

        Intent toPlayer = nextScreen();
        assertEquals(VideoPlayerActivity.class.getName(), toPlayer.getComponent().getClassName());
        // Set before the player is built, so every source reports a 3000 ms duration with no
        // preparation delay and playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        RecyclerView lessons = view(player, R.id.rvCourse);
        // The player lists all three lessons of the course and plays vod/101/2.mp4, the clicked
        // second lesson.
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        assertEquals("vod/101/2.mp4", MediaPlayerManager.instance().getCurrentVideoView().getUrl());
        // Starting playback records one watch on the server.
        waitFor(() -> watches().size() == 1);
        assertEquals(1012, watches().get(0).getVod_id());

        // Tab 4 is the Mine tab. rcvHistory exists only once that tab's view has been made, so the
        // wait comes before it is read.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) view(main, R.id.tab_main)).getTabAt(4).select();
        waitFor(() -> main.findViewById(R.id.rcvHistory) != null);
        assertEquals("第2讲", text(row(view(main, R.id.rcvHistory), 0), R.id.tvContent));

        Activity recent = Robolectric.buildActivity(RecentBrowseActivity.class).setup().get();
        RecyclerView watched = view(recent, R.id.rcvBrowse);
        assertEquals("第2讲", text(row(watched, 0), R.id.tvTitle));
        // The watch time is shown as year-month-day then hours:minutes.
        assertTrue(text(row(watched, 0), R.id.tvTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // Edit mode, select the row, delete; the watch is then gone from the server.
        view(recent, R.id.page_title_right_group).performClick();
        row(watched, 0).performClick();
        view(recent, R.id.tvDelete).performClick();
        waitFor(() -> watches().isEmpty());
    }
}
