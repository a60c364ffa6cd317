package co.valmera.app.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers for the screens.
 */
public class ImageLoader {

    /** Turns touch on or off for a view and everything inside it. */
    public static void setTouchEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTouchEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
