/*
 * Shows call recordings grouped by phone number in an expandable list: one group row per number,
 * with that number's recordings as its children. The loader with id LOADER_GROUP fills the group
 * rows. Any other loader id is turned into a group id by the adapter, and that loader loads the
 * recordings for that group's number. Long press goes to the base holder's handling, and the
 * selection action mode (MyActionModeCallback) sends its menu items back into
 * onOptionsItemSelected. A tap outside selection mode stores the recording's file path in the
 * shared filename field, then opens a second action mode, mActionModeCallback, that plays the
 * file.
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

public class PeopleWiseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "PeopleWiseFragment";
    /**
     * Loader id for the group cursor. It is negative, which keeps it apart from the ids that
     * onCreateLoader passes to adapter.getGroupId for child loaders.
     */
    private static final int LOADER_GROUP = -1234;

    private MyAdapter adapter;
    private TextView tvEmpty;
    private ProgressBar progressBar;
    private ExpandableRecyclerView recyclerView;

    private ActionModeHandler actionModeHandler;
    /**
     * Current search text. Every group-loader creation reads it and passes it as the
     * CursorLoader's last argument.
     */
    private String filter = "";
    /**
     * Set only while the playback action mode is open, and cleared in that mode's
     * onDestroyActionMode. It lets a long press or the end of playback close the player.
     */
    private ActionMode mActionMode;
    /**
     * File paths of the recordings checked in selection mode. The share intent is rebuilt from
     * this list on each check change.
     */
    private Vector<String> filesToShare = new Vector<>();
    /**
     * Path of the recording chosen by a tap. It must be set before the playback action mode
     * starts, because that mode's onCreateActionMode opens this file.
     */
    private String filename;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.recording_recycler, container, false);

        progressBar = root.findViewById(R.id.progressBar);
        tvEmpty = root.findViewById(R.id.tvEmpty);
        recyclerView = root.findViewById(R.id.recyclerView);

        setHasOptionsMenu(true);

        // Runs before the adapter is built, because the view holders created by the adapter
        // receive this handler.
        prepareActionMode();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new MyAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Starts the group query. onLoadFinished then hands the cursor to the adapter and hides
        // the progress bar.
        getLoaderManager().initLoader(LOADER_GROUP, null, this);
        return root;
    }

    private void prepareActionMode() {
        actionModeHandler = new ActionModeHandler(getActivity()) {
            @Override
            public void onActionModeDestroyed() {
                super.onActionModeDestroyed();
                // Redraws every row when selection ends so that checked highlights are cleared.
                PeopleWiseFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
            }
        };
        actionModeHandler.setActionModeCallback(new MyActionModeCallback());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The search item is hidden, but its listener is still attached. Each text change stores
        // the text and restarts the group loader, so the list is queried again with the new
        // filter.
        item.setVisible(false);
        ((SearchView) MenuItemCompat.getActionView(item)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter = newText;
                getLoaderManager().restartLoader(LOADER_GROUP, null, PeopleWiseFragment.this);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Reached from the options menu and also from MyActionModeCallback.onMenuItemSelected. In
        // both cases it acts on the ids currently selected in the action-mode handler.
        switch (item.getItemId()) {
            case R.id.action_add_to_favourite:
                for (final long id : actionModeHandler.getSelectedIds()) {
                    RecordingtableContentValues values = new RecordingtableContentValues();
                    // Marks each selected recording as favourite by writing 1 to its row. A row
                    // that is already a favourite is simply written again.
                    values.putFavourite(1);
                    values.update(getContext(), new RecordingtableSelection().id(id));
                }
                ((Home) getActivity()).showFullAd();
                return true;
            case R.id.action_dont_record:
                for (final long id : actionModeHandler.getSelectedIds()) {
                    RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(getContext());
                    if (cursor != null && cursor.moveToFirst()) {
                        // Adds a people-table row with status 0 only if no row with this number
                        // exists yet. Selecting two recordings of the same number therefore
                        // inserts one row, not two.
                        if ((new PeopletableSelection().number(cursor.getNumber()).count(getContext().getContentResolver()) <= 0)) {
                            new PeopletableContentValues()
                                    .putName(cursor.getName())
                                    .putNumber(cursor.getNumber())
                                    .putStatus(0)
                                    .insert(getContext());
                        }
                    }
                    // The cursor is closed even when it has no rows, so a recording that was
                    // deleted in the meantime does not leak it.
                    if (cursor != null) cursor.close();
                }
                ((Home) getActivity()).showFullAd();
                return true;
            case R.id.action_delete:
                for (final long id : actionModeHandler.getSelectedIds()) {
                    // Deletes the database rows one id at a time. The loaders then see the changed
                    // content and reload.
                    new RecordingtableSelection().id(id).delete(getContext());
                }
                ((Home) getActivity()).showFullAd();
                return true;
            case R.id.action_sync:
                ((Home) getActivity()).uploadFilesToDrive(actionModeHandler.getSelectedIds());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        if (id == LOADER_GROUP) {
            progressBar.setVisibility(View.VISIBLE);
            // The group query passes the literal "group" as the selection and the search text in
            // the sort-order position.
            return new CursorLoader(getActivity(), RecordingtableColumns.CONTENT_URI, null, "group", null, filter);
        } else {
            // A non-group id is treated as a group position. Its group's row is read to get the
            // phone number, and the loader then selects all recordings with that number, newest
            // first. If the row is missing, null is returned and no loader is made.
            RecordingtableCursor cursor = new RecordingtableSelection().id(adapter.getGroupId(id)).query(getContext());
            if (cursor != null && cursor.moveToFirst()) {
                String number = cursor.getNumber();
                cursor.close();
                return new CursorLoader(getActivity(), RecordingtableColumns.CONTENT_URI, null, "number=?", new String[]{number}, "datetime desc");
            }
            if (cursor != null) cursor.close();
            return null;
        }
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        if (loader.getId() == LOADER_GROUP) {
            adapter.setGroupCursor(cursor);
            progressBar.setVisibility(View.GONE);
            // moveToFirst is false only for an empty cursor, so the empty-state text shows exactly
            // when there are no groups.
            tvEmpty.setVisibility(cursor.moveToFirst() == false ? View.VISIBLE : View.GONE);
        } else {
            // The loader id is the same group key that onCreateLoader received, so the children
            // are stored under that group.
            adapter.setChildrenCursor(loader.getId(), cursor);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        if (loader.getId() == LOADER_GROUP) {
            // Passing null drops the adapter's reference before the loader closes the old cursor.
            adapter.setGroupCursor(null);
        } else {
            adapter.setChildrenCursor(loader.getId(), null);
        }
    }

    public class GroupItem extends ExpandableCursorTreeAdapter.ListItemHolder<Cursor> {
        public ExpandableItemIndicator expandableItemIndicator;
        public TextView tvName, tvCount, tvNumber, tvDate;

        public GroupItem(View itemView, ActionModeHandler actionModeHandler) {
            super(itemView, actionModeHandler);
            expandableItemIndicator = itemView.findViewById(R.id.indicator);
            tvName = itemView.findViewById(R.id.tvName);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvDate = itemView.findViewById(R.id.tvDate);
        }

        @Override
        public void onBind(Cursor data) {
            syncExpansionIndicator();

            itemView.setClickable(true);
            // Columns are read by position: 1 name, 2 number, 3 recording count, 4 latest
            // date/time stored as text. For example, a count of "5" shows "5 Recording". A null or
            // non-numeric value in column 4 makes parseLong throw.
            tvName.setText(data.getString(1));
            tvCount.setText(data.getString(3) + " Recording");
            tvNumber.setText(data.getString(2));
            tvDate.setText(Utils.getDateTime(Long.parseLong(data.getString(4))));
        }

        private void syncExpansionIndicator() {
            // The indicator changes only when the flags report an update. The animation runs only
            // when the expanded state has just changed, so a rebind that did not change the state
            // just sets the icon without animating it.
            final int flags = getExpandStateFlags();

            if ((flags & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
                final boolean expanded = (flags & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;
                final boolean animated = (flags & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0;
                expandableItemIndicator.setExpandedState(expanded, animated);
            }
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true without calling super, which consumes the long press so that group rows
            // never enter selection.
            return true;
        }
    }

    public class ChildItem extends ExpandableCursorTreeAdapter.ListItemHolder<Cursor> {
        public TextView tvName, tvNumber, tvDuration, tvDate;
        public ImageView ivIcon, ivStar, ivDrive;

        public ChildItem(View itemView, ActionModeHandler actionModeHandler) {
            super(itemView, actionModeHandler);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivStar = itemView.findViewById(R.id.ivStar);
            ivDrive = itemView.findViewById(R.id.ivDrive);
        }

        @Override
        public void onBind(Cursor data) {
            RecordingtableCursor cursor = new RecordingtableCursor(data);
            // Passes the row id to the base holder, which gives it the id that onClick and
            // selection use. Ids are narrowed to int, so a value above Integer.MAX_VALUE would
            // wrap.
            bindView((int) cursor.getId());
            tvName.setText(cursor.getName());
            tvNumber.setText(cursor.getNumber());
            tvDuration.setText(RecordingItem.getDuration(cursor.getDuration()));
            tvDate.setText(Utils.getDateTime(cursor.getDatetime()));
            ivStar.setVisibility(cursor.getFavourite() == 1 ? View.VISIBLE : View.GONE);
            ivDrive.setVisibility(cursor.getDrivestatus() == 1 ? View.VISIBLE : View.GONE);
            // Direction 1 shows the incoming-call icon, and any other value shows the outgoing
            // one.
            ivIcon.setImageResource(cursor.getDirection() == 1 ? android.R.drawable.sym_call_incoming : android.R.drawable.sym_call_outgoing);
        }

        @Override
        public void onClick(View v) {
            // The base holder handles the click first. Playback starts only when no selection mode
            // is active afterwards.
            super.onClick(v);

            if (actionModeHandler.getActionModeCallback().isInActionMode() == false) {
                // id is the row id given to the base holder through bindView. Its filename is
                // looked up fresh from the database.
                RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(PeopleWiseFragment.this.getContext());
                if (cursor != null && cursor.moveToFirst()) {
                    filename = cursor.getFilename();

                    // filename has been assigned just above, which the player callback requires
                    // when it opens the file.
                    mActionMode = ((Home) getActivity()).startSupportActionMode(mActionModeCallback);
                }
                if (cursor != null) cursor.close();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mActionMode != null) {
                // Closes the player before the base long-press handling starts selection, so the
                // two action modes never overlap.
                mActionMode.finish();
            }
            return super.onLongClick(v);
        }
    }

    public class MyAdapter extends ExpandableCursorTreeAdapter<GroupItem, ChildItem> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected Cursor getChildrenCursor(Cursor cursor) {
            // Children are all recordings sharing the group row's phone number, ordered by
            // date/time.
            return new RecordingtableSelection().number(new RecordingtableCursor(cursor).getNumber()).orderByDatetime(true).query(PeopleWiseFragment.this.getContext());
        }

        @Override
        public GroupItem onCreateGroupViewHolder(final ViewGroup parent, final int viewType) {
            // The view is inflated with no parent, so layout parameters from the XML root are not
            // applied against the list.
            return new GroupItem(LayoutInflater.from(PeopleWiseFragment.this.getContext()).inflate(R.layout.recording_set_item, null), PeopleWiseFragment.this.actionModeHandler);
        }

        @Override
        public ChildItem onCreateChildViewHolder(final ViewGroup parent, final int viewType) {
            return new ChildItem(LayoutInflater.from(PeopleWiseFragment.this.getContext()).inflate(R.layout.recording_item_exp, null), PeopleWiseFragment.this.actionModeHandler);
        }
    }

    /**
     * Callback for selection mode. It keeps the "N Selected" title and the share intent in step
     * with the checked rows.
     */
    private class MyActionModeCallback extends ActionModeCallback {
        TextView tvTitle;
        ShareActionProvider shareActionProvider;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            mode.getMenuInflater().inflate(R.menu.context_home, menu);
            mode.setCustomView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.context_title, null));
            tvTitle = mode.getCustomView().findViewById(R.id.tvTitle);

            shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));
            // Starts with an empty single-item audio/amr intent. The first check change replaces
            // it with the multi-file intent from updateShareIntent.
            shareActionProvider.setShareIntent(getDefaultIntent());
            shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                @Override
                public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
                    // Picking a share target ends selection mode. The intent already set on the
                    // provider is the one that gets sent.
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
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (String s : filesToShare) {
                // Each stored path becomes a content URI through the FileProvider with the
                // authority given here. getUriForFile throws if a path lies outside the provider's
                // configured roots.
                Uri contentUri = FileProvider.getUriForFile(PeopleWiseFragment.this.getContext(),
                        "com.papaya.automatic.call.recorder.file.provider", new File(s));
                uris.add(contentUri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("audio/*");
            shareActionProvider.setShareIntent(intent);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item) {
            // Sends the contextual menu clicks into the fragment's options handler, which reads
            // the selected ids from the same handler.
            return PeopleWiseFragment.this.onOptionsItemSelected(item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Replaces the list rather than clearing it, so the next selection starts with no
            // files to share.
            filesToShare = new Vector<>();
            super.onDestroyActionMode(mode);
        }

        @Override
        public void onItemCheckedStateChanged(int id, boolean checked) {
            // The count is read after the selection change, so the title shows the new total. For
            // example, checking a third row gives "3 Selected".
            int count = PeopleWiseFragment.this.actionModeHandler.getSelectedIds().length;
            tvTitle.setText(count + " Selected");

            RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(PeopleWiseFragment.this.getContext());
            if (cursor != null && cursor.moveToFirst()) {
                if (checked) {
                    filesToShare.add(cursor.getFilename());
                } else {
                    // Vector.remove deletes only the first equal path, so unchecking one row
                    // removes one entry even if another selected row has the same file.
                    filesToShare.remove(cursor.getFilename());
                }
            }
            if (cursor != null) cursor.close();
            // Rebuilds the share intent from the whole list on every change, checked or unchecked.
            updateShareIntent();
        }
    }

    /**
     * Callback for the single-recording player. It plays the file named by filename and shows a
     * play button and seek bar in place of a menu.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        MediaPlayer mediaPlayer;
        ImageButton btnPlay;
        SeekBar seekBar;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Removes any menu items so that only the player bar is shown.
            menu.clear();

            mode.setCustomView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player_bar, null));
            btnPlay = mode.getCustomView().findViewById(R.id.btnPlay);
            seekBar = mode.getCustomView().findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Seeks only on user drags. Progress set by the handler each second would
                    // otherwise feed back into seekTo.
                    if (fromUser) {
                        try {
                            mediaPlayer.seekTo(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // On any failure here the play button is turned off and a message shown, and the player
            // bar still appears. Examples are a null filename, a missing file, or an unreadable format.
            try {
                Uri myUri = Uri.fromFile(new File(filename));
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getActivity().getApplicationContext(), myUri);
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mHandler.removeMessages(SHOW_PROGRESS);
                        btnPlay.setImageResource(android.R.drawable.ic_media_play);
                        // Ending the action mode runs onDestroyActionMode, which stops and
                        // releases this player.
                        mActionMode.finish();
                        ((Home) getActivity()).showFullAd();
                    }
                });

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // Seek-bar units are milliseconds, because the max is the duration and
                        // progress is the current position.
                        seekBar.setMax(mediaPlayer.getDuration());
                        btnPlay.setImageResource(android.R.drawable.ic_media_pause);
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                });

                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // Re-reads the duration on any info event, for the case where the length
                        // is known only after playback begins.
                        seekBar.setMax(mediaPlayer.getDuration());
                        return false;
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        btnPlay.setEnabled(false);
                        btnPlay.setClickable(false);
                        Toast.makeText(getActivity(), "Can not play the recording!", Toast.LENGTH_SHORT).show();
                        // Returning false means MediaPlayer also calls the completion listener,
                        // which closes the player mode after the error message.
                        return false;
                    }
                });
                // prepare blocks until the file is ready, or throws into the catch below.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                btnPlay.setEnabled(false);
                Toast.makeText(getActivity(), "Can not play the recording!", Toast.LENGTH_SHORT).show();
            }

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If setup failed, the button was already disabled in the catch, so this
                    // handler is not expected to run.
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
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false, so the action mode is never updated after it is created.
            return false;
        }

        private final int SHOW_PROGRESS = 1010;
        // Created with the looper of the thread that builds the fragment. SHOW_PROGRESS reposts
        // itself every 1000 ms, so progress keeps updating until something removes the pending
        // message.
        protected Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case SHOW_PROGRESS:
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
                        break;
                }
            }
        };

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first, so later long presses and completions no longer see this mode as
            // open.
            mActionMode = null;

            // The progress loop is stopped before release, so it never queries a released player.
            mHandler.removeMessages(SHOW_PROGRESS);
            try {
                // stop can throw when the player never reached the prepared state. The error is
                // logged and release still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }
    };
}
