/*
 * Fragment that queries the content URI passed to newInstance and shows the returned rows in a
 * GridView through GridViewAdapter. Tapping a cell reads that row's uri column, hands it to the
 * host activity as its result and finishes the activity. When the view is destroyed the adapter's
 * cursor is swapped for null.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import drarorel.palmeralabs.com.temaplatestickers.R;

/**
 * Page of TabStickerActivity: the grid of the rows of a content URI; a tap returns the row's "uri"
 * under "result" with RESULT_OK, as GridStickerActivity does.
 */
public class GridStickerFragment extends Fragment {

    /**
     * Arguments key under which newInstance stores the content URI string.
     */
    private static final String URI_CONTENT = "uri_content";
    private GridViewAdapter gridAdapter;

    public static GridStickerFragment newInstance(String uri_content) {
        GridStickerFragment fragment = new GridStickerFragment();
        Bundle args = new Bundle();
        args.putString(URI_CONTENT, uri_content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.grid_activity, container, false);
        // getArguments is only filled by newInstance, so the fragment has to be created through
        // it. The query runs on the UI thread each time the view is built.
        Cursor cursor = requireContext().getContentResolver().query(Uri.parse(getArguments().getString(URI_CONTENT)), null, null, null, null);
        // A null cursor leaves the grid without an adapter, so it stays empty and no taps can
        // arrive.
        if (cursor != null) {
            gridAdapter = new GridViewAdapter(requireContext().getApplicationContext(), R.layout.grid_cell_layout, cursor);
            gridView.setAdapter(gridAdapter);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is cast to a Cursor and read as the tapped row. The provider
                // must have a uri column, because getColumnIndex returns -1 otherwise.
                Cursor row = (Cursor) parent.getItemAtPosition(position);
                Activity activity = requireActivity();
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", row.getString(row.getColumnIndex("uri"))));
                activity.finish();
            }
        });
        return gridView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor and drops its content observer.
        if (gridAdapter != null) gridAdapter.changeCursor(null);
    }
}
