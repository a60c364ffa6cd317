/*
 * Maps a boolean to a View visibility, using GONE rather than INVISIBLE so that hidden views take
 * no space.
 */
package co.valmera.app.ui.shared.utils;

import android.view.View;

/** View helpers shared by the screens. */
public class ViewUtils {

    /** VISIBLE when visible, else GONE. */
    public static int getVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }
}
