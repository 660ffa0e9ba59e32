/*
 * Robolectric tests of Home's four pager tabs: recordings, recordings grouped by number,
 * favourites, and the people not to record. They also cover search, multi-select actions, sharing
 * and the player bar. setUp seeds three recordings, two of them for one number, and one person
 * row, then starts Home with all permissions granted. The lists fill through loaders off the main
 * thread, so each check polls with expect until the rows read as wanted.
 */
package com.garletix.truerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.garletix.truerecorder.provider.peopletable.PeopletableContentValues;
import com.garletix.truerecorder.provider.peopletable.PeopletableSelection;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for every row
public class HomeTabsTest {
    final Application app = ApplicationProvider.getApplicationContext();
    File dir;
    Home home;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically; the sandbox outlives a test but each test has its own files dir.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO);
        // Recordings go to the external files dir; the share test expects provider URIs under
        // recordings/ for these files.
        dir = app.getExternalFilesDir(null);
        // With times 1000, 3000 and 2000, newest first gives b (222), c (111), a (111). So tab 0
        // reads "222,111,111,", child 1 is c.3gp and child 2 is a.3gp.
        rec("Alice", "111", 1000, 0, "a.3gp");
        rec("Bob", "222", 3000, 1, "b.3gp");
        rec("Alice", "111", 2000, 0, "c.3gp");
        // Carol has no recordings, so she shows only in the people tab.
        new PeopletableContentValues().putName("Carol").putNumber("333").putStatus(0).insert(app);
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    void rec(String name, String number, long time, int fav, String file) throws Exception {
        new File(dir, file).createNewFile();
        new RecordingtableContentValues().putName(name).putNumber(number).putDatetime(time).putFavourite(fav)
                .putDuration(5).putDirection(1).putDrivestatus(0).putFilename(new File(dir, file).getPath()).insert(app);
    }

    RecyclerView tab(int position) {
        ViewPager pager = home.findViewById(R.id.pager);
        // Selecting the page and idling lets the pager create that fragment's view; tabs 0 and 3
        // use the id recycler, tabs 1 and 2 recyclerView.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        return page.findViewById(position == 0 || position == 3 ? R.id.recycler : R.id.recyclerView);
    }

    static String texts(RecyclerView rv, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // "?" marks a child that lacks the view, such as an expanded recording row under a
            // group, which has no indicator.
            s.append(t == null ? "?" : t.getText()).append(',');
        }
        return s.toString();
    }

    /** Runs the main looper (loaders deliver from a background thread) until the rows read as wanted. */
    static void expect(String want, Supplier<String> got) throws InterruptedException {
        // Gives up after 300 rounds of 10 ms looper time plus 2 ms real sleep, about 3 s of looper
        // time. The final assert then shows the mismatch.
        for (int i = 0; i < 300 && !want.equals(got.get()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertEquals(want, got.get());
    }

    static void tap(RecyclerView rv, int child) {
        View v = rv.getChildAt(child);
        // Sends real down and up events at the row's centre, so the list's own touch handling sees
        // a tap instead of a direct performClick.
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contextual menu of the running action mode, as its bar holds it. */
    Menu modeMenu() {
        // The action-mode bar is found first, then the menu view inside it, whose menu holds the
        // contextual items.
        View bar = StartTest.find(home.getWindow().getDecorView(), ActionBarContextView.class, null);
        return StartTest.find(bar, ActionMenuView.class, null).getMenu();
    }

    int favourites() {
        return new RecordingtableSelection().favourite(1).count(app.getContentResolver());
    }

    @Test
    public void recordingsNewestFirstSearchByNameOrNumber() throws Exception {
        RecyclerView rv = tab(0);
        expect("222,111,111,", () -> texts(rv, R.id.tvNumber));
        TextView empty = ((View) rv.getParent()).findViewById(R.id.tvEmpty);
        assertEquals(View.GONE, empty.getVisibility());

        MenuItem item = home.toolbar.getMenu().findItem(R.id.action_search);
        // The query is set without submitting, so the list filters as typed. "11" matches number
        // 111 in two rows, and "zzz" matches none, which shows tvEmpty.
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery("Bob", false);
        expect("222,", () -> texts(rv, R.id.tvNumber));
        search.setQuery("11", false);
        expect("111,111,", () -> texts(rv, R.id.tvNumber));
        search.setQuery("zzz", false);
        expect("", () -> texts(rv, R.id.tvNumber));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void personWiseGroupsExpandFavouritesAndDontRecordList() throws Exception {
        RecyclerView groups = tab(1);
        // Groups are 222 with one recording and 111 with two. Tapping group 1 adds its two rows
        // below it, so indicators read "+,-,?,?,".
        expect("222,111,", () -> texts(groups, R.id.tvNumber));
        assertEquals("1 Recording,2 Recording,", texts(groups, R.id.tvCount));
        tap(groups, 1);
        expect("222,111,111,111,", () -> texts(groups, R.id.tvNumber));
        assertEquals("+,-,?,?,", texts(groups, R.id.indicator));
        assertTrue(groups.getChildViewHolder(groups.getChildAt(2)) instanceof PeopleWiseFragment.ChildItem);
        // a.3gp was made with createNewFile and is empty, so the play button stays disabled and a
        // toast appears.
        groups.getChildAt(3).performClick(); // a.3gp: nothing the player can read
        assertFalse(home.findViewById(R.id.btnPlay).isEnabled());
        assertEquals("Can not play the recording!", ShadowToast.getTextOfLatestToast());

        RecyclerView favs = tab(2);
        expect("222,", () -> texts(favs, R.id.tvNumber));

        RecyclerView people = tab(3);
        expect("333,", () -> texts(people, R.id.tvNumber));
        // Removing Carol empties the people table, so the tab shows its empty text.
        people.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        expect("", () -> texts(people, R.id.tvNumber));
        assertEquals(View.VISIBLE, ((View) people.getParent()).findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void selectionActionsFavouriteDontRecordDeleteAndUnfavourite() throws Exception {
        RecyclerView rv = tab(0);
        expect("222,111,111,", () -> texts(rv, R.id.tvNumber));
        // A long click on c starts selection and a click on a adds it. Two clicks on b select it
        // and clear it again, leaving 2 selected. Both selected rows share 111, and the people
        // table grows from 1 to 2 rows with a single 111 entry.
        rv.getChildAt(1).performLongClick();
        rv.getChildAt(2).performClick();
        rv.getChildAt(0).performClick();
        rv.getChildAt(0).performClick(); // toggled off again
        assertNotNull(StartTest.find(home.getWindow().getDecorView(), TextView.class, "2 Selected"));
        assertTrue(modeMenu().performIdentifierAction(R.id.action_dont_record, 0));
        assertEquals(2, new PeopletableSelection().count(app.getContentResolver()));
        assertEquals(1, new PeopletableSelection().number("111").count(app.getContentResolver()));

        // b was already a favourite, so marking c makes 2.
        rv.getChildAt(1).performLongClick();
        modeMenu().performIdentifierAction(R.id.action_add_to_favourite, 0);
        assertEquals(2, favourites());

        // b and a are deleted along with their files; only c and its file remain.
        rv.getChildAt(0).performLongClick();
        rv.getChildAt(2).performClick();
        modeMenu().performIdentifierAction(R.id.action_delete, 0);
        expect("111,", () -> texts(rv, R.id.tvNumber));
        assertFalse(new File(dir, "a.3gp").exists() || new File(dir, "b.3gp").exists());
        assertTrue(new File(dir, "c.3gp").exists());

        // With b gone, only c's group remains among the favourites. Expanding it and unfavouriting
        // its row leaves no favourites, and the tab empties.
        RecyclerView favs = tab(2);
        expect("111,", () -> texts(favs, R.id.tvNumber));
        tap(favs, 0);
        expect("111,111,", () -> texts(favs, R.id.tvNumber));
        favs.getChildAt(1).performLongClick();
        modeMenu().performIdentifierAction(R.id.action_unfavourite, 0);
        assertEquals(0, favourites());
        expect("", () -> texts(favs, R.id.tvNumber));
    }

    @Test
    public void shareSendsSelectedFilesThroughFileProvider() throws Exception {
        // Registers one fake activity that accepts audio ACTION_SEND_MULTIPLE, so the share
        // submenu has a single target with item id 0.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("audio/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);

        RecyclerView rv = tab(0);
        expect("222,111,111,", () -> texts(rv, R.id.tvNumber));
        // Selects b and c; the stream list keeps that order, b.3gp then c.3gp.
        rv.getChildAt(0).performLongClick();
        rv.getChildAt(1).performClick();
        Menu menu = modeMenu();
        menu.performIdentifierAction(R.id.action_share, 0);
        menu.findItem(R.id.action_share).getSubMenu().performIdentifierAction(0, 0); // first share target

        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(target, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        String base = "content://com.papaya.automatic.call.recorder.file.provider/recordings/";
        assertEquals("[" + base + "b.3gp, " + base + "c.3gp]", sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void tapPlaysRowFileInPlayerBar() throws Exception {
        // Gives c.3gp a 4000 ms duration in the media shadow, so only that file can be prepared
        // and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(dir, "c.3gp"))),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        RecyclerView rv = tab(0);
        expect("222,111,111,", () -> texts(rv, R.id.tvNumber));
        // Playback starts at once: the button shows pause and the seek bar's max is 4000. After
        // 1500 ms of looper time, progress is at least 1000, so the bar is updated while playing.
        // Clicking again pauses and brings back the play icon.
        rv.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageButton play = home.findViewById(R.id.btnPlay);
        SeekBar seek = home.findViewById(R.id.seekBar);
        assertTrue(play.isEnabled());
        assertEquals(4000, seek.getMax());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(seek.getProgress() >= 1000);
        play.performClick();
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
