package com.zallevan.crosspromotion;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of every screen: one permission at a time, rate and share, toasts and a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private boolean activityPaused;
    private ProgressDialog progressDialog;

    /**
     * A permission already held is granted at once; otherwise the system asks, and
     * onRequestPermissionsResult reports the answer.
     */
    public void requestPermission(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
            onPermissionGranted(requestCode, permission);
        else
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means the request was interrupted; it counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onPermissionGranted(requestCode, permissions[0]);
        else if (permissions.length > 0)
            onPermissionDenied(requestCode, permissions[0]);
    }

    public void onPermissionGranted(int requestCode, String permission) {
    }

    public void onPermissionDenied(int requestCode, String permission) {
    }

    private String getStoreLink() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public void onRateUs(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink())));
    }

    public void onShareApp(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getStoreLink());
        startActivity(Intent.createChooser(intent, "Share app"));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One dialog serves every call; a later call only changes its message.
     */
    public void showProgress(String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public boolean isActivityPaused() {
        return activityPaused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPaused = true;
    }

    /**
     * Stand-in for the maker's cross-promotion ad service, which is not available: it loads
     * nothing.
     */
    public void startLoader(String url, String tag) {
        Log.i(TAG, "Cross-promotion stand-in: nothing loaded for " + tag);
    }

    /**
     * Stand-in for the cross-promotion ad service: there are no cross ads to show.
     */
    public void setShowCrossAds(boolean show) {
    }
}
