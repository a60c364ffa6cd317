/*
 * Checks for a null view and returns without loading; any other view, its URL and the placeholder
 * drawable go to ImageLoader unchanged.
 */
package co.valmera.app.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows an image: from its URL when there is one, else the given drawable. */
public class ImageUtils {

    public static void setImage(ImageView imageView, String url, Drawable placeholder) {
        if (imageView == null) {
            return;
        }
        ImageLoader.loadImage(imageView, url, placeholder);
    }
}
