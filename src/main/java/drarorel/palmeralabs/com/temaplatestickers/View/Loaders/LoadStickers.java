/*
 * Loader that lists this app's own sticker sets through its own content provider, built from the
 * cProvider URI. It queries the root files, stickers/files and folders, and records a label and a
 * URI for each set that returns rows. loadInBackground caches the two parallel lists, appends them
 * to PLApplication's shared lists and returns them under "folder" and "uri", in the same way as
 * LoadContentStickers.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.Model.DataBaseModel;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadStickers extends AsyncTaskLoader<HashMap<String, ArrayList<String>>> {

    // uri del content provider de la app actual
    private static final String cProvider = BuildConfig.CONTENT_PROVIDER_URI;

    Context mContext;

    private ArrayList<String> folderLabels = new ArrayList<>();
    private ArrayList<String> contentUris = new ArrayList<>();
    private HashMap<String, ArrayList<String>> data = new HashMap<>();

    public LoadStickers(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Nullable
    @Override
    public HashMap<String, ArrayList<String>> loadInBackground() {
        // Cached lists are returned once a pass has found something, which keeps the shared lists
        // from being appended twice.
        if (folderLabels.size() > 0) {
            return data;
        }

        load_folders();

        PLApplication.folders_list.addAll(folderLabels);
        PLApplication.uri_content_list.addAll(contentUris);

        data.put("folder", folderLabels);
        data.put("uri", contentUris);

        return data;
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }

    public void load_folders() {

        //Folder preliminar App
        System.out.println("BuildConfig.CONTENT_PROVIDER_URI________________________---"+cProvider);

        // cProvider is joined straight to the path, so it has to end with a slash for "files" to
        // form a separate segment.
        Cursor cursor = PLApplication.getAppContext().getContentResolver().query(Uri.parse(cProvider + "files"), null, null, null, null);

        if (cursor.getCount() > 0) {
            // The root and stickers/files entries both use the app_name string, so two labels can
            // repeat while their URIs differ.
            folderLabels.add(PLApplication.getStringPL(R.string.app_name));
            contentUris.add(cProvider + "files");
        }
        cursor.close();

        //Folder Para imagenes sin carpetas
        cursor = PLApplication.getAppContext().getContentResolver().query(Uri.parse(cProvider + "stickers/files"), null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            folderLabels.add(PLApplication.getStringPL(R.string.app_name));
            contentUris.add(cProvider + "stickers/files");
        }
        if (cursor != null) cursor.close();

        cursor = PLApplication.getAppContext().getContentResolver().query(Uri.parse(cProvider + "folders"), null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            int name_index = cursor.getColumnIndex(DataBaseModel.COLUMN_NAME_FILE);
            // moveToFirst followed by do-while reads the first row before advancing; the
            // getCount() > 0 check above guarantees that row exists.
            cursor.moveToFirst();
            do {
                String name = cursor.getString(name_index);

                // Each folder is added only if its own files query returns rows. A folder named
                // "cats" is checked with cProvider + "cats/files" and skipped when that query is
                // empty.
                Cursor cursor2 = PLApplication.getAppContext().getContentResolver().query(Uri.parse(cProvider + name + "/files"), null, null, null, null);

                if (cursor2 != null && cursor2.getCount() > 0) {
                    folderLabels.add(name);
                    contentUris.add(cProvider + name + "/files");
                }
                if (cursor2 != null) cursor2.close();
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

    }
}
