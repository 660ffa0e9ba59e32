/*
 * Lists favourite call recordings in an expandable list grouped by caller number, with a small
 * player and a multi-select mode for sharing, syncing, deleting, unfavouriting or adding numbers
 * to the people table. A cursor loader with id LOADER_GROUP fills the group rows; every other
 * loader id is treated as a group position and loads that number's favourite recordings as
 * children. Tapping a child outside selection mode stores its path in filename and starts the
 * player action mode, which reads filename when it is created. Long presses go through
 * ActionModeHandler and MyActionModeCallback, which keep filesToShare in step with the checked ids
 * and send menu choices back to onOptionsItemSelected.
 */
package com.garletix.truerecorder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garletix.truerecorder.actionmode.ActionModeCallback;
import com.garletix.truerecorder.actionmode.ActionModeHandler;
import com.garletix.truerecorder.etc.Utils;
import com.garletix.truerecorder.expandable.ExpandableCursorTreeAdapter;
import com.garletix.truerecorder.expandable.ExpandableRecyclerView;
import com.garletix.truerecorder.expandable.indicator.ExpandableItemIndicator;
import com.garletix.truerecorder.model.RecordingItem;
import com.garletix.truerecorder.provider.peopletable.PeopletableContentValues;
import com.garletix.truerecorder.provider.peopletable.PeopletableSelection;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableColumns;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableCursor;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class FavouriteRecordingFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Negative so it cannot collide with child loader ids, which onCreateLoader passes to
     * adapter.getGroupId as group positions.
     */
    private final static int LOADER_GROUP = -1234;
    private static final String TAG = "FavouriteRecordingFragment";
    private MyAdapter adapter;
    private String filter = "";
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private ExpandableRecyclerView recyclerView;
    private ActionModeHandler actionModeHandler;
    private ActionMode mActionMode;
    /**
     * Path of the recording to play; ChildItem.onClick sets it just before starting the player
     * action mode, whose onCreateActionMode reads it once to build the MediaPlayer.
     */
    private String filename;
    /**
     * Paths of the currently checked recordings, added and removed one at a time in
     * onItemCheckedStateChanged and swapped for an empty vector when selection mode ends, so each
     * new selection starts empty.
     */
    private Vector<String> filesToShare = new Vector<>();
    /**
     * Player action mode: each start builds a new MediaPlayer for filename, and
     * onDestroyActionMode stops and releases it, so a player lives exactly as long as one mode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        MediaPlayer mediaPlayer;
        SeekBar seekBar;
        ImageButton btnPlay;
        private final int SHOW_PROGRESS = 1010;
        // Polling loop: each SHOW_PROGRESS message moves the seek bar to the current position and
        // reposts itself one second later, so it runs until removeMessages is called on pause,
        // completion or mode destruction.
        protected Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOW_PROGRESS) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
                }
            }
        };

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Clearing the menu leaves only the custom player bar in the action bar.
            menu.clear();
            mode.setCustomView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player_bar, null));
            btnPlay = mode.getCustomView().findViewById(R.id.btnPlay);
            seekBar = mode.getCustomView().findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Only drags by the user seek; the polling handler's setProgress also fires
                    // this listener with fromUser false, and seeking on those calls would jump
                    // playback every second.
                    if (fromUser) {
                        mediaPlayer.seekTo(progress);
                    }
                }
            });

            try {
                Uri myUri = Uri.fromFile(new File(filename));
                mediaPlayer = new MediaPlayer();
                // Plays on the music stream at full left and right volume.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getActivity().getApplicationContext(), myUri);
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stop polling before finishing the mode, because finishing runs
                        // onDestroyActionMode, which releases the player the handler would
                        // otherwise keep reading.
                        mHandler.removeMessages(SHOW_PROGRESS);
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                        mActionMode.finish();
                        ((Home) getActivity()).showFullAd();
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        // The bar's range is the duration in milliseconds, the same unit as
                        // getCurrentPosition and seekTo; a 90 second recording gives a max of
                        // 90000 and the bar moves by about 1000 per tick.
                        seekBar.setMax(mp.getDuration());
                        btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Refreshes the seek bar range on every info event; returning false
                        // reports the event as not handled.
                        seekBar.setMax(mp.getDuration());
                        return false;
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Disables playback on a player error; returning false makes MediaPlayer
                        // also call the completion listener, which finishes the mode.
                        btnPlay.setEnabled(false);
                        btnPlay.setClickable(false);
                        Toast.makeText(getActivity(), "Can not play the recording!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                btnPlay.setEnabled(false);
                Toast.makeText(getActivity(), "Can not play the recording!", Toast.LENGTH_SHORT).show();
            }
            // Play and pause start and stop the polling loop together with playback, so the seek
            // bar is only updated while audio is playing.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                        mHandler.removeMessages(SHOW_PROGRESS);
                    } else {
                        mediaPlayer.start();
                        btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                }
            });
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing mActionMode tells ChildItem.onLongClick there is no player mode left to
            // finish.
            mActionMode = null;
            mHandler.removeMessages(SHOW_PROGRESS);
            // stop() can throw when the player never reached a playable state; catching it lets
            // release() still free the player.
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // No menu items exist in this mode, so nothing is handled here.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recording_recycler, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);

        // Must run before the adapter is created, because onCreateGroupViewHolder and
        // onCreateChildViewHolder hand actionModeHandler to every holder.
        prepareActionMode();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new MyAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);


        // initLoader reuses an existing group loader if one is already running; results arrive in
        // onLoadFinished.
        getLoaderManager().initLoader(LOADER_GROUP, null, FavouriteRecordingFragment.this);
        return view;
    }

    private void prepareActionMode() {
        actionModeHandler = new ActionModeHandler(getActivity()) {

            @Override
            public void onActionModeDestroyed() {
                super.onActionModeDestroyed();
                // After selection ends every row is rebound, so rows drawn while checked are drawn
                // again from fresh state.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        };
        actionModeHandler.setActionModeCallback(new MyActionModeCallback());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search item is hidden, but its listener is still wired: each text change stores the
        // text in filter and restarts the group loader, which rebuilds the group cursor.
        item.setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter = newText;
                getLoaderManager().restartLoader(LOADER_GROUP, null, FavouriteRecordingFragment.this);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reached both from the options menu and through MyActionModeCallback.onMenuItemSelected;
        // each action case works on the ids currently selected in actionModeHandler.
        switch (item.getItemId()) {
            case R.id.action_sync:
                ((Home) getActivity()).uploadFilesToDrive(actionModeHandler.getSelectedIds());
                return true;
            case R.id.action_dont_record:
                // For each selected recording the number is looked up and a people row with status
                // 0 is inserted only when no row with that number exists yet, so selecting three
                // recordings from one caller inserts one row.
                for (int id : actionModeHandler.getSelectedIds()) {
                    RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(getContext());
                    if (cursor != null && cursor.moveToFirst()) {
                        if (new PeopletableSelection().number(cursor.getNumber()).count(getContext().getContentResolver()) <= 0) {
                            PeopletableContentValues peopletableContentValues = new PeopletableContentValues();
                            peopletableContentValues.putName(cursor.getName());
                            peopletableContentValues.putNumber(cursor.getNumber());
                            peopletableContentValues.putStatus(0);
                            peopletableContentValues.insert(getContext());
                        }
                    }
                    // Closed whether or not a row was found, so a missing id does not leave the
                    // cursor open.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                ((Home) getActivity()).showFullAd();
                return true;
            case R.id.action_delete:
                // Deletes the selected recording rows one id at a time through the recording table
                // selection.
                for (int id : actionModeHandler.getSelectedIds()) {
                    RecordingtableSelection recordingtableSelection = new RecordingtableSelection();
                    recordingtableSelection.id(id).delete(getContext());
                }
                ((Home) getActivity()).showFullAd();
                return true;
            case R.id.action_unfavourite:
                for (int id : actionModeHandler.getSelectedIds()) {
                    RecordingtableContentValues recordingtableContentValues = new RecordingtableContentValues();
                    // Setting favourite to 0 drops a recording from the children, since the child
                    // queries here only match favourite equal to 1.
                    recordingtableContentValues.putFavourite(0);
                    recordingtableContentValues.update(getContext(), new RecordingtableSelection().id(id));
                }
                ((Home) getActivity()).showFullAd();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The group loader shows the progress bar until onLoadFinished hides it.
        if (id == LOADER_GROUP) {
            // favourite list
            progressBar.setVisibility(View.VISIBLE);
            return new CursorLoader(getActivity(), RecordingtableColumns.CONTENT_URI, null, "favourite", null ,filter);
        } else {
            // Any other id is a group position: the group's row id gives the caller number, and
            // the loader then fetches that number's favourites newest first. Returns null if the
            // row is gone.
            long groupId = adapter.getGroupId(id);
            RecordingtableCursor cursor = new RecordingtableSelection().id(groupId).query(getContext());
            if (cursor != null && cursor.moveToFirst()) {
                String number = cursor.getNumber();
                // Only the number string is needed, so the lookup cursor is closed before the
                // loader is built.
                cursor.close();
                return new CursorLoader(getActivity(), RecordingtableColumns.CONTENT_URI, null, "number=? and favourite=1", new String[]{number}, "datetime desc");
           } else {
                if (cursor != null) cursor.close();
                return null;
           }

        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        if (id == LOADER_GROUP) {
            // group data has just finished loading.
            adapter.setGroupCursor(data);
            progressBar.setVisibility(View.GONE);
            // moveToFirst returns false on an empty cursor, which shows the empty-list message
            // instead of the list.
            tvEmpty.setVisibility(data.moveToFirst() ? View.GONE :View.VISIBLE);
        } else {
            adapter.setChildrenCursor(id, data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_GROUP) {
            // Passing null makes the adapter drop its reference to a cursor the loader is about to
            // close.
            adapter.setGroupCursor(null);
        } else {
            adapter.setChildrenCursor(loader.getId(), null);
        }
    }

    public class MyAdapter extends ExpandableCursorTreeAdapter<GroupItem, ChildItem> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            RecordingtableCursor cursor = new RecordingtableCursor(groupCursor);
            String number = cursor.getNumber();
            return new RecordingtableSelection()
                    .number(number)
                    .and()
                    .favourite(1)
                    .orderByDatetime(true)
                    .query(FavouriteRecordingFragment.this.getContext());
        }

        @Override
        public GroupItem onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
            // Group rows use the set layout and child rows the single-recording layout; both
            // holders share the fragment's actionModeHandler so selection state is common to the
            // list.
            View view = LayoutInflater.from(FavouriteRecordingFragment.this.getContext()).inflate(R.layout.recording_set_item, null);
            return new GroupItem(view, FavouriteRecordingFragment.this.actionModeHandler);
        }

        @Override
        public ChildItem onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(FavouriteRecordingFragment.this.getContext()).inflate(R.layout.recording_item_exp, null);
            return new ChildItem(view, FavouriteRecordingFragment.this.actionModeHandler);
        }
    }

    public class ChildItem extends ExpandableCursorTreeAdapter.ListItemHolder<Cursor> {

        public TextView tvName, tvNumber, tvDuration, tvDate;
        public ImageView ivIcon, ivStar, ivDrive;

        public ChildItem(View view, ActionModeHandler actionModeHandler) {
            super(view, actionModeHandler);
            tvName = view.findViewById(R.id.tvName);
            tvNumber = view.findViewById(R.id.tvNumber);
            tvDuration = view.findViewById(R.id.tvDuration);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);
            ivStar = view.findViewById(R.id.ivStar);
            ivDrive = view.findViewById(R.id.ivDrive);
        }

        @Override
        public void onBind(Cursor data) {
            // bindView receives the row id, so selection and later lookups refer to the database
            // id rather than the list position.
            RecordingtableCursor cursor = new RecordingtableCursor(data);
            bindView((int) cursor.getId());
            tvName.setText(cursor.getName());
            tvNumber.setText(cursor.getNumber());
            tvDuration.setText(RecordingItem.getDuration(cursor.getDuration()));
            tvDate.setText(Utils.getDateTime(cursor.getDatetime()));
            // Star and cloud icons show only when their column equals 1; direction 1 shows the
            // incoming icon and any other value the outgoing icon.
            ivStar.setVisibility(cursor.getFavourite() == 1? View.VISIBLE : View.GONE);
            ivDrive.setVisibility(cursor.getDrivestatus() == 1? View.VISIBLE : View.GONE);
            ivIcon.setImageResource(cursor.getDirection() == 1? android.R.drawable.sym_call_incoming : android.R.drawable.sym_call_outgoing);
        }

        @Override
        public void onClick(View v) {
            // The base class handles selection toggling; only when no selection mode is active
            // does a tap look up the recording and open the player for its file.
            super.onClick(v);
            if (!actionModeHandler.getActionModeCallback().isInActionMode()) {
                RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(getContext());
                if(cursor != null && cursor.moveToFirst()) {
                    filename = cursor.getFilename();
                    mActionMode = ((Home) getActivity()).startSupportActionMode(mActionModeCallback);
                }
                if (cursor != null) cursor.close();

            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press starts selection, so any open player mode is finished first, which also
            // releases its MediaPlayer.
            if(mActionMode != null){
                mActionMode.finish();
            }
            return super.onLongClick(v);
        }
    }

    public class GroupItem extends ExpandableCursorTreeAdapter.ListItemHolder<Cursor> {
        public ExpandableItemIndicator expandableItemIndicator;
        public TextView tvName, tvCount, tvNumber, tvDate;

        public GroupItem(View view, ActionModeHandler actionModeHandler) {
            super(view, actionModeHandler);
            expandableItemIndicator = view.findViewById(R.id.indicator);
            tvName = view.findViewById(R.id.tvName);
            tvCount = view.findViewById(R.id.tvCount);
            tvNumber = view.findViewById(R.id.tvNumber);
            tvDate = view.findViewById(R.id.tvDate);

        }

        @Override
        public void onBind(Cursor data) {
            // The indicator is synced first so a rebind after expanding or collapsing shows the
            // right arrow state.
            syncExpansionIndicator();
            itemView.setClickable(true);
            // Group columns are read by index: 1 name, 2 number, 3 count and 4 datetime. The
            // datetime arrives as a string and is parsed with Long.parseLong, so a non-numeric
            // value throws; a count of 3 shows "3 Recording".
            tvName.setText(data.getString(1));
            tvCount.setText(data.getString(3) + " Recording");
            tvNumber.setText(data.getString(2));
            tvDate.setText(Utils.getDateTime(Long.parseLong(data.getString(4))));
        }

        private void syncExpansionIndicator() {
            // Acts only when the updated flag is set; animation runs only when the expanded state
            // has just changed, so other rebinds set the arrow without animating.
            int expandStateFlags = getExpandStateFlags();
            if ((expandStateFlags & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
                boolean isExpanded = (expandStateFlags & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;
                boolean animate = (expandStateFlags & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0;
                expandableItemIndicator.setExpandedState(isExpanded, animate);
            }
        }

        /**
         * Overrides that skip the base handlers: a tap does nothing here and a long press is
         * consumed, so group rows never enter selection mode.
         */
        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    private class MyActionModeCallback extends ActionModeCallback {
        ShareActionProvider shareActionProvider;
        TextView tvTitle;
        @Override
        public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            // Selection mode shows the favourite_list menu and a custom title view that holds the
            // selected count.
            mode.getMenuInflater().inflate(R.menu.favourite_list, menu);
            mode.setCustomView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.context_title, null));
            tvTitle = mode.getCustomView().findViewById(R.id.tvTitle);
            MenuItem item = menu.findItem(R.id.action_share);
                    shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            // Starts from a bare ACTION_SEND intent so the provider has an intent before anything
            // is checked; updateShareIntent replaces it on each change.
            shareActionProvider.setShareIntent(getDefaultIntent());
            shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                @Override
                public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                    // Picking a share target ends selection mode.
                    cancelActionMode();

                    return false;
                }
            });

            return true;
        }

        private Intent getDefaultIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/amr");
            return intent;
        }

        private void updateShareIntent() {
            // Builds an ACTION_SEND_MULTIPLE intent with one FileProvider content URI per path in
            // filesToShare, typed as any audio.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (String file : FavouriteRecordingFragment.this.filesToShare) {
                uris.add(FileProvider.getUriForFile(FavouriteRecordingFragment.this.getContext(), "com.papaya.automatic.call.recorder.file.provider", new File(file)));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("audio/*");

            shareActionProvider.setShareIntent(intent);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item) {
            // Selection menu items are handled by the fragment's options handler, so both menus
            // share one set of actions.
            return FavouriteRecordingFragment.this.onOptionsItemSelected(item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Emptied before the base class tears down the mode, so the next selection starts with
            // no files.
            FavouriteRecordingFragment.this.filesToShare = new Vector<>();
            super.onDestroyActionMode(mode);
        }

        @Override
        public void onItemCheckedStateChanged(int id, boolean checked) {
            // Title shows the count of selected ids, e.g. "2 Selected"; the recording's path is
            // then added or removed, and the share intent is rebuilt after every change.
            int count = FavouriteRecordingFragment.this.actionModeHandler.getSelectedIds().length;
            tvTitle.setText(count + " Selected");
            RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(FavouriteRecordingFragment.this.getContext());
            if(cursor != null &&cursor.moveToFirst()){
                if(checked) {
                    FavouriteRecordingFragment.this.filesToShare.add(cursor.getFilename());
                }else {
                    FavouriteRecordingFragment.this.filesToShare.remove(cursor.getFilename());
                }
            }
            if (cursor != null) cursor.close();
            updateShareIntent();
        }
    }
}
