/*
 * Application class that holds process-wide static state for the sticker app: the app context, the
 * last activity to come forward, ad and consent flags, and the list of sticker packs offered for
 * download. onCreate stores the context, registers itself for activity lifecycle callbacks that
 * keep current_activity updated, and starts getPackages. getPackages fetches the pack list on a
 * background thread, drops packs already installed on the device as found by getLocalPackages, and
 * hands the rest back on the thread that called it. The preference and resource helpers read the
 * context set in onCreate, so they work only after it has run.
 */
package drarorel.palmeralabs.com.temaplatestickers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;

import drarorel.palmeralabs.com.temaplatestickers.View.sticker.DownloadStickersFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLApplication extends Application  implements Application.ActivityLifecycleCallbacks {

    /**
     * Consent switch: while it stays true, onCreate leaves can_show_ads false; only when it is
     * false does onCreate set can_show_ads to true.
     */
    public static boolean rgpd_activated = true;
    public static boolean rgpd_debug = false;
    public static boolean can_show_ads = false;

    /**
     * Sticker packs offered for download; it starts empty and is replaced by the list that
     * getPackages delivers to the callback started in onCreate.
     */
    public static List<DownloadStickersFragment.PacakageName> listPackages = new ArrayList<>();

    /**
     * Address of the sticker apps API that getPackages asks; runs and tests point it at this
     * machine.
     */
    public static String apps_api_url = "https://stickers-api.example/_apps/_api/api.php";

    /**
     * Set to this instance in onCreate and null before that.
     */
    private static PLApplication singleton;
    public static ArrayList<String> folders_list = new ArrayList<>();
    public static ArrayList<String> uri_content_list = new ArrayList<>();
    /**
     * Filled by the launcher activity from its build config, which also saves both values to
     * preferences under the same keys.
     */
    public static String in_app_no_ads_sku = null;
    public static String pk_r_p = null;


    /**
     * Instance method that returns the static singleton, so a caller already needs some
     * PLApplication reference to use it.
     */
    public PLApplication getInstance(){
        return singleton;
    }

    /**
     * Callback for getPackages; loaded receives the filtered list, possibly empty, on the thread
     * that called getPackages.
     */
    public interface loadData {
        void loaded(ArrayList<DownloadStickersFragment.PacakageName> items);
    }


    public void onCreate() {
        super.onCreate();

        // ---- RGPD ----
        if (rgpd_activated == false) {
            can_show_ads = true;
        }

        // Registering here, before any activity starts, lets the lifecycle callbacks below track
        // current_activity from the first screen.
        registerActivityLifecycleCallbacks(this);
        singleton = this;

        //Creamos el Context
        context = getApplicationContext();

        ping();

        // Runs in the background; listPackages stays the empty initial list until this callback
        // replaces it.
        getPackages(new loadData() {
            @Override
            public void loaded(ArrayList<DownloadStickersFragment.PacakageName> items) {

                listPackages = items;
            }
        });

    }

    /**
     * Both preference helpers pass the context set in onCreate, so they must not be called before
     * the application has been created.
     */
    public static void save_string(String key, String value) {
        storePreferences.setString(getAppContext(), key, value);
    }
    public static String get_string(String key) {
        return storePreferences.getString(getAppContext(), key);
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
    }



    ///////////////////////////////////////////////////////////////////////////
    /////////////// GET CONTEXT /////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    private static Context context;

    public static Context getAppContext() {
        return PLApplication.context;
    }

    /**
     * The FragmentManager of the current activity.
     */
    public static FragmentManager getFragmentManager() {
        // current_activity is set only by the lifecycle callbacks, so an activity must have been
        // created, started or resumed before this is called.
        return current_activity.getFragmentManager();
    }

    public static String PackageName() {
        return context.getPackageName();
    }


    public static Resources getResourcesPL() {
        return PLApplication.getAppContext().getResources();
    }

    public static String getStringPL(int resource) {
        return PLApplication.getResourcesPL().getString(resource);
    }

    public static int getIntegerPL(int resource) {
        return PLApplication.getResourcesPL().getInteger(resource);
    }

    /**
     * Both handlers are bound to the calling thread, which must have a Looper; every result is
     * posted back to that thread, so when called from onCreate the listener runs on the main
     * thread.
     */
    public static void getPackages(final loadData listener) {

       final int[] error = new int[1];
        final Handler h_ok = new Handler();
        final Handler h_ko = new Handler();
        // Shared by all three result paths, so the listener always gets this list: empty when the
        // call returns null or the response has no apps key.
        final ArrayList<DownloadStickersFragment.PacakageName> lista = new ArrayList<>();



        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> map = new HashMap<>();
                map.put("op", "app_stickers");
                // Only the part before the first underscore is sent, so a value such as es_ES
                // becomes es.
                map.put("lang", MUAndroid.getLanguage().split("_")[0]);

                // Network call made on the worker thread; a null result takes the h_ko path.
                final JSONObject result = MURest.callRestJson(apps_api_url, map, MURest.GET, error);

                if (result != null) {

                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {

                            if (result.has("apps")) {

                                try {

                                    // Queried once before the loop, so each entry is checked
                                    // against the same set of installed packs.
                                    List<String> localpackages = getLocalPackages();

                                    JSONArray arrPackages = result.getJSONArray("apps");
                                    for (int i = 0; i < arrPackages.length(); i++) {
                                        JSONObject package_name = arrPackages.getJSONObject(i);
                                        if (package_name != null) {

                                            DownloadStickersFragment.PacakageName packageName = new DownloadStickersFragment.PacakageName();
                                            // A missing key leaves that field unset; an entry
                                            // without package is still considered for the list.
                                            if (package_name.has("package"))
                                                packageName.packageName = package_name.getString("package");


                                            if (package_name.has("imagen"))
                                                packageName.appImage = package_name.getString("imagen");

                                            if (package_name.has("nombre"))
                                                packageName.appName = package_name.getString("nombre");


                                            // Packs whose package already answers GET_STICKERS on
                                            // this device are left out; with installed packages a
                                            // and b and response entries a and c, only c is
                                            // delivered.
                                            if (localpackages.contains(packageName.packageName) == false)
                                                lista.add(packageName);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                } finally {
                                    // The finally block delivers the list even after a
                                    // JSONException, holding the entries parsed before the failing
                                    // one.
                                    if (listener != null)
                                        listener.loaded(lista);
                                }
                            }
                            else {
                                if (listener != null)
                                    listener.loaded(lista);
                            }
                        }
                    });
                } else {
                    h_ko.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.loaded(lista);
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Collects the package names of installed activities that handle the GET_STICKERS action in
     * the default category; getPackages uses them to filter the download list.
     */
    private static List<String> getLocalPackages() {

        List<String> localpackages = new ArrayList<>();
        List<ResolveInfo> list = null;

        Intent intent = new Intent("drarorel.palmeralabs.com.temaplatestickers.GET_STICKERS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Any exception is logged, and the finally block still returns the names gathered so far,
        // possibly none.
        try {
            list = PLApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0);

            for (ResolveInfo resolveinfo: list)
            {
                localpackages.add(resolveinfo.activityInfo.packageName);
            }

            if (list != null && list.size()>0)
            {

            }
        } catch (Exception e) {
            Log.i("WIDGET", "Unable to launch camera: " + e);

        }
        finally {
            return localpackages;
        }
    }

    /**
     * Returns true when the write permission is already held, or before Android 6.0 where runtime
     * permissions do not apply; otherwise it may start a request with code 100 and returns false,
     * so the grant has to be handled in the activity's permission result callback.
     */
    public static boolean checkForWriteExternalStoragePermissions(final Activity activity) {

        boolean result = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        else {
            // Only ask when no rationale has to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When a rationale would be shown, nothing is requested, no toast appears, and the
                // method just returns false.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                Toast.makeText(activity, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Same pattern for the read permission with request code 101; both branches of the rationale
     * check make the same request and show the same toast, so a missing permission is always
     * requested.
     */
    public static boolean checkForReadExternalStoragePermissions(final Activity activity) {

        final int MY_PERMISSIONS_READ_EXTERNAL_STORAGE= 101;
        boolean result = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int readExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readExternalPermission == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_READ_EXTERNAL_STORAGE);
                Toast.makeText(activity, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
            }
            else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_READ_EXTERNAL_STORAGE);
                Toast.makeText(activity, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }


    /**
     * Requests camera and write together with code 102 whenever either is missing; for example,
     * camera granted but write denied still prompts the user, yet returns true.
     */
    public static boolean checkForCameraPermissions(final Activity activity) {

        final int MY_PERMISSIONS_CAMERA = 102;
        boolean result = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result only depends on the camera permission
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_CAMERA);
                Toast.makeText(activity, R.string.storage_needed_perms_camera, Toast.LENGTH_SHORT).show();
            }
            else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_CAMERA);
                Toast.makeText(activity, R.string.storage_needed_perms_camera, Toast.LENGTH_SHORT).show();

            }
        }
        return result;
    }

    //region CURRENT_ACTIVITY
    ///////////////////////////////////////////////////////////////////////////
    /////////////// CURRENT ACTIVITY /////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    static Activity current_activity;
    /**
     * Returns the last activity created, started or resumed; the destroyed, stopped and paused
     * callbacks are empty and leave it unchanged.
     */
    public static Activity get_current_activity() {

        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        return current_activity;
    }
// ---- ActivityLifecycleCallbacks ----
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        // Set on create, start and resume, so the latest activity to reach any of these steps is
        // the one stored.
        PLApplication.current_activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        PLApplication.current_activity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        PLApplication.current_activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    private void ping() {

    }

}
