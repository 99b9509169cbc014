/*
 * Shows the media files from ImagesMediaStore as a horizontal RecyclerView strip and tells the
 * host activity which entry is picked. The host must implement OnFragmentInteractionListener,
 * which onAttach checks. onViewCreated builds the list, reports position 0 at once, and routes
 * single taps through a gesture detector to the listener and to the adapter's selected_item
 * highlight. The host can push a selection back with updateViewer, which marks that item and
 * scrolls to it.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Adapters.GalleryListViewerAdapter;

import java.util.List;

public class ListViewerFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private static final String PATH_GALLERY = "path_gallery";
    private String path_gallery;
    private List<String> file_list=null;
    private RecyclerView recyclelist=null;
    private GalleryListViewerAdapter adapter=null;
    private LinearLayoutManager layoutManager=null;
    private GestureDetectorCompat gestureDetector;

    /**
     * Turns confirmed single taps on the list into selections. It is fed by the item touch
     * listener set up in onViewCreated.
     */
    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

                // Maps the tap point to the row under it. onSingleTapConfirmed fires only once a
                // double tap is ruled out, so a quick double tap does not select anything.
                View child = recyclelist.findChildViewUnder(e.getX(), e.getY());
            int position=recyclelist.getChildAdapterPosition(child);

            // RecyclerView.NO_POSITION is -1, so a tap on a row whose adapter position is not
            // known is ignored.
            if(position>=0)
            {
                // The listener is told first. Then the adapter marks the row and rebinds all rows,
                // so the previous highlight is redrawn as well.
                mListener.onFragmentInteraction(position);
                adapter.selected_item=position;
                adapter.notifyDataSetChanged();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

    }

    public ListViewerFragment() {
        // Required empty public constructor
    }

    /**
     * The path goes through the arguments bundle so that it is still there when the system
     * recreates the fragment.
     */
    public static ListViewerFragment newInstance(String path) {
        ListViewerFragment fragment = new ListViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH_GALLERY, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            path_gallery=getArguments().getString(PATH_GALLERY);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

          recyclelist = view.findViewById(R.id.recycler_list_viewer);
        // With no stored media URIs nothing is built. adapter and layoutManager then stay null,
        // which updateViewer checks for.
        if(ImagesMediaStore.getUris()!=null) {

            file_list =ImagesMediaStore.getMediaFilesAsString();
            adapter = new GalleryListViewerAdapter(file_list);
            recyclelist.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.scrollToPosition(0);
            recyclelist.setLayoutManager(layoutManager);
            // Tells the host to show the first file straight away. mListener is already set here
            // because onAttach runs before the view is created.
            mListener.onFragmentInteraction(0);

            gestureDetector = new GestureDetectorCompat(getContext(), new RecyclerViewDemoOnGestureListener());
            recyclelist.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Every touch is passed to the detector. Returning false leaves the event with
                    // the RecyclerView, so swiping still scrolls the strip.
                    gestureDetector.onTouchEvent(e);
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_viewer, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stops with an exception if the host lacks the callback, because the startup and tap code
        // call mListener without a null check.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnViewerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment keeps no reference to a detached activity.
        mListener = null;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int position);
    }
    public void updateViewer(int selected_item){
        // layoutManager is only set together with adapter, so this check also covers the adapter.
        // Before the list exists the call does nothing.
        if(layoutManager!=null) {
            adapter.selected_item = selected_item;
            layoutManager.scrollToPosition(selected_item);
            adapter.notifyDataSetChanged();
        }
    }


}
