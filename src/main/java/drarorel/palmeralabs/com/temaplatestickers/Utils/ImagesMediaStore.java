/*
 * Reads the device's MediaStore for external images, turns each row's ID into a content URI, and
 * can map each URI to a File through its DATA column. getUris does the query; getMediaFiles and
 * getMediaFilesAsString call it, turn a null result into an empty list, and pass each URI through
 * uri_content_fo_file. Every method takes its context from PLApplication.getAppContext(), so that
 * context must be ready before any call.
 */
package drarorel.palmeralabs.com.temaplatestickers.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesMediaStore {

    Context context;

    /**
     * Returns null, not an empty list, when the query gives no rows or when anything inside the
     * try block throws, so callers have to check for null.
     */
    public static List<Uri> getUris() {
        Context mContext = PLApplication.getAppContext();

        List<Uri> uris = new ArrayList<Uri>();
        Uri imagesUri = null;

        // On Android 10 (Q) and later the external volume URI is looked up by volume name; older
        // versions use the fixed constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imagesUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };

        // Try-with-resources closes the cursor on every path, including the early null returns.
        try (Cursor cursor = mContext.getContentResolver().query(
                imagesUri,
                projection,
                "",
                new String[]{},
                ""
        )) {
            // Cache column indices.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            // Counts the rows read so that an empty result returns null rather than an empty list.
            int cont = 0;
            while (cursor.moveToNext()) {
                // Get values of columns for a given image.
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                int size = cursor.getInt(sizeColumn);

                // The ID is appended to EXTERNAL_CONTENT_URI; for example, id 42 gives that base
                // URI followed by /42.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                uris.add(contentUri);

                cont++;
            }

            if(cont < 1){
                return null;
            }
        } catch (Exception ignored) {
            return null;
        }
        return uris;
    }

    /**
     * Gives one File per URI in cursor order, or an empty list when getUris returns null.
     */
    public static List<File> getMediaFiles(){
        List<File> files = new ArrayList<>();
        List<Uri> uris = getUris();
        if (uris == null) {
            return files;
        }

        for (int i = 0 ; i < uris.size(); i++){
            File file = uri_content_fo_file(uris.get(i));
            files.add(file);
        }

        return files;
    }

    /**
     * Works like getMediaFiles but keeps each File's toString(), which is its path string.
     */
    public static List<String> getMediaFilesAsString(){
        List<String> uriStringList = new ArrayList<>();

        List<Uri> uris = getUris();
        if (uris == null) {
            return uriStringList;
        }

        for (int i = 0 ; i < uris.size(); i++){
            File file = uri_content_fo_file(uris.get(i));
            uriStringList.add(file.toString());
        }
        return uriStringList;
    }

    /**
     * For a content URI the path is read from the DATA column of the first row; for any other
     * scheme the URI's own path is used.
     */
    public static File uri_content_fo_file(Uri uri){
        ContentResolver resolver = PLApplication.getAppContext().getContentResolver();
        String filePath = "";
        if (uri != null && "content".equals(uri.getScheme())) {
            Cursor cursor = resolver.query(uri, new String[]{ MediaStore.Files.FileColumns.DATA }, null, null, null);
            cursor.moveToFirst();
            filePath = cursor.getString(0);
            cursor.close();
        } else {
            filePath = uri.getPath();
        }

        return new File(filePath);
    }
}
