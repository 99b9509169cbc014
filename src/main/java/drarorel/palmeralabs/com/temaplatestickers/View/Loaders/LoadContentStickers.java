/*
 * Background loader that scans the installed apps for content providers whose authority contains
 * the template AssetsProvider name, skips this app's own provider, and records a label and a URI
 * for each non-empty sticker list those providers expose. getContentProviders fills two parallel
 * lists. loadInBackground appends them to PLApplication's shared lists and returns them in a map
 * under "folder" and "uri". Results stay in the loader's fields, so later loads reuse them.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.Model.DataBaseModel;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadContentStickers extends AsyncTaskLoader<HashMap<String, ArrayList<String>>> {

    // uri del content provider de la app actual
    private static final String cProvider = BuildConfig.CONTENT_PROVIDER_URI;

    Context mContext;

    /**
     * folderLabels and contentUris are parallel lists: index i in both describes the same entry,
     * so they are always added in pairs.
     */
    private ArrayList<String> folderLabels = new ArrayList<>();
    private ArrayList<String> contentUris = new ArrayList<>();
    private HashMap<String, ArrayList<String>> data = new HashMap<>();

    public LoadContentStickers(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Nullable
    @Override
    public HashMap<String, ArrayList<String>> loadInBackground() {

        // A non-empty label list means an earlier pass found something, so the cached map is
        // returned and the shared lists are not appended to again. If the first pass found
        // nothing, the next call scans once more.
        if (folderLabels.size() > 0) {
            return data;
        }

        getContentProviders();

        // These calls append to whatever the shared lists already hold, so entries from other
        // loaders stay in place.
        PLApplication.folders_list.addAll(folderLabels);
        PLApplication.uri_content_list.addAll(contentUris);

        data.put("folder", folderLabels);
        data.put("uri", contentUris);

        return data;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The reset stops loading but leaves the fields alone, so the cached lists outlive it.
        onStopLoading();
    }


    /**
     * Recorre los paquetes instalados buscando los content providers de templates stickers
     * (excepto el de la app actual) y agrega las carpetas que tengan contenido.
     */
    public void getContentProviders() {


        // An Exception prints a message and any other Throwable is dropped. Either way the scan
        // stops where it failed, and the entries added before that point are kept.
        try {
            try {
                PackageManager pm = PLApplication.getAppContext().getPackageManager();

                //Todos los paquetes instalados en el dispositivo
                List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_PROVIDERS );

                for (PackageInfo packageInfo : packageInfoList) {
                    ProviderInfo[] providers = packageInfo.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {

                            // A provider matches if its authority contains the template name and
                            // does not contain characters 10 to 84 of this app's own provider URI.
                            // substring throws if that URI is shorter than 85 characters, and the
                            // outer catch then ends the scan.
                            if (provider.authority != null &&
                                    provider.authority.contains("palmeralabs.template.com.ContentProvider.AssetsProvider")
                                    &&
                                    !provider.authority.contains(cProvider.substring(10, 85)//añadimos la autoridad
                                    ) // no es la app actual
                            ) {

                                // Three queries are made per matching provider. Root files and
                                // stickers/files each add one entry, labelled with the app's name,
                                // when they return rows.
                                String uri = "content://" + provider.authority + "/files";
                                Cursor cursor = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri), null, null, null, null);

                                if (cursor != null && cursor.getCount() > 0) {
                                    contentUris.add(uri);
                                    folderLabels.add(pm.getApplicationLabel(packageInfo.applicationInfo).toString());
                                }
                                if (cursor != null) cursor.close();

                                uri = "content://" + provider.authority + "/stickers/files";
                                cursor = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri), null, null, null, null);

                                if (cursor != null && cursor.getCount() > 0) {
                                    contentUris.add(uri);
                                    folderLabels.add(pm.getApplicationLabel(packageInfo.applicationInfo).toString());
                                }
                                if (cursor != null) cursor.close();


                                uri = "content://" + provider.authority + "/stickers/folders";
                                cursor = PLApplication.getAppContext().getContentResolver().query(Uri.parse(uri), null, null, null, null);

                                if (cursor != null && cursor.getCount() > 0) {
                                    int name_index = cursor.getColumnIndex(DataBaseModel.COLUMN_NAME_FILE);
                                    while (cursor.moveToNext()) {
                                        String name = cursor.getString(name_index);
                                        uri = "content://" + provider.authority + "/" + name + "/files";
                                        contentUris.add(uri);
                                        folderLabels.add(name);
                                    }
                                }
                                if (cursor != null) cursor.close();
                            }
                        }
                    }
                }
            }catch (Exception ex){
                System.out.println("EXCEPTIO LEYENDO PAQUETES");
            }

        } catch (Throwable ignored) {
        }
        // Printed after the scan whether or not it failed.
        System.out.println("FINLY LEYENDO PAQUETES");


  }
}
