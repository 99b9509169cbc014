/*
 * Stand-in for PLImage of the PLUtils image module (outside code, not served by any registry):
 * loads a picture from its http(s), content or file address off the UI thread and sets it on an
 * ImageView.
 */
package plutils_image.palmeralabs.module.com.containerImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class PLImage {

    private final Context context;
    private final Uri uri;

    public PLImage(Context context, String url) {
        this(context, url == null ? null : Uri.parse(url));
    }

    public PLImage(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Picture getPicture() {
        return new Picture();
    }

    public class Picture {

        public void draw(ImageView view) {
            draw(view, null);
        }

        /**
         * Shows the placeholder, then the loaded picture; a view that was handed another picture
         * meanwhile keeps that one. A picture that can't be read leaves the placeholder.
         */
        public void draw(final ImageView view, Drawable placeholder) {
            view.setImageDrawable(placeholder);
            view.setTag(uri);
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && uri.equals(view.getTag()))
                                view.setImageBitmap(bitmap);
                        }
                    });
                }
            }).start();
        }
    }

    private Bitmap load() {
        try (InputStream in = uri.getScheme() != null && uri.getScheme().startsWith("http")
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
