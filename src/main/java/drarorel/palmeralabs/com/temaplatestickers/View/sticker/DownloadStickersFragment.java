/*
 * Dialog fragment that lists PLApplication.listPackages through AdapterDownload and, on a tap,
 * opens the store page of the chosen entry's packageName through a market URI.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;

/**
 * Dialog with the sticker apps offered for download (PLApplication.listPackages); a tap opens the
 * app's store page.
 */
public class DownloadStickersFragment extends DialogFragment {

    /** An app offered for download, as the apps API lists it. */
    public static class PacakageName {
        /**
         * Filled as the apps API lists them; only packageName is read in this class.
         */
        public String packageName;
        public String appImage;
        public String appName;
    }

    public static DownloadStickersFragment newInstance() {
        return new DownloadStickersFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.download_app)
                .setAdapter(new AdapterDownload(requireActivity(), R.layout.chooser_cell_layout, PLApplication.listPackages),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index in the list given to the
                                // adapter, so the list must keep its order while the dialog is
                                // open.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + PLApplication.listPackages.get(which).packageName)));
                            }
                        })
                .create();
    }
}
