/*
 * Home is the app's main screen. It shows four tabs of recording lists once a chain of runtime
 * permissions is granted, runs a weekly cleanup on resume, routes menu actions through the ad base
 * class, and uploads chosen recordings to a Drive folder. An upload batch starts in
 * uploadFilesToDrive(int[]), which stores the ids. If the Drive clients or folder are missing,
 * control goes signIn, then onActivityResult, initializeDriveClient, getFolder and, if needed,
 * createFolder, and then back into uploadFilesToDrive(0). Each file's success or failure callback
 * calls the next index, so fileIds, itemBeingUploaded and isCancelled are shared by the whole
 * chain.
 */
package com.garletix.truerecorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;
import com.zallevan.admobsdk.NativeBaseActivity;
import com.garletix.truerecorder.etc.NotificationListener;
import com.garletix.truerecorder.etc.Utils;
import com.garletix.truerecorder.model.RecordingItem;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableCursor;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The permission callbacks, interstitial hooks and the toast and progress helpers used below are
 * overrides of, or calls into, NativeBaseActivity.
 */
public class Home extends NativeBaseActivity  {
    private static final String TAG = "Home";
    public Toolbar toolbar;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private MyPagerAdapter myPagerAdapter;
    /**
     * A prompt panel made visible only on devices where Utils.isRunningOnOPlusDevices() is true
     * and notification access is off; both of its buttons and the back key hide it.
     */
    private RelativeLayout layoutForNotificationListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initNativeTemplateAd();
        decreaseInterstitialAdCounter();
        toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);

        mViewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);
        layoutForNotificationListener = findViewById(R.id.layoutForNotificationListener);
        // The tabs are not built here; loadData runs only when the last permission in the chain
        // started here is granted.
        requestPermission(100,Manifest.permission.READ_CONTACTS);
    }
    /**
     * Starts the cross-promotion loader with the URL from resources; any exception is printed and
     * swallowed, so ads failing never stops the screen.
     */
    private void loadAds(){
        try {
            startLoader(getResources().getString(R.string.cross_url), "main");
            setShowCrossAds(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadData(){
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);

        // Tab order must match the adapter's positions 0 to 3, because each tab selects the page
        // with its own position.
        tabLayout.addTab(tabLayout.newTab().setText("Recordings"));
        tabLayout.addTab(tabLayout.newTab().setText("Person Wise"));
        tabLayout.addTab(tabLayout.newTab().setText("Favourites"));
        tabLayout.addTab(tabLayout.newTab().setText("Do not Record List"));

        // The two listeners keep pager and tabs in step both ways: swiping moves the tab
        // indicator, tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {
        // Each grant asks for the next permission, READ_CONTACTS, then READ_PHONE_STATE,
        // GET_ACCOUNTS and RECORD_AUDIO, all with code 100; the last one falls to the else branch,
        // which ends the chain.
        if (permission.equals(Manifest.permission.READ_CONTACTS))
            requestPermission(100,Manifest.permission.READ_PHONE_STATE);
        else if (permission.equals(Manifest.permission.READ_PHONE_STATE))
            requestPermission(100, Manifest.permission.GET_ACCOUNTS);
        else if (permission.equals(Manifest.permission.GET_ACCOUNTS))
            requestPermission(100, Manifest.permission.RECORD_AUDIO);
        else {
            loadData();
            if (Utils.isRunningOnOPlusDevices()) {
                if (!NotificationListener.checkNotificationEnabled(this))
                    layoutForNotificationListener.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onAskMeLater(View view) {
        layoutForNotificationListener.setVisibility(View.GONE);
    }

    public void onGrantNow(View view) {
        layoutForNotificationListener.setVisibility(View.GONE);
        startActivity(NotificationListener.getIntentNotificationListenerSettings());
    }

    @Override
    public void onBackPressed() {
        if (layoutForNotificationListener.getVisibility() == View.VISIBLE)
            layoutForNotificationListener.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    @Override
    public void onPermissionDenied(int requestCode, String permission) {
        requestPermission(requestCode,permission);
    }

    /**
     * The four fragments are made once per adapter and handed back by position: 0 recordings, 1
     * person-wise, 2 favourites, and any other position the do-not-record list. The page count
     * comes from titles, so it is 4; a title asked for outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter{
        private String titles[] = new String[]{"Recordings","Person Wise","Favourites","Do not Record List"};
        private Fragment fragmentRecording = new RecordingListFragment();
        private Fragment fragmentPeopleWise = new PeopleWiseFragment();
        private Fragment fragmentPeople = new DontRecordPeopleList();
        private Fragment fragmentFav = new FavouriteRecordingFragment();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return fragmentRecording;
                case 1:
                    return fragmentPeopleWise;
                case 2:
                    return fragmentFav;
                default:
                    return fragmentPeople;
            }
        }
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @Override
        public int getCount() {
            return titles.length;
        }
    }
    public void openSettings() {
        // Code 100 makes onActionAfterInterstitial open SettingsActivity once the interstitial
        // step is done.
        showInterstitialBeforeAction(100);
    }
    @Override
    protected void onActionAfterInterstitial(int requestCode) {
        // Code 100 opens settings, code 200 needs no action, and every other code goes to the base
        // class.
        if (requestCode == 100) {
            startActivity(new Intent(this,SettingsActivity.class));
        } else if (requestCode == 200) {
            // nothing to do after this interstitial
        } else
            super.onActionAfterInterstitial(requestCode);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The rate and share handlers are called with a null view since the menu has no view to
        // pass.
        switch (item.getItemId()) {
            case R.id.action_rate_us: {
                onRateUs(null);
                return true;
            }
            case R.id.action_settings: {
                openSettings();
                return true;
            }
            case R.id.action_share_app: {
                onShareApp(null);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume finds 0, stores now plus 604,800,000 ms (7 days, which fits in an int)
        // and skips cleaning. A resume after that time finds a nonzero value, stores the next week
        // and runs Utils.clean on a new thread. commit() writes the new time before the thread
        // starts, so a quick second resume does not clean again.
        SharedPreferences p=getPreferences(MODE_PRIVATE);
        long next=p.getLong("next_clean_time",0);
        if(next<=System.currentTimeMillis()){
            //clean only if the activity called second times...first time will be ignored
            p.edit().putLong("next_clean_time",System.currentTimeMillis()+7*24*60*60*1000).commit();
            if(next!=0){
                //clean only second time...
                Thread t=new Thread(){
                    public void run(){
                        Utils.clean(Home.this);
                    }
                };
                t.start();
            }
        }
    }

    /**
     * Matched in onActivityResult to pick out the sign-in result.
     */
    protected static final int REQUEST_CODE_SIGN_IN=0;
    private DriveResourceClient mDriveResourceClient;
    private DriveClient mDriveClient;
    /**
     * The ids of the current batch; kept so the batch can restart at index 0 after sign-in or
     * folder creation finishes.
     */
    private int[] fileIds;
    /**
     * The row being uploaded now; the success and failure callbacks read its id and filename, so
     * it must not change until they run.
     */
    private RecordingItem itemBeingUploaded;
    /**
     * Set by getFolder and used by createFolder as the parent of a new folder.
     */
    private DriveFolder rootFolder;
    private DriveFolder driveFolder;
    /**
     * Set when the progress dialog is cancelled and read before each file starts.
     */
    private boolean isCancelled=false;
    public void uploadFilesToDrive(int[] fileIds){
        this.fileIds=fileIds;
        // An empty array starts nothing and shows no progress.
        if(fileIds.length>0){
            uploadFilesToDrive(0);
        }
    }
    public void showFullAd(){
        // Without an argument, the interstitial is shown with the value 10.
        showInterstitial(10);
    }
    public void showFullAd(int value){
        showInterstitial(value);
    }
    /**
     * Uploads the file at index, then moves on through its own callbacks. Index 0 is where
     * connectivity and a ready client and folder are checked; index equal to the array length
     * hides the progress dialog and ends the chain. For ids {5, 9}: 5 uploads, its callback calls
     * index 1, 9 uploads, and index 2 hides progress.
     */
    private void uploadFilesToDrive(int index){
        if(index==0){
            isCancelled=false;
            if(!Utils.isConnected(this)){
                showToast("Can not upload to Drive, Connection Not Available");
                return;
            }
            // Sign-in, folder lookup or folder creation each come back to index 0, so the checks
            // run again with the stored ids.
            if(mDriveClient==null || driveFolder==null){
                signIn();
                return;
            }
        }else if(index==fileIds.length){
            hideProgress();
            return;
        }
        RecordingtableSelection s=new RecordingtableSelection();
        s.id(fileIds[index]);
        RecordingtableCursor c=s.query(this);
        if(c!=null && c.moveToFirst()){
            itemBeingUploaded=new RecordingItem();
            itemBeingUploaded.filename=c.getFilename();
            itemBeingUploaded.id=c.getId();
            // A drivestatus of 1 marks a file already uploaded in an earlier batch.
            itemBeingUploaded.driveStatus=c.getDrivestatus().intValue()==1;
            c.close();
        }else{
            // A row that is gone is passed over, as is an item already flagged below.
            if(c!=null) c.close();
            uploadFilesToDrive(index+1);
            return;
        }
        if(itemBeingUploaded.driveStatus){
            uploadFilesToDrive(index+1);
            return;
        }
        // The stored filename is used as a full path; only its last part becomes the Drive title.
        final File f=new File(itemBeingUploaded.filename);
        showProgress("Uploading "+f.getName()+" to drive...",true,dialogInterface -> isCancelled=true);
        // Cancelling the dialog sets the flag, and it is read before each new file starts. A file
        // already in flight still finishes, and the chain stops at the next one. The flag is
        // cleared so a later batch starts fresh, and the dialog shown again for this file goes.
        if(isCancelled){
            isCancelled=false;
            hideProgress();
            return;
        }
        // The stream copy and createFile run only after the contents task is done, because
        // whenAll(t) is waited on before the lambda calls t.getResult().
        Task<DriveContents> t=mDriveResourceClient.createContents();
        Tasks.whenAll(t).continueWithTask(task -> {
            DriveContents driveContents=t.getResult();
            try(OutputStream outputStream=driveContents.getOutputStream();
                FileInputStream in=new FileInputStream(f)){
                // Copies in 16 KB chunks until read returns -1.
                byte[] buf = new byte[16384];
                int numRead;
                while ((numRead = in.read(buf)) != -1) {
                    outputStream.write(buf, 0, numRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A file that can't be read fails this upload, so no file is made on Drive.
                throw e;
            }
            // Every file is given the same audio/3gpp MIME type, whatever its extension.
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle(f.getName())
                    .setMimeType("audio/3gpp")
                    .build();
            return mDriveResourceClient.createFile(driveFolder, changeSet, driveContents);
        }).addOnSuccessListener(this,
                driveFile -> {
                    // Setting drivestatus to 1 makes later batches skip this file; the chain then
                    // goes on to the next index.
                    RecordingtableContentValues u=new RecordingtableContentValues();
                    u.putDrivestatus(1);
                    u.update(this,new RecordingtableSelection().id(itemBeingUploaded.id));
                    uploadFilesToDrive(index+1);
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Unable to create file", e);
                        showToast("Failed to Upload: "+itemBeingUploaded.filename);
                        uploadFilesToDrive(index+1);
                    }
                });
    }

    /**
     * The folder is found by this exact title, so changing app_name makes getFolder miss the old
     * folder and create a new one.
     */
    private String getDriveFolderName(){
        return "Recordings - "+getResources().getString(R.string.app_name);
    }
    /**
     * Looks in the Drive root for folders with exactly this title. The first match becomes
     * driveFolder and the batch restarts at index 0; no match leads to createFolder. Errors only
     * show a toast, so the batch stops there.
     */
    private void getFolder(){
        mDriveResourceClient.getRootFolder()
                .continueWithTask(task -> {
                    rootFolder = task.getResult();
                    Query query = new Query.Builder()
                            .addFilter(Filters.eq(SearchableField.MIME_TYPE,
                                    DriveFolder.MIME_TYPE))
                            .addFilter(Filters.eq(SearchableField.TITLE,
                                    getDriveFolderName()))
                            .build();

                    return mDriveResourceClient.queryChildren(rootFolder, query);
                })
                .addOnSuccessListener(metadataBuffer -> {
                    if(metadataBuffer==null || metadataBuffer.getCount()==0){
                        Log.e(TAG,"Folder not exist, create now");
                        createFolder();
                    }else{
                        driveFolder=metadataBuffer.get(0).getDriveId().asDriveFolder();
                        Log.e(TAG,"Folder exist, start uploading, DriveId:"+driveFolder.getDriveId());
                        uploadFilesToDrive(0);
                    }
                    // The buffer is released only after the folder id has been read from it.
                    if(metadataBuffer!=null) metadataBuffer.release();
                }).addOnFailureListener(e -> {
                    e.printStackTrace();
                    showToast("Error : "+e.getLocalizedMessage());
                });
    }
    /**
     * Relies on rootFolder from getFolder, so it must only run after that lookup succeeds. The new
     * folder is starred and pinned, and success restarts the batch at index 0.
     */
    private void createFolder(){
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(getDriveFolderName())
                .setMimeType(DriveFolder.MIME_TYPE)
                .setStarred(true).setPinned(true)
                .build();
        mDriveResourceClient
                .createFolder(rootFolder, changeSet)
                .addOnSuccessListener(driveFolder -> {
                    Home.this.driveFolder=driveFolder;
                    Log.e(TAG,"Folder created, DriveId:"+driveFolder.getDriveId());
                    uploadFilesToDrive(0);
                })
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    showToast("Error : "+e.getLocalizedMessage());
                });
    }
    /**
     * The last signed-in account is reused only if it already holds both Drive scopes. Otherwise
     * the sign-in screen is started, and its result arrives in onActivityResult under
     * REQUEST_CODE_SIGN_IN.
     */
    protected void signIn() {
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            initializeDriveClient(signInAccount);
        } else {
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(Drive.SCOPE_FILE)
                            .requestScopes(Drive.SCOPE_APPFOLDER)
                            .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
            startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // A cancelled or failed sign-in only shows a toast, so the stored batch stays
                // unsent until the user uploads again.
                if (resultCode != RESULT_OK) {
                    showToast("Sign-in Failed!!");
                    return;
                }
                Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (getAccountTask.isSuccessful()) {
                    initializeDriveClient(getAccountTask.getResult());
                } else {
                    showToast("Sign-in failed.");
                }
                break;
        }
    }
    /**
     * Both clients come from the same account and the application context. getFolder follows at
     * once, so each successful sign-in leads to a folder lookup and a restart of the stored batch.
     */
    private void initializeDriveClient(GoogleSignInAccount signInAccount) {
        mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
        mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);
        getFolder();
    }
}
