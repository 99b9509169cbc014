/*
 * Editor screen: draws the picture from the launching intent's data, adds stickers picked in
 * TabStickerActivity, flips the selected one, and renders the whole canvas to a PNG to save or
 * share. Each sticker is an ImageView in sticker_canvas wrapped in a ViewTouch, and
 * current_sticker holds the one last added or selected. InAppsStickers handles the no-ads
 * purchase, and install_banner reruns when purchases are reported, so the banner follows
 * ownership. Every activity result goes to in_apps before the sticker request is checked, and
 * in_apps is destroyed in onDestroy.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.View.viewTouch.ViewTouch;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabResult;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import plutils_image.palmeralabs.module.com.containerImg.PLImage;

/**
 * Editor: stickers over the picture it was opened on, moved by touch; saves and shares the result
 * and sells the removal of the ads.
 */
public class StickerManagementActivity extends AppCompatActivity {

    /**
     * REQUEST_STICKER is matched in onActivityResult; REQUEST_REMOVE_ADS is the request code
     * passed to in_apps.buy.
     */
    static final int REQUEST_STICKER = 200;
    static final int REQUEST_REMOVE_ADS = 201;

    private FrameLayout sticker_canvas;
    /**
     * Null until the first sticker is added, and flip does nothing while it is null.
     */
    private ViewTouch current_sticker = null;
    private InAppsStickers in_apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_management);
        sticker_canvas = findViewById(R.id.sticker_canvas);
        ImageView picture = findViewById(R.id.sticker_picture);
        // The layout's current drawable is passed as the second draw argument, where other calls
        // pass the loading spinner.
        new PLImage(this, getIntent().getData()).getPicture().draw(picture, picture.getDrawable());

        // The values App saved are read back here, as its comment says.
        in_apps = new InAppsStickers(this, PLApplication.get_string("pk_r_p"), this, this::install_banner);
        // Purchase updates rerun install_banner too, so owning the no-ads item takes effect
        // without restarting the screen.
        in_apps.on_purchases_updated = this::install_banner;
        // Must come after in_apps is assigned, because install_banner reads it.
        install_banner();

        findViewById(R.id.add_sticker).setOnClickListener(v ->
                startActivityForResult(new Intent(this, TabStickerActivity.class), REQUEST_STICKER));
        findViewById(R.id.flip_sticker).setOnClickListener(v -> {
            if (current_sticker != null)
                current_sticker.ChangeFlip(0);
        });
        // save_picture runs only when the permission check returns true, and a null result means
        // the write failed, so no toast is shown.
        findViewById(R.id.save_picture).setOnClickListener(v -> {
            if (PLApplication.checkForWriteExternalStoragePermissions(this) && save_picture() != null)
                Toast.makeText(this, R.string.picture_saved, Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.share_picture).setOnClickListener(v -> {
            // Sharing always writes a new file first, so each share also leaves a copy in the save
            // folder.
            File file = PLApplication.checkForWriteExternalStoragePermissions(this) ? save_picture() : null;
            if (file != null)
                share_picture(file);
        });
        // Each outcome below only shows a toast; the banner is not touched here.
        findViewById(R.id.remove_ads).setOnClickListener(v ->
                in_apps.buy(PLApplication.get_string("in_app_no_ads_sku"), REQUEST_REMOVE_ADS, new Callback_purchase() {
                    @Override
                    public void purchase_null(String SKU, int request_code_id, IabResult result) {
                        Toast.makeText(StickerManagementActivity.this, R.string.purchase_null, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void purchase_failure(String SKU, int request_code_id, IabResult result, Purchase purchase) {
                        Toast.makeText(StickerManagementActivity.this, R.string.purchase_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void purchase_wrong_payload(String SKU, int request_code_id, IabResult result, Purchase purchase) {
                        Toast.makeText(StickerManagementActivity.this, R.string.purchase_wrong_payload, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void purchase_completed(String SKU, int request_code_id, IabResult result, Purchase purchase, String order) {
                        Toast.makeText(StickerManagementActivity.this, R.string.purchase_completed, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /** Shows the banner while ads may be shown and the no-ads item is not owned. */
    public void install_banner() {
        // Clearing first means repeated calls never stack banners, and the container is left empty
        // while the no-ads SKU is owned.
        FrameLayout banner_container = findViewById(R.id.banner_container);
        banner_container.removeAllViews();
        if (PLApplication.can_show_ads && !in_apps.check_purchase(PLApplication.get_string("in_app_no_ads_sku"))) {
            AdView adview = new AdView(this);
            adview.setAdSize(AdSize.BANNER);
            banner_container.addView(adview);
        }
    }

    /** Places the sticker at uri over the picture; its touches move it. */
    private void add_sticker(String uri) {
        ImageView sticker = new ImageView(this);
        // 120 dp in pixels, truncated by the cast: a density of 2.0 gives 240 and 1.5 gives 180.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        sticker_canvas.addView(sticker, new FrameLayout.LayoutParams(size, size));
        new PLImage(this, Uri.parse(uri)).getPicture().draw(sticker, getDrawable(R.drawable.loading_spinner));
        final ViewTouch touch = new ViewTouch(sticker);
        // Whenever ViewTouch fires selected_listener, that sticker becomes the one flip acts on.
        touch.selected_listener = v -> current_sticker = touch;
        // Touches are forwarded to ViewTouch, whose return value decides whether the event is
        // consumed.
        sticker.setOnTouchListener(touch::onTouch);
        // A new sticker becomes current at once, before it is ever touched.
        current_sticker = touch;
    }

    /** Writes the picture with its stickers as a new image in the folder FragmentMain uses. */
    private File save_picture() {
        // Pictures/<package name> when external storage is mounted, otherwise a folder of the same
        // name in the app's private files dir.
        File directory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getPackageName())
                : new File(getFilesDir(), getPackageName());
        // The result is ignored; if the folder cannot be made, opening the stream below throws and
        // the method returns null.
        directory.mkdirs();
        // The name has one-second resolution, so two saves within the same second write to the
        // same file.
        File file = new File(directory, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
        // Sized to the canvas as it is laid out now; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(sticker_canvas.getWidth(), sticker_canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the FrameLayout renders the picture and then each sticker in child order, so
        // later stickers land on top.
        sticker_canvas.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Registers the file with the media store so galleries list it; the scan runs
        // asynchronously and has no callback.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        return file;
    }

    /** A dialog of the apps that take an image; the chosen one is started with the picture. */
    private void share_picture(File file) {
        // The authority must match a FileProvider declared for this package whose paths cover the
        // save folder, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        final List<Intent> targets = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/*"), 0))
            targets.add(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                    .setPackage(info.activityInfo.packageName).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        new AlertDialog.Builder(this)
                .setTitle(R.string.share_picture)
                .setAdapter(new AdapterChooser(this, R.layout.chooser_cell_layout, targets), (dialog, which) -> startActivity(targets.get(which)))
                .show();
    }

    /** Opens this app's store page. */
    public static void mostrar_valorar() {
        // Uses whatever activity PLApplication reports as current, which lets this static method
        // run without an instance.
        Activity activity = PLApplication.get_current_activity();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches in_apps first, so a purchase-flow result gets to its callback.
        // Sticker results pass through it as well.
        in_apps.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STICKER && resultCode == RESULT_OK)
            add_sticker(data.getStringExtra("result"));
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still intact.
        in_apps.destroy();
        super.onDestroy();
    }
}
