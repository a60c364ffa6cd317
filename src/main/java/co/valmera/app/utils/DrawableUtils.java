/*
 * Loads a drawable through AppCompatResources, which inflates vector drawables even on Android
 * versions without native vector support.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Drawable look-ups that also work for vector drawables on old Android versions. */
public class DrawableUtils {

    public static Drawable getVectorDrawable(int drawableRes, Context context) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }
}
