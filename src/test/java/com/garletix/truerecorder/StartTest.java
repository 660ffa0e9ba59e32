/*
 * Follows the first launch: the launcher entry resolves, accepting on PolicyActivity opens Home
 * with four tabs, and a later policy launch finishes at once. find is a depth-first search of a
 * view tree, also used by SettingsTest. It returns the first view of the given type whose text
 * matches, or the first of that type when text is null. Permissions are granted before Home
 * starts, and the main looper is drained so the tabs exist when counted.
 */
package com.garletix.truerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static <T extends View> T find(View root, Class<T> type, String text) {
        // contentEquals compares characters, so styled text matches a plain string; when text is
        // given, only TextViews can match.
        if (type.isInstance(root) && (text == null || (root instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) root).getText()))))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in index order and the first match wins, so an earlier
                // match hides any later one.
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void launcherPolicyAcceptOpensHomeWithFourTabs() {
        Application app = ApplicationProvider.getApplicationContext();
        // CallApp made the recording notifications' channel at start.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO);
        // The launcher activity is resolved through the package manager from the manifest, and the
        // first match is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent start = new Intent(launcher).setClassName(app, info.activityInfo.name);

        Activity policy = Robolectric.buildActivity(PolicyActivity.class, start).setup().get();
        find(policy.getWindow().getDecorView(), Button.class, "Accept").performClick();
        Intent next = shadowOf(policy).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        // Accepting starts Home and finishes the policy screen.
        assertTrue(policy.isFinishing());

        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Do not Record List", tabs.getTabAt(3).getText().toString());

        // Once accepted, the policy screen goes straight on.
        Activity again = Robolectric.buildActivity(PolicyActivity.class, start).setup().get();
        // The acceptance is remembered, so a new PolicyActivity is already finishing right after
        // setup.
        assertTrue(again.isFinishing());
    }
}
