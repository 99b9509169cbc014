/*
 * Robolectric tests of the sticker assets as other apps and the pickers see them. ShareAssets
 * answers stickers/folders and stickers/files with cursors holding file_name and uri columns, and
 * opens a sticker by its uri. TabStickerActivity builds tabs from its own asset folders and from
 * sibling packages that declare a ShareAssets provider, while GridStickerActivity answers the
 * GET_STICKERS action; both return the tapped sticker's address as the "result" extra with
 * RESULT_OK. The download list is fetched from the apps API through PLApplication.getPackages,
 * without apps that already answer GET_STICKERS. The static PLApplication state the tests touch
 * (folder lists, listPackages, apps_api_url, default locale) is cleared or put back by the test
 * that changes it.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.Model.ContentProvider.ShareAssets;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import stickersapi.AppsApiServer;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /**
     * Base address of the provider; paths such as "stickers/files" are appended to it, and the uri
     * column of a file row starts with it.
     */
    private static final String PROVIDER = BuildConfig.CONTENT_PROVIDER_URI;
    /**
     * Action a sticker app answers; the manifest routes it to GridStickerActivity, and an
     * installed app with an activity for it is left out of the download list.
     */
    private static final String GET_STICKERS = "drarorel.palmeralabs.com.temaplatestickers.GET_STICKERS";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startApi() throws Exception {
        TestSupport.appsApi();
    }

    /**
     * Collects every file_name into a sorted set, so the comparison does not depend on row order;
     * it leaves the cursor past the last row, so callers must move it back before reading rows
     * again.
     */
    private static TreeSet<String> names(Cursor cursor) {
        TreeSet<String> names = new TreeSet<>();
        while (cursor.moveToNext())
            names.add(cursor.getString(cursor.getColumnIndex("file_name")));
        return names;
    }

    /**
     * Reads the whole stream and closes it, even when reading fails.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void providerListsTheAssetsAndOpensAStickerFile() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // Only subfolders of the stickers asset folder are listed, and there is one: animals.
        assertEquals("[animals]", names(resolver.query(Uri.parse(PROVIDER + "stickers/folders"), null, null, null, null)).toString());
        Cursor files = resolver.query(Uri.parse(PROVIDER + "stickers/files"), null, null, null, null);
        // Only files directly under stickers are listed; the files of the animals subfolder are
        // not.
        assertEquals("[blue_square.png, green_triangle.png, red_circle.png]", names(files).toString());

        // names() left the cursor after the last row, so it is moved back before reading the first
        // row's uri.
        files.moveToFirst();
        String uri = files.getString(files.getColumnIndex("uri"));
        // Stripping PROVIDER from the uri leaves the asset path, e.g. PROVIDER +
        // "stickers/blue_square.png" gives "stickers/blue_square.png"; the provider must return
        // the same bytes as that asset.
        assertArrayEquals(read(app.getAssets().open(uri.substring(PROVIDER.length()))), read(resolver.openInputStream(Uri.parse(uri))));

        // An unknown path gives a null cursor rather than an exception.
        assertNull(resolver.query(Uri.parse(PROVIDER + "stickers/other"), null, null, null, null));
    }

    @Test
    public void pickerShowsOwnAndSiblingFoldersAndReturnsTheTappedSticker() throws Exception {
        // A second ShareAssets under another authority, declared by an installed package labelled
        // "Sibling stickers", lets the picker find a sibling sticker app through the package
        // manager.
        String authority = "palmeralabs.template.com.ContentProvider.AssetsProvider.sibling";
        Robolectric.setupContentProvider(ShareAssets.class, authority);
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "org.sibling.stickers";
        sibling.applicationInfo = new ApplicationInfo();
        sibling.applicationInfo.packageName = sibling.packageName;
        sibling.applicationInfo.nonLocalizedLabel = "Sibling stickers";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = sibling.packageName;
        provider.name = ShareAssets.class.getName();
        sibling.providers = new ProviderInfo[]{provider};
        shadowOf(app.getPackageManager()).installPackage(sibling);
        // These lists are static, so they are cleared so the picker fills them afresh instead of
        // adding to entries left by another test.
        PLApplication.folders_list.clear();
        PLApplication.uri_content_list.clear();

        TabStickerActivity picker = Robolectric.buildActivity(TabStickerActivity.class).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tabs);
        // The tabs appear only after loading ends, so the test idles until all eight are present.
        TestSupport.idleUntil(() -> tabs.getTabCount() == 8);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // The device's own asset folders (images, webkit...) are listed beside the app's.
        assertEquals("Party Stickers", titles.get(0));
        assertTrue(titles.contains("backgrounds") && titles.contains("stickers"));
        // The last two tabs are the sibling app's label and the animals subfolder.
        assertEquals("[Sibling stickers, animals]", titles.subList(6, 8).toString());

        GridView grid = picker.findViewById(R.id.gridView);
        // Tapping the first cell finishes the picker with RESULT_OK and the sticker's full
        // provider address.
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(PROVIDER + "stickers/blue_square.png", shadowOf(picker).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void siblingAppGetsTheAskedFolderThroughGetStickers() {
        Intent ask = new Intent(GET_STICKERS).addCategory(Intent.CATEGORY_DEFAULT).putExtra("uri_content", PROVIDER + "animals/files");
        // Resolving the action with the default category shows which activity the manifest gives
        // it.
        ComponentName handler = app.getPackageManager().resolveActivity(ask, 0).getComponentInfo().getComponentName();
        assertEquals(GridStickerActivity.class.getName(), handler.getClassName());

        // uri_content PROVIDER + "animals/files" fills the grid from the stickers/animals folder:
        // two files, the second being purple_circle.png.
        GridStickerActivity grid = Robolectric.buildActivity(GridStickerActivity.class, ask.setComponent(handler)).setup().get();
        GridView gridView = grid.findViewById(R.id.gridView);
        assertEquals(2, gridView.getAdapter().getCount());
        gridView.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(PROVIDER + "stickers/animals/purple_circle.png", shadowOf(grid).getResultIntent().getStringExtra("result"));

        // No uri_content: the grid opens on the files URI instead of throwing.
        GridStickerActivity fallback = Robolectric.buildActivity(GridStickerActivity.class, new Intent(GET_STICKERS).setComponent(handler)).setup().get();
        assertNotNull(((GridView) fallback.findViewById(R.id.gridView)).getAdapter());
    }

    /**
     * getPackages hands its list to a callback, so the test idles until the first list arrives and
     * returns it.
     */
    private List<DownloadStickersFragment.PacakageName> packages() throws Exception {
        List<List<DownloadStickersFragment.PacakageName>> loaded = new ArrayList<>();
        PLApplication.getPackages(loaded::add);
        TestSupport.idleUntil(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void downloadListLeavesInstalledAppsOutAndOpensTheStorePage() throws Exception {
        // An activity of org.stickers.dogs that answers GET_STICKERS marks that app as installed,
        // so it must not be offered.
        ComponentName installed = new ComponentName("org.stickers.dogs", "org.stickers.dogs.Grid");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter filter = new IntentFilter(GET_STICKERS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, filter);

        // Set before the picker opens; the dialog below shows these same two entries.
        PLApplication.listPackages = packages();
        List<String> offered = new ArrayList<>();
        for (DownloadStickersFragment.PacakageName app : PLApplication.listPackages)
            offered.add(app.packageName + " " + app.appName);
        assertEquals("[org.stickers.cats Cat stickers, org.stickers.birds Bird stickers]", offered.toString());

        TabStickerActivity picker = Robolectric.buildActivity(TabStickerActivity.class).setup().get();
        picker.findViewById(R.id.fab_add_image).performClick();
        // Idling the main looper lets the dialog opened by the tap be shown before it is looked
        // up.
        shadowOf(picker.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Uri.parse("market://details?id=org.stickers.birds"), shadowOf(picker).getNextStartedActivity().getData());
    }

    @Test
    public void downloadListIsEmptyWithoutAppsOrWithoutServer() throws Exception {
        // The running server is kept so the API address can be put back at the end.
        AppsApiServer server = TestSupport.appsApi();
        Locale locale = Locale.getDefault();
        try {
            // With the default locale French the request names a language for which the list comes
            // back empty; the old locale is put back in finally so other tests keep theirs.
            Locale.setDefault(Locale.FRANCE);
            assertEquals(0, packages().size());
        } finally {
            Locale.setDefault(locale);
        }
        // The socket takes a free port and is closed at once, so the address points at a port that
        // refuses connections, and the list is still empty rather than failing.
        try (ServerSocket closed = new ServerSocket(0)) {
            PLApplication.apps_api_url = "http://127.0.0.1:" + closed.getLocalPort() + AppsApiServer.API_PATH;
        }
        assertEquals(0, packages().size());
        // The address of the running server is put back so later tests reach the API again.
        PLApplication.apps_api_url = server.apiUrl();
    }
}
