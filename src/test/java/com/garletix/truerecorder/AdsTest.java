/*
 * Robolectric tests for Home's interstitial action counter, its menu actions, its one-at-a-time
 * permission chain and the app-open ad start-up. No ad can fill here, so every load fails and logs
 * "No fill.". The number of such log lines shows how many loads ran. The shared helpers idle and
 * logs are reused by the other test classes.
 */
package com.garletix.truerecorder;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs every task queued on the paused main looper, so posted callbacks and ad retries finish
     * before the assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the messages logged under a tag with "|"; three failed loads read "No fill.|No
     * fill.|No fill.".
     */
    static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("|"));
    }

    @Test
    public void menuActionsRunThoughNoAdFills() {
        shadowOf(app).grantPermissions(READ_CONTACTS, READ_PHONE_STATE, GET_ACCOUNTS, RECORD_AUDIO);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        String key = "Call Recorder-Interstitial";
        // Seeds the counter with 2 before Home starts; commit() writes synchronously, so onCreate
        // already sees 2.
        p.edit().putLong(key, 2).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
        // Home.onCreate counts one action back; the load fails, is retried twice, then stops: 3 requests.
        assertEquals(1, p.getLong(key, 0));
        assertEquals("No fill.|No fill.|No fill.", logs("AdMobInterstitialAdDele"));

        // Each Settings tap opens SettingsActivity and moves the counter: 1 becomes 2, then 3, and
        // the third tap leaves it at 3.
        for (long expected : new long[]{2, 3, 3}) {
            assertTrue(home.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
            idle();
            assertEquals(expected, p.getLong(key, 0));
            assertEquals(SettingsActivity.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // Both Rate us and Share carry the store link built from the package name. Share wraps an
        // ACTION_SEND in a chooser, whose EXTRA_INTENT holds the link as plain text.
        home.toolbar.getMenu().performIdentifierAction(R.id.action_rate_us, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                rate.getDataString());
        home.toolbar.getMenu().performIdentifierAction(R.id.action_share_app, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(rate.getDataString(), send.getStringExtra(Intent.EXTRA_TEXT));

        // A caller's own threshold decides the preload: 10 is due under 10, not under 3.
        p.edit().putLong(key, 9).commit();
        // Clears older logs so that startsWith sees only the load that showFullAd(10) starts.
        ShadowLog.clear();
        home.showFullAd(10);
        idle();
        assertEquals(10, p.getLong(key, 0));
        assertTrue(logs("AdMobInterstitialAdDele").startsWith("No fill."));
    }

    @Test
    public void permissionChainThenTabs() {
        // Without granted permissions, Home asks for the four permissions one by one and adds no
        // tabs until all are held.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        for (String perm : new String[]{READ_CONTACTS, READ_PHONE_STATE, GET_ACCOUNTS, RECORD_AUDIO}) {
            assertEquals(0, tabs.getTabCount());
            PermissionsRequest r = shadowOf(home).getLastRequestedPermission();
            assertArrayEquals(new String[]{perm}, r.requestedPermissions);
            // A denial (-1) must ask again for the same permission as a new request. Granting it
            // in the shadow and then reporting 0 moves on to the next permission.
            home.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
            PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
            assertNotSame(r, again);
            assertArrayEquals(new String[]{perm}, again.requestedPermissions);
            shadowOf(app).grantPermissions(perm);
            home.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        }
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void appOpenManagerFetchesAdOnStart() {
        // Starting the start-up provider registers AppOpenManager, which logs nothing yet. Its
        // first log, a failed app-open load, comes only once an activity has started.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.papaya.automatic.call.recorder.androidx-startup");
        idle();
        assertEquals("", logs("AppOpenManager"));
        Robolectric.buildActivity(PolicyActivity.class).setup();
        idle();
        assertTrue(logs("AppOpenManager"), logs("AppOpenManager").startsWith("App open ad not loaded"));
    }
}
