/*
 * A manual run, not an assertion test. It resolves the launcher activity the manifest declares,
 * starts the policy screen with that launch intent and taps Accept. It then builds Home from the
 * intent the policy screen fired. For each screen it prints the visible text and draws the view
 * tree into a PNG. Native graphics mode makes the drawing produce real pixels. Permissions are
 * granted up front, so Home shows its tabs instead of a permission request.
 */
package com.garletix.truerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as the launcher would, prints what each screen shows and draws it
 * to target/*.png. Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package; get(0) throws if
        // the manifest declares none.
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;

        // The launch intent is copied and aimed at the resolved name, while the activity actually
        // built is PolicyActivity.
        Activity policy = Robolectric.buildActivity(PolicyActivity.class, new Intent(launcher).setClassName(app, name)).setup().get();
        show(policy, "start-policy");
        System.out.println("> tap Accept");
        StartTest.find(policy.getWindow().getDecorView(), Button.class, "Accept").performClick();
        // Robolectric records the started intent but does not start the activity, so Home is built
        // from that recorded intent.
        Activity home = Robolectric.buildActivity(Home.class, shadowOf(policy).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(home, "start-home");
    }

    private static void show(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + file + ".png)");
        print(root);
        // The bitmap takes the size the decor view got during setup(). createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + file + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first and skips hidden subtrees. Empty texts are left out, and button
     * labels print in brackets, such as "[Accept]".
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println((view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
