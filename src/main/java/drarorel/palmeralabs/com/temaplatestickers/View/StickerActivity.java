package drarorel.palmeralabs.com.temaplatestickers.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.FragmentMain;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.StickerManagementActivity;

/**
 * Home screen: holds FragmentMain and the banner, and opens the editor on the picture that the
 * camera (100), the picker (102) or the backgrounds grid (103) gives back.
 */
public class StickerActivity extends AppCompatActivity {

    /** Where the camera writes the photo of request 100. */
    public static Uri fileUri;
    public static AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        PLApplication.checkForCameraPermissions(this);
        install_banner();
        // Only on a fresh start. After recreation the fragment manager restores FragmentMain
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, FragmentMain.newInstance()).commit();
    }

    /** Puts the banner at the bottom once ads may be shown. */
    public void install_banner() {
        // When ads may not be shown, the container is left as it is and adview keeps whatever
        // value it had.
        if (!PLApplication.can_show_ads)
            return;
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        FrameLayout banner_container = findViewById(R.id.banner_container);
        // Clears any earlier banner, so repeated calls leave exactly one.
        banner_container.removeAllViews();
        banner_container.addView(adview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results open nothing.
        if (resultCode != RESULT_OK)
            return;
        Uri picture = null;
        // Request 100 brings no data of its own, so the photo is read from fileUri.
        if (requestCode == 100)
            picture = fileUri;
        else if (requestCode == 102)
            picture = data.getData();
        else if (requestCode == 103)
            picture = Uri.parse(data.getStringExtra("result"));
        // Any other request code leaves picture null, and nothing opens.
        if (picture != null)
            startActivity(new Intent(this, StickerManagementActivity.class).setData(picture));
    }
}
