/*
 * Shows the recorded calls from the recording table, newest first, in a RecyclerView fed by a
 * CursorLoader whose LIKE filter comes from the search box. Tapping a row stores its file path in
 * filename and opens a player action mode with a seek bar and play/pause button. Selecting rows
 * goes through ActionModeHandler into a second action mode. Its menu can favourite, delete, add to
 * the people table or sync the selected rows, and its share provider is rebuilt from filesToShare
 * on every check change. The loader id 10 and the filter, filename and filesToShare fields tie
 * these paths together.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zallevan.crosspromotion.RecyclerViewAdapter;
import com.garletix.truerecorder.actionmode.ActionModeCallback;
import com.garletix.truerecorder.actionmode.ActionModeHandler;
import com.garletix.truerecorder.actionmode.ActionModeHolder;
import com.garletix.truerecorder.etc.Utils;
import com.garletix.truerecorder.model.RecordingItem;
import com.garletix.truerecorder.provider.peopletable.PeopletableContentValues;
import com.garletix.truerecorder.provider.peopletable.PeopletableSelection;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableColumns;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableCursor;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class RecordingListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

	private RecyclerView recyclerView;
	private ActionMode mActionMode;
	private ProgressBar progressBar;
	private ActionModeHandler actionModeHandler;
	private TextView tvEmpty;
	private RecordingAdapter adapter;
	private final String TAG = "RecordingListFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.recycler_view_layout, container, false);

		progressBar = view.findViewById(R.id.progressBar);
		tvEmpty = view.findViewById(R.id.tvEmpty);

		recyclerView = view.findViewById(R.id.recycler);

		setHasOptionsMenu(true);
		
		// Must run before the adapter is built, because onCreateViewHolder hands actionModeHandler
		// to every ViewHolder.
		prepareActionMode();

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);
		adapter = new RecordingAdapter(getActivity());
		recyclerView.setAdapter(adapter);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
		recyclerView.addItemDecoration(dividerItemDecoration);

		// Id 10 must match the restartLoader call in the search listener, or a search would start
		// a second loader instead of replacing this one.
		getLoaderManager().initLoader(10, null, this);

		return view;
	}

	private void prepareActionMode()
	{
		// When selection mode ends, the whole list is rebound so rows drop their checked look.
		actionModeHandler = new ActionModeHandler(getActivity()){
			@Override
			public void onActionModeDestroyed() {
				super.onActionModeDestroyed();
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		};
		actionModeHandler.setActionModeCallback(new MyActionModeCallback());
	}
	/**
	 * Callback for the multi-select mode: it keeps a "N Selected" title, mirrors the checked rows
	 * as file paths in filesToShare, and routes its menu into the fragment's
	 * onOptionsItemSelected.
	 */
	private class MyActionModeCallback extends ActionModeCallback
	{
		ShareActionProvider shareActionProvider;
		TextView tvTitle;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			super.onCreateActionMode(mode, menu);
			mode.getMenuInflater().inflate(R.menu.context_home, menu);

			mode.setCustomView(((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.context_title, null));
			tvTitle = mode.getCustomView().findViewById(R.id.tvTitle);

			MenuItem menuItem = menu.findItem(R.id.action_share);
			shareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menuItem);
			// Until the first row is checked, the provider only holds an empty ACTION_SEND of type
			// audio/amr.
			shareActionProvider.setShareIntent(getDefaultIntent());
			shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
				@Override
				public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
					// Picking a share target ends selection mode, which also empties filesToShare
					// in onDestroyActionMode.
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
		private void updateShareIntent()
		{
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> files = new ArrayList<Uri>();
			for (String string : filesToShare) {
				File file = new File(string);
				Uri uri = FileProvider.getUriForFile(RecordingListFragment.this.getContext(),"com.papaya.automatic.call.recorder.file.provider", file);
				files.add(uri);
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
			intent.setType("audio/*"); 
			shareActionProvider.setShareIntent(intent);
		}
		@Override
		public boolean onMenuItemSelected(MenuItem item) {
			// Context-menu clicks use the same switch as the options menu, so both paths act on
			// actionModeHandler's selected ids.
			return RecordingListFragment.this.onOptionsItemSelected(item);
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The set is replaced before super runs, so the next selection session starts with
			// nothing to share.
			filesToShare = new Vector<String>();
			super.onDestroyActionMode(mode);
		}
		@Override
		public void onItemCheckedStateChanged(int id, boolean status) {

			int count = actionModeHandler.getSelectedIds().length;
			tvTitle.setText(count+" Selected");

			// Only the row id is known here, so the file path is looked up in the provider. If the
			// row is gone, filesToShare is left as it is, but the share intent is still rebuilt.
			// Vector.remove drops just the first matching path.
			RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(RecordingListFragment.this.getContext());
			if(cursor != null && cursor.moveToFirst())
			{
				if(status)
					filesToShare.add(cursor.getFilename());
				else
					filesToShare.remove(cursor.getFilename());
			}
			if(cursor != null) cursor.close();
			updateShareIntent();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) 
		{
		// Sets favourite to 1 on each selected row. The list shows a star when that column equals
		// 1.
		case R.id.action_add_to_favourite: 
			int[] checkedids = actionModeHandler.getSelectedIds();
			for (int id : checkedids) 
			{
				RecordingtableContentValues value = new RecordingtableContentValues();
				value.putFavourite(1);
				value.update(getContext(), new RecordingtableSelection().id(id));

			}
			((Home)getActivity()).showFullAd();
			return true; 
		// Deletes the selected rows one id at a time through the provider.
		case R.id.action_delete: 
			checkedids = actionModeHandler.getSelectedIds();

			for (int id : checkedids) 
			{
				RecordingtableSelection selection = new RecordingtableSelection();
				selection.id(id).delete(getContext());

			}
			((Home)getActivity()).showFullAd();
			return true; 
		// Adds each selected caller to the people table with status 0, keyed by number. The count
		// check skips numbers already there, so choosing the same caller twice never makes a
		// duplicate row.
		case R.id.action_dont_record:
			int[] ids = actionModeHandler.getSelectedIds();
			for (int id : ids) {

				RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(getContext());

				if(cursor != null && cursor.moveToFirst())
				{
					if(new PeopletableSelection().number(cursor.getNumber()).count(getContext().getContentResolver()) <= 0)
					{
						PeopletableContentValues values = new PeopletableContentValues();
						values.putName(cursor.getName());
						values.putNumber(cursor.getNumber());
						values.putStatus(0);
						values.insert(getContext());
					}
				}
				if(cursor != null) cursor.close();
			}
			return true;
		// Hands the selected ids to the activity's Drive upload.
		case R.id.action_sync:
			((Home)getActivity()).uploadFilesToDrive(actionModeHandler.getSelectedIds());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.main, menu);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each keystroke replaces filter and restarts loader 10, and onCreateLoader wraps
				// the new text into the LIKE pattern. Returning false on submit leaves submit
				// handling to SearchView.
				filter = newText;
				getLoaderManager().restartLoader(10, null, RecordingListFragment.this);
				return true;
			}
		});
	}

	/**
	 * Callback for the player mode opened by a row tap. It clears the menu, builds a MediaPlayer
	 * for the path in filename, and keeps the seek bar in step through mHandler until the mode is
	 * destroyed.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.clear();
			mode.setCustomView(((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player_bar, null));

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
						boolean fromTouch) {
					// Only user drags seek, so the handler's own once-a-second setProgress calls
					// never feed back into seekTo.
					if(fromTouch) mediaPlayer.seekTo(progress);
				}
			});
			try {

				Uri myUri = Uri.fromFile(new File(filename));
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(getActivity().getApplicationContext(), myUri);
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Stops the progress loop before finishing the mode. The finish calls
						// onDestroyActionMode, which releases the player.
						mHandler.removeMessages(SHOW_PROGRESS);
						btnPlay.setImageResource(android.R.drawable.ic_media_play);
						mActionMode.finish();
						try {
							((Home)getActivity()).showFullAd();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override 
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
						seekBar.setMax(mp.getDuration()); 
						btnPlay.setImageResource(android.R.drawable.ic_media_pause);
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
				});
				mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override 
					public boolean onInfo(MediaPlayer mp,int what,int extra) {
						seekBar.setMax(mp.getDuration()); 
						return false;
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override 
					public boolean onError(MediaPlayer mp,int what,int extra) {
						// Returning false makes MediaPlayer call the completion listener next,
						// which closes the player mode.
						btnPlay.setEnabled(false);
						btnPlay.setClickable(false);
						Toast.makeText(getActivity(), "Can not play the recording!", Toast.LENGTH_SHORT).show();
						return false;
					}
				});

				// If setDataSource or prepare throws, the button is disabled below. The click
				// listener is still attached.
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				btnPlay.setEnabled(false);
				Toast.makeText(getActivity(), "Can not play the recording!", Toast.LENGTH_SHORT).show();
			}
			btnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Play and pause start and stop the progress loop together, so no position
					// updates are posted while paused.
					if(mediaPlayer.isPlaying())
					{
						mediaPlayer.pause();
						btnPlay.setImageResource(android.R.drawable.ic_media_play);
						mHandler.removeMessages(SHOW_PROGRESS);
					}
					else
					{
						mediaPlayer.start();
						btnPlay.setImageResource(android.R.drawable.ic_media_pause);
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
					try {
						((Home)getActivity()).showFullAd(10);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return true;
		}

		private ImageButton btnPlay;
		private SeekBar seekBar;
		private MediaPlayer mediaPlayer;
		private final int SHOW_PROGRESS = 1010;

		// Updates the seek bar with the playback position once a second
		protected Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == SHOW_PROGRESS){
					seekBar.setProgress(mediaPlayer.getCurrentPosition());
					// The message reposts itself every 1000 ms, and removeMessages with the same
					// code is the only thing that ends the loop.
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
				}
			}
		};

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mActionMode = null;
			// The loop is cancelled before release, because a pending update would otherwise call
			// getCurrentPosition on a released player.
			mHandler.removeMessages(SHOW_PROGRESS);
			try
			{
				// stop can throw when the player never got prepared, so it is guarded. Release
				// still runs on every path.
				mediaPlayer.stop();
			}catch(Exception e){
				e.printStackTrace();
			}
			mediaPlayer.release();

		}
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

	};
	/**
	 * Written by ViewHolder.onClick just before the player mode starts, and read in that mode's
	 * onCreateActionMode.
	 */
	private String filename;
	/**
	 * Starts empty, giving the pattern "%%", which lets every non-null name or number through.
	 */
	private String filter = "";
	private Vector<String> filesToShare = new Vector<String>();
	public class ViewHolder extends ActionModeHolder{

		public TextView tvName,tvNumber,tvDuration,tvDate;
		public ImageView ivIcon,ivStar,ivDrive;
		public ViewHolder(View view,ActionModeHandler handler) {
			super(view,handler);
			tvName = view.findViewById(R.id.tvName);
			tvNumber = view.findViewById(R.id.tvNumber);
			tvDuration = view.findViewById(R.id.tvDuration);
			tvDate = view.findViewById(R.id.tvDate);
			ivIcon = view.findViewById(R.id.ivIcon);
			ivStar = view.findViewById(R.id.ivStar);
			ivDrive = view.findViewById(R.id.ivDrive);
		}

		/**
		 * super runs first so a tap while selecting still toggles the row. Only outside selection
		 * mode does a tap look up the holder's id and open the player for that file.
		 */
		@Override
		public void onClick(View v) {
			super.onClick(v);
			if(!actionModeHandler.getActionModeCallback().isInActionMode())
			{
				RecordingtableCursor cursor = new RecordingtableSelection().id(id).query(RecordingListFragment.this.getContext());
				if(cursor != null && cursor.moveToFirst())
				{
					RecordingListFragment.this.filename = cursor.getFilename();

					mActionMode = ((Home)getActivity()).startSupportActionMode(mActionModeCallback);

				}
				if(cursor != null) cursor.close();
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// Ends any open player mode first, so selection mode never starts while a recording is
			// still playing.
			if(mActionMode != null)
			{
				mActionMode.finish();
			}
			return super.onLongClick(v);
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		progressBar.setVisibility(View.VISIBLE);
		// For example, the filter "55" gives "%55%", which matches any row whose name or number
		// contains 55.
		String pattern = "%"+filter+"%";
		return new CursorLoader(getActivity(), RecordingtableColumns.CONTENT_URI,
				null, "name like ? or number like ?", new String[]{pattern, pattern},
				"datetime desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.changeCursor(cursor);
		progressBar.setVisibility(View.GONE);
		// The empty label shows only when the freshly loaded cursor has zero rows, for example
		// when a search matches nothing.
		tvEmpty.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.changeCursor(null);
	}

	private class RecordingAdapter extends RecyclerViewAdapter<ViewHolder>
	{
		LayoutInflater mInflater;
		public RecordingAdapter(Context context) {
			// Starts with no cursor, and onLoadFinished supplies one.
			super(context, null);
			mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(RecordingListFragment.this.getContext()).inflate(R.layout.recording_item, null),actionModeHandler);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
			RecordingtableCursor cr = new RecordingtableCursor(cursor);

			// Binds the row id to the holder, so clicks and selections on it refer to that
			// recording.
			holder.bindView((int) cr.getId());

			holder.tvName.setText(cr.getName());
			holder.tvNumber.setText(cr.getNumber());
			holder.tvDuration.setText(RecordingItem.getDuration(cr.getDuration().intValue()));
			holder.tvDate.setText(Utils.getDateTime(cr.getDatetime().longValue()));
			// The star and Drive icons show only when their column equals exactly 1. A direction
			// of 1 gets the incoming-call icon, and any other value the outgoing one.
			holder.ivStar.setVisibility((cr.getFavourite().intValue() == 1) ? View.VISIBLE : View.GONE);
			holder.ivDrive.setVisibility((cr.getDrivestatus().intValue() == 1) ? View.VISIBLE : View.GONE);
			holder.ivIcon.setImageResource((cr.getDirection().intValue() == 1) ? android.R.drawable.sym_call_incoming : android.R.drawable.sym_call_outgoing);

		}

	}

}
