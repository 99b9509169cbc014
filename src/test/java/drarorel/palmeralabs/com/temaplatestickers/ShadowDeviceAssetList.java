package drarorel.palmeralabs.com.temaplatestickers;

import android.content.res.AssetManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Robolectric lists every file below an asset folder; a device lists only the folder's own entries,
 * files and sub-folders, which is what DataBaseModel's scan expects.
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class ShadowDeviceAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        TreeSet<String> entries = new TreeSet<>();
        // Each path is cut to its first segment; the TreeSet drops repeats and sorts, so "a/x" and
        // "a/y" give one "a".
        for (String below : ShadowArscAssetManager14.nativeList(ptr, path))
            entries.add(below.split("/")[0]);
        return entries.toArray(new String[0]);
    }
}
