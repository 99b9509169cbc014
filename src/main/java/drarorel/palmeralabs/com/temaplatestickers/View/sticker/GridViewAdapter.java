/*
 * Binds each row of a cursor that has a uri column to a grid cell. The cell's image is loaded
 * through PLImage, with a loading spinner shown meanwhile. CursorAdapter calls newView only when
 * there is no recycled cell to reuse, and calls bindView for every row shown, so all per-row work
 * happens in bindView.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;

import plutils_image.palmeralabs.module.com.containerImg.PLImage;

public class GridViewAdapter extends SimpleCursorAdapter {


    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, Cursor cursor) {
        // No views are mapped, so bindView fills everything.
        super(context, layoutResourceId, cursor, new String[] {"_id"}, null,   FLAG_REGISTER_CONTENT_OBSERVER);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layoutResourceId, parent, false);
    }




    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int columnIndex = cursor.getColumnIndex("uri");

        int file_name_column = cursor.getColumnIndex("file_name");

        String uri_str=cursor.getString(columnIndex);

        // Rewrites one provider authority prefix into another before loading. URIs without that
        // prefix pass through unchanged.
        Uri uri=Uri.parse(uri_str.replace("content://drarorel.palmeralabs.com.temaplatestickers.Model.ContentProvider.ShareAssets.","content://palmeralabs.template.com.ContentProvider.AssetsProvider."));

        PLImage plImage=new PLImage(PLApplication.getAppContext(),uri);
        ImageView imageView = view.findViewById(R.id.image);

        // getDrawable(int, Theme) exists only from API 21, so older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        plImage.getPicture().draw(imageView,PLApplication.getAppContext().getResources().getDrawable(R.drawable.loading_spinner,null));
        else
        plImage.getPicture().draw(imageView,PLApplication.getAppContext().getResources().getDrawable(R.drawable.loading_spinner));

    }
}
