/*
 * Lists the stored numbers in a RecyclerView fed by a CursorLoader on the people table, sorted by
 * name. onCreateView builds the views and the adapter before it starts the loader, so the loader
 * callbacks find progressBar, tvEmpty and adapter already set. onCreateLoader shows the spinner,
 * onLoadFinished hands the cursor to the adapter and hides the spinner, and onLoaderReset takes
 * the cursor away. A remove button deletes its row through the provider, whose change notice makes
 * the loader deliver a fresh cursor.
 */
package com.garletix.truerecorder;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevan.crosspromotion.RecyclerViewAdapter;
import com.garletix.truerecorder.provider.peopletable.PeopletableColumns;
import com.garletix.truerecorder.provider.peopletable.PeopletableCursor;
import com.garletix.truerecorder.provider.peopletable.PeopletableSelection;

/**
 * The numbers in peopletable, whose calls are not recorded; each row's button takes its
 * number off the list.
 */
public class DontRecordPeopleList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private ProgressBar progressBar;
	private TextView tvEmpty;
	private PeopleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
		progressBar = view.findViewById(R.id.progressBar);
		tvEmpty = view.findViewById(R.id.tvEmpty);
		// The text is set once here; whether it is visible is decided after each load.
		tvEmpty.setText("No numbers in the Do not Record List");
		RecyclerView recyclerView = view.findViewById(R.id.recycler);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		adapter = new PeopleAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation()));

		// Id 20 names this fragment's loader; if a loader with that id already exists, initLoader
		// reuses it and its last result instead of starting a new query.
		getLoaderManager().initLoader(20, null, this);
		return view;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		progressBar.setVisibility(View.VISIBLE);
		// Null projection, selection and arguments ask for every column of every row, and NAME as
		// the sort order lists the rows ascending by name.
		return new CursorLoader(getActivity(), PeopletableColumns.CONTENT_URI, null, null, null, PeopletableColumns.NAME);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The adapter takes the new cursor first, so the empty check two lines down counts the new
		// rows.
		adapter.changeCursor(cursor);
		progressBar.setVisibility(View.GONE);
		// With zero rows the message takes the list's place; otherwise it is hidden.
		tvEmpty.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader is about to close its cursor, so the adapter must stop reading from it.
		adapter.changeCursor(null);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvName, tvNumber;
		public Button btnRemove;

		public ViewHolder(View view) {
			super(view);
			tvName = view.findViewById(R.id.tvName);
			tvNumber = view.findViewById(R.id.tvNumber);
			btnRemove = view.findViewById(R.id.btnRemove);
		}
	}

	private class PeopleAdapter extends RecyclerViewAdapter<ViewHolder> {
		public PeopleAdapter() {
			super(getActivity(), null);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.people_item, parent, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
			// Wraps the given cursor so this row's columns are read by name.
			PeopletableCursor cr = new PeopletableCursor(cursor);
			// The id is copied now because the cursor moves on to other rows before any tap; the
			// listener deletes by this copy.
			long id = cr.getId();
			holder.tvName.setText(cr.getName());
			holder.tvNumber.setText(cr.getNumber());
			// The provider's change notice reloads the list without the removed number.
			holder.btnRemove.setOnClickListener(v -> new PeopletableSelection().id(id).delete(getContext()));
		}
	}
}
