/*
 * RecyclerView adapter that binds each file path in the given list to an inflated ImageView
 * thumbnail. Every bind sets the background colour: selected_item for the row at selected_item,
 * transparent for all others, so a recycled view never keeps an old highlight.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Adapters;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import drarorel.palmeralabs.com.temaplatestickers.R;

import java.io.File;
import java.util.List;

import plutils_image.palmeralabs.module.com.containerImg.PLImage;

/**
 * Thumbnails of the gallery files; the one at selected_item is drawn on the highlight colour.
 */
public class GalleryListViewerAdapter extends RecyclerView.Adapter<GalleryListViewerAdapter.ViewHolder> {

    /**
     * Read only in onBindViewHolder, so after changing it the old and new rows must be rebound for
     * the highlight to move.
     */
    public int selected_item = 0;
    private List<String> files;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }

    public GalleryListViewerAdapter(List<String> files) {
        this.files = files;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of gallery_list_item must be an ImageView, or this cast throws.
        return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageView thumbnail = (ImageView) holder.itemView;
        thumbnail.setBackgroundColor(position == selected_item
                ? ContextCompat.getColor(thumbnail.getContext(), R.color.selected_item) : Color.TRANSPARENT);
        new PLImage(thumbnail.getContext(), Uri.fromFile(new File(files.get(position)))).getPicture()
                .draw(thumbnail, ContextCompat.getDrawable(thumbnail.getContext(), R.drawable.loading_spinner));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
