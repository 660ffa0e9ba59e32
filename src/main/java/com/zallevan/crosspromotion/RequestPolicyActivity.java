/*
 * Keeps the user on a policy screen until it is accepted once. onCreate reads a stored acceptance
 * time; if it is positive, it goes straight to getNextActivity() and builds no view. Otherwise it
 * builds a scrolling text and an Accept button in code. Accepting stores the current time under
 * the same key, so every later start passes straight through. Subclasses only name the next
 * screen.
 */
package com.zallevan.crosspromotion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallevan.crosspromotion.etc.AppPreferences;

/**
 * Shows the policy until it is accepted; accepting, or a start after that, opens
 * getNextActivity().
 */
public abstract class RequestPolicyActivity extends BaseActivity {
    /**
     * Holds the acceptance moment in milliseconds; the default 0 passed on read stands for never
     * accepted.
     */
    private static final String KEY_ACCEPTED = "policy_accepted_time";

    public abstract Class getNextActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.getLongSharedPreference(this, KEY_ACCEPTED, 0L) > 0) {
            openNextActivity();
            // Returning here matters: the activity is already finishing, so building the policy
            // layout would be wasted.
            return;
        }
        // Converts 16dp to pixels; at density 2.0 this gives 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView tvPolicy = new TextView(this);
        tvPolicy.setText("Privacy policy\n\nThis app records your phone calls and keeps the recordings on this device. "
                + "It reads your contacts to show the callers' names. Recordings leave the device only when you "
                + "share them or upload them to your Google Drive. Recording a call may need the consent of the "
                + "other party where you live.");
        Button btnAccept = new Button(this);
        btnAccept.setText("Accept");
        btnAccept.setOnClickListener(v -> {
            // The time is saved before the next screen opens, so a start after that skips the
            // policy.
            AppPreferences.setLongSharedPreference(this, KEY_ACCEPTED, System.currentTimeMillis());
            openNextActivity();
        });
        layout.addView(tvPolicy);
        layout.addView(btnAccept);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private void openNextActivity() {
        startActivity(new Intent(this, getNextActivity()));
        finish();
    }
}
