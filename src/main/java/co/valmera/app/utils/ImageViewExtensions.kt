/*
 * Lets any ImageView load its own image by handing itself, the URL and a drawable resource id to
 * ImageLoader.
 */
package co.valmera.app.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Loads the image at url into this view; the placeholder shows while loading and when there is none. */
fun ImageView.loadImage(url: String?, @DrawableRes placeholder: Int) {
    ImageLoader.loadImage(this, url, placeholder)
}
