/*
 * Drives the student app's library tab under Robolectric by logging in, clicking list rows and the
 * title bar's back view, then reading back row names, started intents, popups and toasts. Most
 * tests begin with openLibraryTab, which logs STUDENT in through the login screen and selects the
 * main screen's fourth tab. The helpers row, rowTexts, page and latestPopup turn what is on screen
 * into values to assert on, while waitFor, waitForText and waitForScreen from AppTestSupport hold
 * each step until list loads and started screens arrive. Two tests host the library fragments
 * directly in a bare AppCompatActivity, and one works on MyOpenHelper with no screen at all.
 */
package com.telvono.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.library.common.db.ID;
import com.library.common.db.MyOpenHelper;
import com.library.common.widget.RecyclerViews;
import com.telvono.jy.ui.student.MainActivity;
import com.telvono.jy.ui.student.datebase.AuthFragment;
import com.telvono.jy.ui.student.datebase.CloudFragment;
import com.telvono.jy.ui.student.datebase.DatabaseNewFragment;
import com.telvono.jy.ui.student.datebase.DatabaseFragment;
import com.telvono.jy.ui.student.datebase.ResourceFragment;
import com.telvono.jy.ui.student.login.LoginActivity;
import com.tencent.qcloud.tim.uikit.component.file.OpenFileOfficeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The resource library tab (资料库): classes, their folders and files, opening a file; and the
 * library pages (auth, cloud, resource) of DatabaseFragment; and rows kept in the app's local
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppTestSupport {

    /** 刘小红: a student of 三年级二班 (which has files) and of 数学思维公开课 (which has none). */
    private static final String STUDENT = "13700000012";
    /**
     * The two files of 三年级二班: the back-navigation assertions show the document inside the 课件
     * folder and the picture beside that folder at the class's top level.
     */
    private static final String DOCUMENT = "第1课节 分数的认识.pdf";
    private static final String PICTURE = "分数图.png";

    /**
     * Walks from the class list into a class, then a folder, then back out, checking that each
     * level lists only its own rows and that back is hidden only at the root.
     */
    @Test
    public void classesThenFoldersAndFilesThenBack() {
        Activity main = openLibraryTab();
        View back = view(main, R.id.title_view_left);
        // At the class list there is nothing to go back to, so the back view starts hidden.
        assertEquals(View.GONE, back.getVisibility());
        waitForText(main, "数学思维公开课");

        // row() climbs from the matched text view to the whole list row, so the click lands on the
        // row itself.
        row(waitForText(main, "三年级二班")).performClick();
        row(waitForText(main, "课件")).performClick();
        waitForText(main, DOCUMENT);
        assertTrue(rowTexts(main).contains(DOCUMENT));
        // Inside 课件 only the folder's contents show; the picture belongs to the level above.
        assertFalse(rowTexts(main).contains(PICTURE));

        back.performClick();
        waitForText(main, PICTURE);
        // One level up, the class lists the folder first and then the loose picture, in exactly
        // that order.
        assertEquals(List.of("课件", PICTURE), rowTexts(main));
        back.performClick();
        waitForText(main, "三年级二班");
        // rowTexts reads only attached children, so this is the on-screen order of both classes.
        assertEquals(List.of("三年级二班", "数学思维公开课"), rowTexts(main));
        back.performClick();
        // A third back reaches the root, where the back view hides again.
        assertEquals(View.GONE, back.getVisibility());
    }

    /**
     * A class with no files still moves into the class level, so back becomes visible, but the
     * list shows its empty view instead of rows.
     */
    @Test
    public void classWithoutFilesShowsTheEmptyState() {
        Activity main = openLibraryTab();
        row(waitForText(main, "数学思维公开课")).performClick();
        RecyclerViews list = view(main, R.id.recyclerView);
        // Waits until the count is zero and the empty view is shown at the same time, not just one
        // of them.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && list.isEmptyShown());
        assertEquals(View.VISIBLE, view(main, R.id.title_view_left).getVisibility());
    }

    /**
     * Opening a document downloads it and starts the in-app reader with its local path, and the
     * reader can pass the file to another app. A type the reader cannot show is passed on at once,
     * or is reported by a toast when no app takes it.
     */
    @Test
    public void documentOpensInTheReaderAndPictureInAnotherApp() throws Exception {
        Activity main = openLibraryTab();
        row(waitForText(main, "三年级二班")).performClick();
        row(waitForText(main, "课件")).performClick();
        row(waitForText(main, DOCUMENT)).performClick();

        // Robolectric only records started activities, so the test builds the reader itself from
        // the recorded intent.
        Intent toReader = waitForScreen();
        assertEquals(OpenFileOfficeActivity.class.getName(), toReader.getComponent().getClassName());
        File file = new File(toReader.getStringExtra("path"));
        // The saved copy under the path extra must equal fractions.pdf from the test's server
        // files byte for byte.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/fractions.pdf")), Files.readAllBytes(file.toPath()));
        Activity reader = Robolectric.buildActivity(OpenFileOfficeActivity.class, toReader).setup().get();
        assertTrue(screenTexts(reader).contains(DOCUMENT));
        // The more view asks another app to view the same file, typed application/pdf.
        view(reader, R.id.file_view_more).performClick();
        assertEquals("application/pdf", otherApp().getType());
        view(reader, R.id.file_view_back).performClick();
        // Back on the reader finishes it.
        assertTrue(reader.isFinishing());

        // a picture the reader can't open goes to another app, and the reader closes
        view(main, R.id.title_view_left).performClick();
        // The picture is one level up, beside the 课件 folder.
        row(waitForText(main, PICTURE)).performClick();
        Intent toPicture = waitForScreen();
        // For the png, the reader starts another app during setup and finishes itself without any
        // click.
        reader = Robolectric.buildActivity(OpenFileOfficeActivity.class, toPicture).setup().get();
        Intent other = otherApp();
        assertEquals("image/png", other.getType());
        // The picture is shared through a content URI of the uikit file provider's authority
        // rather than a plain file path.
        assertEquals("com.telvono.jy.uikit.fileprovider", other.getData().getAuthority());
        assertTrue(reader.isFinishing());

        // with no app for pictures either, the reader says so and closes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        reader = Robolectric.buildActivity(OpenFileOfficeActivity.class, toPicture).setup().get();
        // The reader still finishes after toasting file_open_no_app.
        assertEquals(reader.getString(R.string.file_open_no_app), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }

    /**
     * Detaching the library fragment while a list loads must leave the latest popup not showing,
     * both on the first load and after a class row is opened.
     */
    @Test
    public void leavingTheTabWhileAListLoads() {
        // Logs in through HomeworkTest.logIn rather than the login screen, since only the fragment
        // is hosted here.
        HomeworkTest.logIn(STUDENT);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DatabaseNewFragment library = DatabaseNewFragment.Companion.newInstance("资料库");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commitNow();
        // Detached straight after being added, so the first list is still loading when the view
        // goes.
        host.getSupportFragmentManager().beginTransaction().detach(library).commitNow();
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Once reattached, the classes load again so a row can be opened, and the second detach
        // then comes while that class is loading.
        host.getSupportFragmentManager().beginTransaction().attach(library).commitNow();
        row(waitForText(host, "三年级二班")).performClick();
        host.getSupportFragmentManager().beginTransaction().detach(library).commitNow();
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The intent that asked another app to view a file. */
    private static Intent otherApp() {
        // Takes the next activity started from the application. It must be ACTION_VIEW, so any
        // other start queued first fails here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /**
     * The older DatabaseFragment has three tabbed pages: auth with a filter popup, cloud with an
     * add popup that leads to a folder-name popup, and resource with no list adapter.
     */
    @Test
    public void libraryPagesWithTheirFilterAndAddPopups() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DatabaseFragment library = DatabaseFragment.Companion.newInstance("资料库");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commitNow();
        // Runs pending main-thread work so the child pages exist before page() looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = view(host, R.id.tabData);
        assertEquals("授权", tabs.getTabAt(0).getText());
        assertEquals("云盘", tabs.getTabAt(1).getText());
        assertEquals("资源库", tabs.getTabAt(2).getText());

        View auth = page(library, AuthFragment.class);
        // The auth page keeps its add button hidden, and both the auth and cloud lists hold five
        // rows.
        assertEquals(View.GONE, auth.findViewById(R.id.ivAdd).getVisibility());
        assertEquals(5, ((RecyclerView) auth.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        auth.findViewById(R.id.ivFilter).performClick();
        PopupWindow filter = latestPopup();
        assertTrue(filter.isShowing());
        // Choosing the time filter toasts the choice and closes the filter popup.
        filter.getContentView().findViewById(R.id.viewFilterTime).performClick();
        assertEquals("点击了筛选时间", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isShowing());

        tabs.getTabAt(1).select();
        View cloud = page(library, CloudFragment.class);
        assertEquals(5, ((RecyclerView) cloud.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        cloud.findViewById(R.id.ivAdd).performClick();
        PopupWindow add = latestPopup();
        // Choosing a folder closes the add popup and opens a second popup for the name, so
        // latestPopup now returns that one.
        add.getContentView().findViewById(R.id.viewFolder).performClick();
        assertFalse(add.isShowing());
        PopupWindow folder = latestPopup();
        assertTrue(folder.isShowing());
        ((EditText) folder.getContentView().findViewById(R.id.edFolderName)).setText("复习资料");
        folder.getContentView().findViewById(R.id.tvConfirm).performClick();
        // Confirming toasts back the typed name and closes the popup.
        assertEquals("复习资料", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.isShowing());

        tabs.getTabAt(2).select();
        // The resource page never gets an adapter.
        assertNull(((RecyclerView) page(library, ResourceFragment.class).findViewById(R.id.recyclerView)).getAdapter());
    }

    /** A row keyed by its marked field. */
    public static class Note {
        /**
         * MyOpenHelper saves, finds and deletes Note rows by this marked field. A Note whose no is
         * null is what makes the batch delete below fail.
         */
        @ID
        public String no;
        public String text;
    }

    /**
     * Saves a row, reads it, makes a batch delete fail and deletes the row alone, all in a
     * separate notes.db.
     */
    @Test
    public void localRowsGoByTheirMarkedKeyAndAFailedDeleteAllEndsItsTransaction() {
        MyOpenHelper helper = new MyOpenHelper(RuntimeEnvironment.getApplication(), "notes.db");
        Note note = new Note();
        note.no = "n7";
        note.text = "复习";
        helper.save(note);
        assertEquals("复习", helper.queryById(Note.class, "n7").text);

        // The second Note has a null key, so deleteAll throws NullPointerException partway through
        // the list.
        assertThrows(NullPointerException.class, () -> helper.deleteAll(List.of(note, new Note())));
        // The throw must not leave the writable database inside an open transaction.
        assertFalse(helper.getWritableDatabase().inTransaction());
        // n7 survives the failed batch, so none of that batch was committed.
        assertEquals("复习", helper.queryById(Note.class, "n7").text);
        helper.delete(note);
        // A single delete by key removes the row, and queryById then returns null.
        assertNull(helper.queryById(Note.class, "n7"));
    }

    /** Logs the student in through the login screen and shows the main screen's 资料库 tab. */
    private static Activity openLibraryTab() {
        // Goes through the login screen with STUDENT's phone number and the password 123456.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, STUDENT);
        type(login, R.id.et_password, "123456");
        view(login, R.id.tv_next).performClick();
        Intent toMain = waitForScreen();
        // A successful login must start MainActivity; any other screen fails here.
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ((TabLayout) view(main, R.id.tab_main)).getTabAt(3).select();
        // Runs pending work after selecting the fourth tab, so its fragment exists and has begun
        // loading before the caller waits for rows.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the root view of the first child page of the given type, or throws AssertionError
     * when no such page is attached.
     */
    private static View page(DatabaseFragment library, Class<? extends Fragment> type) {
        for (Fragment page : library.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                // requireView throws if the page has no view yet.
                return page.requireView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The most recently shown popup window anywhere in the app, whichever screen opened it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The names in the tab's list, in order. */
    private static List<String> rowTexts(Activity main) {
        // Reads only the RecyclerView's attached children, so rows scrolled out of view are left
        // out. Each row must hold a tv_name TextView.
        RecyclerView list = view(main, R.id.recyclerView);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Climbs parents until reaching a direct child of a RecyclerView, and throws if the view
        // is not inside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
