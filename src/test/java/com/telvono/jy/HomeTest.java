/*
 * Drives the Home tab end to end under Robolectric: each test registers fresh users through the
 * app's API, sets up friendships or messages directly through the IM SDK, then logs in through the
 * real login screen and clicks through the contact, chat, request and search lists. newUser leaves
 * the last registered user's API token in UserCache, while ask and onLoggedIn switch the IM SDK's
 * current user, so the order of these calls decides who acts next. openHome starts the app anew
 * and drops screens started earlier, and open consumes the next started intent and builds that
 * activity. Screens must therefore be followed in the order the app starts them. Rows are found by
 * their visible text and climbed to the RecyclerView item that holds them.
 */
package com.telvono.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.common.utils.MD5Utils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.telvono.jy.common.UserCache;
import com.telvono.jy.http.NetHelper;
import com.telvono.jy.http.RxUtilKt;
import com.telvono.jy.ui.im.event.UpdateUserNameEvent;
import com.telvono.jy.ui.im.ui.chat.ChatActivity;
import com.telvono.jy.ui.im.ui.contact.add.AddFriendActivity;
import com.telvono.jy.ui.im.ui.contact.friends.SendBusinessCardActivity;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.home.HomeFragment;
import com.telvono.jy.ui.student.home.PersonDetailActivity;
import com.telvono.jy.ui.student.home.adapter.HomeApplyFriendAdapter;
import com.telvono.jy.ui.student.home.fragment.HomeChatListFragment;
import com.telvono.jy.ui.student.home.fragment.HomeContactListFragment;
import com.telvono.jy.ui.student.login.LoginActivity;
import com.telvono.jy.ui.student.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab against the stand-in backend and IM service: friend requests, contacts, chats,
 * business cards, pinned and deleted conversations, remarks and searches, with users who log in
 * one after another in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Every user newUser creates gets this password, and openHome(phone) logs in with it; the seed
     * teacher in the unread test logs in with "123456" instead.
     */
    private static final String PASSWORD = "secret";

    /** Registers a user and returns the IM identifier the server gives them; their name is 学生 + phone. */
    private static String newUser(String phone) {
        // The account must exist before the login below, which would otherwise have no token to
        // return.
        registerUser(phone, PASSWORD);
        // Logs in through the API with the MD5 of the password and the "+86" code, blocks for the
        // first reply, and stores its token so the getIMAuth call that follows is made as this
        // user.
        UserCache.getInstance().saveCurrentUserToken(NetHelper.INSTANCE.apiService()
                .loginBy(phone, MD5Utils.strToMd5By32(PASSWORD), "+86").compose(RxUtilKt.transformer())
                .blockingFirst().getToken());
        // The uuid is the identifier the IM calls (ask, befriend, getConversation) take, so tests
        // pass this return value, not the phone number, to them.
        return NetHelper.INSTANCE.apiService().getIMAuth().compose(RxUtilKt.transformer()).blockingFirst().getUuid();
    }

    /** Makes two users friends through the IM SDK, each asking while logged in. */
    private static void befriend(String a, String b) {
        // A request each way is what turns into a friendship; b asks last, so the IM SDK is left
        // logged in as b afterwards.
        ask(a, b);
        ask(b, a);
    }

    /** a, logged in, asks b to be friends through the IM SDK. */
    private static void ask(String a, String b) {
        // Switches the SDK's current user so the request goes out from a; it stays a until another
        // onLoggedIn.
        TIMManager.getInstance().onLoggedIn(a);
        // The result is ignored on success; only an error matters.
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(b), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                // Turns an SDK error into a test failure instead of letting the friendship
                // silently not exist.
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
            }
        });
    }

    /** A bare screen with the app's theme, to hold a fragment or a list. */
    private static ActivityController<AppCompatActivity> host() {
        // The theme is set before setup() creates the activity, since AppCompat views inflated
        // during creation need an AppCompat theme.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        return host.setup();
    }

    /** The IM event listeners TUIKit holds. */
    private static int imListeners() throws Exception {
        // sListeners is a private static field, so it is read by reflection with a null receiver;
        // the size is compared before and after fragments come and go to catch listeners left
        // registered.
        Field listeners = TUIKit.class.getDeclaredField("sListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(null)).size();
    }

    /** Starts the app anew and logs in through the login screen; returns the main screen. */
    private Activity openHome(String phone) throws Exception {
        return openHome(phone, PASSWORD);
    }

    /**
     * The login screen may start other screens before MainActivity, and earlier steps may have
     * queued some, so the queue is emptied first and open then insists the next one is
     * MainActivity.
     */
    private Activity openHome(String phone, String password) throws Exception {
        newProcess();
        // nextScreen consumes one started intent per call and returns null once none are left, so
        // this empty loop drains them all.
        while (nextScreen() != null) {
            // forget screens earlier steps started
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        view(login, R.id.tv_next).performClick();
        // Fails if login started anything other than the main screen, for example when the
        // password was wrong and login stayed put.
        return open(MainActivity.class);
    }

    /** Waits for the app to start a screen of this class and starts it. */
    private static <T extends Activity> T open(Class<T> screen) {
        // The activity is built from the very intent the app started, so its extras reach it
        // exactly as sent.
        Intent intent = waitForScreen();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list row that shows this text. */
    private static View row(Activity activity, String text) {
        // Climbs from the matched text to the direct child of the RecyclerView, the item's root,
        // which carries the row's click listeners and ids such as tvAdd or tvState; the text must
        // lie inside a RecyclerView.
        View view = waitForText(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<String> texts(Activity activity) {
        // Lets 50 ms of posted main-thread work run first, so a pin or delete has reordered or
        // removed rows before the texts are read in screen order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return screenTexts(activity);
    }

    /** Picks an entry of the pop menu last shown. */
    private static void popMenu(int position) {
        // The pop menu is the application's latest popup window; clicking its list child at this
        // position, with the position also as id, is how a finger would pick the entry.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_menu_list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** A logs in and opens the chat with a friend from the contacts. */
    private Activity chatFromContacts(String phone, String friendName) throws Exception {
        // Logging in through openHome means the chat opens in a fresh process, with only what the
        // server and IM SDK kept.
        Activity home = openHome(phone);
        view(home, R.id.viewContact).performClick();
        row(home, friendName).performClick();
        return open(ChatActivity.class);
    }

    /**
     * Waiting for the text in the chat makes sure the message was sent and drawn before the caller
     * switches user.
     */
    private static void send(Activity chat, String text) {
        type(chat, R.id.chat_message_input, text);
        view(chat, R.id.send_btn).performClick();
        // Returns only once the sent text is on the chat screen.
        waitForText(chat, text);
    }

    @Test
    public void friendRequestByPhoneIsAcceptedAndBothSeeEachOtherInContacts() throws Exception {
        // Both users exist before anyone logs in; A then finds B by phone through the pop menu's
        // add-friend entry.
        newUser("13600000001");
        newUser("13600000002");
        Activity homeA = openHome("13600000001");
        view(homeA, R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.viewAddFriend).performClick();
        Activity add = open(AddFriendActivity.class);
        type(add, R.id.edtInput, "13600000002");
        view(add, R.id.tvSearch).performClick();
        // tvAdd on B's result row sends the request; the toast confirms it is waiting for B.
        row(add, "学生13600000002").findViewById(R.id.tvAdd).performClick();
        assertEquals("等待好友审核同意", ShadowToast.getTextOfLatestToast());

        // B in a fresh process sees the pending request as a visible unread badge before opening
        // the request list.
        Activity homeB = openHome("13600000002");
        assertEquals(View.VISIBLE, view(homeB, R.id.conversation_unread).getVisibility());
        view(homeB, R.id.viewFriend).performClick();
        // tvState on A's request row accepts it; the row then shows it as added.
        row(homeB, "学生13600000001").findViewById(R.id.tvState).performClick();
        waitForText(homeB, "已添加");
        view(homeB, R.id.viewContact).performClick();
        waitForText(homeB, "学生13600000001");
        // The contacts header counts B's one friend.
        waitForText(homeB, "好友(1)");

        // A logs in again after B accepted, so A's contacts must come from what the server and IM
        // SDK now hold.
        Activity againA = openHome("13600000001");
        view(againA, R.id.viewContact).performClick();
        waitForText(againA, "学生13600000002");
    }

    @Test
    public void textSentFromContactsReachesTheFriendWithAnUnreadCount() throws Exception {
        // befriend leaves the IM SDK as user 12, but chatFromContacts logs in as 11 through the UI
        // before sending.
        befriend(newUser("13600000011"), newUser("13600000012"));
        send(chatFromContacts("13600000011", "学生13600000012"), "明天见");

        Activity homeB = openHome("13600000012");
        View conversation = row(homeB, "学生13600000011");
        // The receiver's conversation row shows the last message and an unread count of 1 for the
        // one message.
        assertEquals("明天见", ((TextView) conversation.findViewById(R.id.conversation_last_msg)).getText().toString());
        assertEquals("1", ((TextView) conversation.findViewById(R.id.conversation_unread)).getText().toString());
        conversation.performClick();
        Activity chatB = open(ChatActivity.class);
        waitForText(chatB, "明天见");
        // homeB stays alive while the chat is open, so its row must drop the badge once B has read
        // the message.
        waitFor(() -> row(homeB, "学生13600000011").findViewById(R.id.conversation_unread).getVisibility() == View.GONE);

        // a seed teacher's 首页 holds their class's group chat
        row(openHome("13700000001", "123456"), "三年级二班");
    }

    @Test
    public void aFriendsCardIsDrawnAsACardAndOpensTheirProfile() throws Exception {
        // A is friends with both B and C; C's card is sent into A's chat with B.
        String a = newUser("13600000021");
        befriend(a, newUser("13600000022"));
        String c = newUser("13600000023");
        befriend(a, c);
        Activity chat = chatFromContacts("13600000021", "学生13600000022");
        view(chat, R.id.more_btn).performClick();
        // more_btn opens the chat's input extras, and the business-card entry starts the friend
        // picker.
        waitForText(chat, chat.getString(R.string.ui_business_card)).performClick();
        Activity pick = open(SendBusinessCardActivity.class);
        waitForText(pick, "学生13600000022");
        // The full name narrows the picker to C alone; the shorter key that follows must bring
        // both friends back, so the filter runs on the full list each time.
        type(pick, R.id.edSearch, "学生13600000023");
        type(pick, R.id.edSearch, "学生1360000002"); // a shorter key finds both again
        assertEquals(2, ((RecyclerView) view(pick, R.id.recyclerView)).getAdapter().getItemCount());
        row(pick, "学生13600000023").performClick();
        // Picking a friend sends the card and closes the picker.
        assertTrue(pick.isFinishing());

        View card = waitForText(chat, "学生13600000023");
        // The card's name sits inside the view that handles clicks, so the climb stops at the
        // first ancestor with a listener.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent profile = waitForScreen();
        assertEquals(PersonDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened by C's IM identifier, the value newUser returned.
        assertEquals(c, profile.getStringExtra("profile_uuid"));
        waitForText(Robolectric.buildActivity(PersonDetailActivity.class, profile).setup().get(), "学生13600000023");
    }

    @Test
    public void aConversationIsPinnedToTheTopAndDeleted() throws Exception {
        String a = newUser("13600000031");
        String b = newUser("13600000032");
        String c = newUser("13600000033");
        // A sends a text to B and then to C straight through the IM SDK, so two conversations
        // exist before the home screen loads.
        TIMManager.getInstance().onLoggedIn(a);
        for (String peer : new String[]{b, c}) {
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer)
                    .sendMessage(MessageInfoUtil.buildTextMessage("hi").getTIMMessage(), new TIMValueCallBack<>() {
                        @Override
                        public void onError(int code, String desc) {
                            throw new AssertionError(desc);
                        }

                        @Override
                        public void onSuccess(com.tencent.imsdk.TIMMessage msg) {
                        }
                    });
        }
        Activity home = openHome("13600000031");
        // Pop menu entry 0 pins C's conversation, which must then sort above B's.
        row(home, "学生13600000033").performLongClick();
        popMenu(0);
        List<String> texts = texts(home);
        assertTrue(texts.indexOf("学生13600000033") < texts.indexOf("学生13600000032"));

        row(home, "学生13600000032").performLongClick();
        // Entry 1 deletes B's conversation, both from the list and from the IM SDK.
        popMenu(1);
        assertFalse(texts(home).contains("学生13600000032"));
        // Only C's conversation is left, and it kept its pin.
        assertEquals(1, TIMManager.getInstance().getConversationList().size());
        assertTrue(TIMManager.getInstance().getConversationList().get(0).isTop());
    }

    @Test
    public void searchFindsAFriendWhoseProfileTakesARemarkShownInContacts() throws Exception {
        befriend(newUser("13600000041"), newUser("13600000042"));
        newUser("13600000043");
        Activity home = openHome("13600000041");
        view(home, R.id.iv_search).performClick();
        Activity search = open(SearchActivity.class);
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        type(search, R.id.edtInput, "13600000043");
        ((TextView) view(search, R.id.edtInput)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The stranger's row offers an add button, which sends a request.
        row(search, "学生13600000043").findViewById(R.id.tvAdd).performClick();
        assertEquals("等待好友审核同意", ShadowToast.getTextOfLatestToast());

        // The same search screen is reused; a friend shows as already a friend and opens the
        // profile instead.
        type(search, R.id.edtInput, "13600000042");
        ((TextView) view(search, R.id.edtInput)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "已经是好友");
        row(search, "学生13600000042").performClick();
        Activity profile = open(PersonDetailActivity.class);
        waitForText(profile, "发送消息");

        // The remark is typed into the popup editor; after confirming, it must show on the profile
        // and in the home contacts, which were loaded before the change.
        view(profile, R.id.viewFriendRemark).performClick();
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) editor.findViewById(R.id.edNickName)).setText("老同学");
        editor.findViewById(R.id.tvConfirm).performClick();
        waitForText(profile, "老同学");
        view(home, R.id.viewContact).performClick();
        waitForText(home, "老同学");
    }

    @Test
    public void aDeletedFriendLeavesTheContacts() throws Exception {
        befriend(newUser("13600000051"), newUser("13600000052"));
        Activity home = openHome("13600000051");
        view(home, R.id.viewContact).performClick();
        // A long press on a contact asks for confirmation in an AlertDialog before deleting.
        row(home, "学生13600000052").performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The header count falls to 0 and the toast reports the deletion.
        waitForText(home, "好友(0)");
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(home).contains("学生13600000052"));
    }

    @Test
    public void searchingSomeoneWhoDoesNotExistShowsTheEmptyState() throws Exception {
        // User 61 registers last, so the token in UserCache is theirs when the add-friend screen
        // is built directly, without the login screen.
        newUser("13600000062");
        newUser("13600000061");
        Activity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        type(add, R.id.edtInput, "13600000062");
        view(add, R.id.tvSearch).performClick();
        waitForText(add, "学生13600000062");
        // A number nobody registered leaves the result list empty and shows the empty-state text.
        type(add, R.id.edtInput, "13699999999");
        view(add, R.id.tvSearch).performClick();
        waitForText(add, add.getString(R.string.ui_empty_no_friend));
        assertEquals(0, ((RecyclerView) view(add, R.id.rcvSearch)).getAdapter().getItemCount());
    }

    @Test
    public void contactAndChatListsOutliveTheirViewsAndHomeItsRecreation() throws Exception {
        befriend(newUser("13600000071"), newUser("13600000072"));
        // Listener count before the fragments exist; removing them must restore it.
        int listeners = imListeners();
        AppCompatActivity screen = host().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        // Both list fragments are added to a bare host, not through the home screen.
        Fragment contacts = HomeContactListFragment.Companion.newInstance("");
        Fragment chats = HomeChatListFragment.Companion.newInstance();
        fragments.beginTransaction().add(android.R.id.content, contacts).add(android.R.id.content, chats).commitNow();
        // the views go while the friend and class lists are on their way, and come back
        fragments.beginTransaction().detach(contacts).detach(chats).commitNow();
        Thread.sleep(500);
        EventBus.getDefault().post(new UpdateUserNameEvent("老同学"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Reattaching must rebuild the views with the friend count loaded while detached.
        fragments.beginTransaction().attach(contacts).attach(chats).commitNow();
        waitForText(screen, "好友(1)");
        fragments.beginTransaction().remove(contacts).remove(chats).commitNow();
        // Removing the fragments must unregister every IM listener they added.
        assertEquals(listeners, imListeners());

        // HomeFragment goes into its own host, which is then recreated as on a configuration
        // change.
        ActivityController<AppCompatActivity> home = host();
        home.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.Companion.newInstance("")).commitNow();
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment restored = home.get().getSupportFragmentManager().getFragments().get(0);
        // The restored HomeFragment must hold exactly one child fragment, not a restored one plus
        // a newly added one.
        assertEquals(1, restored.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void aRequestRowUsedAgainForAnotherRequestAcceptsNoEarlierOne() throws Exception {
        // asker sends a real request to me, and me is the IM user when the list is shown.
        String asker = newUser("13600000081");
        String me = newUser("13600000082");
        ask(asker, me);
        TIMManager.getInstance().onLoggedIn(me);
        AppCompatActivity screen = host().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        HomeApplyFriendAdapter adapter = new HomeApplyFriendAdapter();
        list.setAdapter(adapter);
        screen.setContentView(list);
        // The first row is bound to asker's request.
        adapter.setNewData(new ArrayList<>(List.of(new TIMFriendPendencyItem(asker, "学生13600000081", "", "android", 0, 1))));
        waitForText(screen, "学生13600000081");
        // The same row is bound again to a request from "other"; accepting it must act on that
        // request only.
        adapter.setNewData(new ArrayList<>(List.of(new TIMFriendPendencyItem("other", "学生13600000083", "", "android", 0, 3))));
        row(screen, "学生13600000083").findViewById(R.id.tvState).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // asker's request was never accepted, so me's friend list stays empty.
        assertTrue(TIMFriendshipManager.getInstance().queryFriendList().isEmpty());
    }
}
