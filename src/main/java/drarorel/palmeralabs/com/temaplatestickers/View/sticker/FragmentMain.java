/*
 * Home screen of the sticker flow. Its buttons start the camera, the system image picker, the
 * bundled backgrounds grid, the saved-stickers gallery and the rate prompt, and onCreate runs the
 * ads consent step. Camera, picker and backgrounds are started through the host StickerActivity
 * with request codes 100, 102 and 103, so that activity receives their results. Each button clears
 * StickerActivity.fileUri first, and a capture sets it to the camera's output file. Consent
 * results set PLApplication.can_show_ads and install banners on the host screens.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.palmeralabs.com.temaplatestickers.View.StickerActivity;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentMain extends Fragment {

    /**
     * Names in the backgrounds assets folder, filled in onCreateView. The backgrounds button gets
     * its click handler only when this array is non-empty.
     */
    private  String[] files=null;
    /**
     * Static so other classes can trigger camera or gallery; it is replaced on every onCreate and
     * holds this fragment instance until onDestroy.
     */
    public static CallbackMain listener=null;
    /**
     * Type codes for getOutputMediaFile; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    /**
     * Copied from PLApplication when the fragment is constructed, so later changes there are not
     * seen by this instance.
     */
    private boolean rgpd_activated=PLApplication.rgpd_activated;
    private boolean rgpd_debug=PLApplication.rgpd_debug;

    private View scroll_view=null;

    public interface CallbackMain{

         public void call_camera();
         public void call_gallry();
    }

    public FragmentMain() {
    }

    public static FragmentMain newInstance() {
        return new FragmentMain();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //si no es necesario RGPD mostrar directamente
        if(!this.rgpd_activated)
        {
            // Without consent rules, ads may show at once. Otherwise the decision waits for the
            // consent callback in loadConsentForm.
            PLApplication.can_show_ads=true;

        }
        else
        {
            // Must be set before loadConsentForm, because its dismissal callback reads it.
            consentInformation = UserMessagingPlatform.getConsentInformation(getContext());
            loadConsentForm();
        }
        TabStickerActivity.lastIntent=null;
        listener=new CallbackMain() {
            @Override
            public void call_camera() {
                take_picture();
            }

            @Override
            public void call_gallry() {
                getPicture();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback so that it stops pointing at this destroyed fragment, and
        // callers find null instead.
        listener=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Lists the asset entries under backgrounds. On IOException, files stays null and the
            // backgrounds button is left without a handler.
            files=PLApplication.getAppContext().getAssets().list("backgrounds");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Kept so that onViewCreated can find the scroll view when it reserves space for the
        // banner.
        scroll_view=inflater.inflate(R.layout.fragment_main, container, false);
        return scroll_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageButton btn_tirarfoto=view.findViewById(R.id.button_photo);
        ImageButton btn_galeria=view.findViewById(R.id.button_gallery);
        ImageButton btn_gallery_stickers=view.findViewById(R.id.my_stickers);
        TextView btn_rate_app=view.findViewById(R.id.button_rate_app);
        ImageButton icon_btn_rate_app=view.findViewById(R.id.icon_rate_app);

        btn_gallery_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no stored media URIs, a short Snackbar is shown instead of opening the
                // gallery.
                if(ImagesMediaStore.getUris()==null) {
                    Snackbar.make(v, PLApplication.getStringPL(R.string.todavia_no_hay_imagenes), Snackbar.LENGTH_SHORT).setAction("", null).show();
                    return;
                }

                    Intent intent=new Intent(getContext(),GalleryViewerActivity.class);
                    Bundle b=new Bundle();

                    intent.putExtras(b);
                    startActivity(intent);
            }
        });

        if(files!=null &&files.length>0) {
            ImageButton btn_backgrounds = view.findViewById(R.id.button_backgrounds);
            btn_backgrounds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StickerActivity.fileUri = null;

                    Intent intent = new Intent(getActivity(), GridStickerActivity.class);

                    Bundle b = new Bundle();

                    // The grid queries this URI and lists the background files it returns. The
                    // pick comes back to StickerActivity under request code 103.
                    b.putString("uri_content",BuildConfig.CONTENT_PROVIDER_URI + "backgrounds/files");
                    intent.putExtras(b);

                    ((StickerActivity) getActivity()).startActivityForResult(intent, 103);


                }
            });
        }

        btn_galeria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri=null;
                getPicture();

            }});
        btn_tirarfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;
                take_picture();
            }
        });
        btn_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;
                StickerManagementActivity.mostrar_valorar();

            }
        });
        icon_btn_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;

                StickerManagementActivity.mostrar_valorar();

            }
        });

        // Only when a banner exists, its height in pixels becomes the scroll view's bottom margin.
        // The layout params object is changed in place.
        if(StickerActivity.adview!=null) {

            int banner_height=StickerActivity.adview.getAdSize().getHeightInPixels(PLApplication.getAppContext());

            ScrollView myScrollView = scroll_view.findViewById(R.id.fragment_main_scrollview);

            LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) myScrollView.getLayoutParams();
            mlp.setMargins(0, 0, 0, banner_height);
        }
    }


    private void loadConsentForm() {
        Log.w("ContentValues", "SHOW RGPD");

        // Prefers the activity that PLApplication tracks as current, and falls back to this
        // fragment's host when there is none.
        Activity current_activity=PLApplication.get_current_activity();
        if(current_activity==null)current_activity=getActivity();

        // The form is shown only if the platform says it is needed. The callback runs once the
        // form is dismissed or cannot be shown, and e is non-null only when something went wrong.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                current_activity,
                e -> {
                    Log.w("ContentValues", "RGPD OnConsentFormDismissedListener ");

                    if (e != null) {
                        Log.w("ContentValues", "RGPD loadAndShowError");
                        Log.w("ContentValues", String.format("%s: %s", e.getErrorCode(), e.getMessage()));
                    }


                    // consentInformation is set in onCreate before loadConsentForm is called.
                    if (consentInformation.canRequestAds()) {
                        // With ad consent, a banner is installed in the host StickerActivity and,
                        // when it is the current screen, in StickerManagementActivity too.
                        // Otherwise ads stay off.
                        PLApplication.can_show_ads = true;
                        ((StickerActivity)getActivity()).install_banner();

                        Activity activity=PLApplication.get_current_activity();
                        if(activity instanceof StickerManagementActivity)
                            ((StickerManagementActivity)activity).install_banner();
                    }else
                    {
                        PLApplication.can_show_ads = false;
                    }
                }
        );
    }
    private static void logConsentFormError(FormError formError) {
        Log.w("ContentValues", "RGPD NO CONSENT");
            Log.w("ContentValues", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * Asks a camera app to write the photo to a new file URI. The URI is kept in
     * StickerActivity.fileUri so the result for code 100 can find the image, which is written
     * there rather than returned in the result.
     */
    private void take_picture(){
        Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        StickerActivity.fileUri=getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // addFlags keeps the write grant the camera needs for EXTRA_OUTPUT beside the read grant.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        i.putExtra(MediaStore.EXTRA_OUTPUT, StickerActivity.fileUri);
        ((StickerActivity) FragmentMain.this.getActivity()).startActivityForResult(i, 100);
    }
    /**
     * Opens the system picker for any openable image. The chosen content URI returns to
     * StickerActivity under request code 102.
     */
    private void getPicture(){

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        ((StickerActivity) FragmentMain.this.getActivity()).startActivityForResult(intent, 102);
    }


    private Uri getOutputMediaFileUri(int type){

        Uri uri=null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Context context = getContext();
            String authority = context.getPackageName() + ".fileprovider";

            File mediafile = getOutputMediaFile(type);
            uri = FileProvider.getUriForFile(context, authority, mediafile);


        } else {
            uri=Uri.fromFile(getOutputMediaFile(type));
        }
        return uri;

    }

    /** Create a File for saving an image or video */
    private  File getOutputMediaFile(int type){


        // Formatted to the second with the device's default locale and time zone, giving names
        // like IMG_<yyyyMMdd_HHmmss>.jpg or VID_<yyyyMMdd_HHmmss>.mp4.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File directory=null;

        // Prefers an app-named folder under the public Pictures directory when external storage is
        // mounted, and otherwise one under internal files.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            directory=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getActivity().getPackageName());
        else
            directory=new File(getActivity().getFilesDir(), getActivity().getPackageName());

        // Shared storage may refuse the public folder; private app storage is used then.
        if (!directory.exists() && !directory.mkdirs())
            directory=new File(getActivity().getFilesDir(), getActivity().getPackageName());
        // Second check, after the fallback. If even the private folder cannot be created, null is
        // returned.
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }

        File mediaFile;
        if(type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(directory.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(directory.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }


}
