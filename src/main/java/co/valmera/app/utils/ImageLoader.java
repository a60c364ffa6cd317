/*
 * Wraps the Universal Image Loader singleton and a few view-colour routines. All image calls
 * funnel into display, which ignores a null view and shows only the placeholder until the library
 * is initialised. Otherwise it asks the library to load with options that cache in memory and on
 * disk, and that either show the placeholder or clear the view while loading. Person images use
 * NameDrawable, a circle with up to two initials drawn to the view's bounds. Colour helpers parse
 * strings with parseColor, whose fallback stops bad strings from throwing, and they recolour
 * drawables only after mutating them.
 */
package co.valmera.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;

/**
 * View helpers for the screens: images loaded into views (through the Universal Image Loader the
 * application sets up), placeholders with a person's initials, and view colours.
 */
public class ImageLoader {

    /** The colour of the initials placeholder when the caller names none. */
    private static final String DEFAULT_NAME_COLOR = "#1E88F5";

    /** Turns touch on or off for a view and everything inside it. */
    public static void setTouchEnabled(View view, boolean enabled) {
        // Only the enabled flag changes; views added to the group later keep their own state.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion reaches every nested group, depth first.
                setTouchEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /** Loads an image from a URL or a local file path; the view is cleared while it loads. */
    public static void loadImage(ImageView view, String urlOrPath) {
        display(view, urlOrPath, null, null);
    }

    /** Loads a person's picture; without one (or until it loads) the view shows their initials. */
    public static void loadImage(ImageView view, String url, String name) {
        if (view != null) {
            // A fresh NameDrawable is made on each call, so every view gets its own.
            display(view, url, createNameDrawable(name, DEFAULT_NAME_COLOR), null);
        }
    }

    /** Loads an image, showing the placeholder while it loads and when there is none. */
    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        display(view, url, placeholder, null);
    }

    /** Loads an image, showing the drawable while it loads and when there is none. */
    public static void loadImage(ImageView view, String url, @DrawableRes int placeholder) {
        if (view != null) {
            // The view's context is needed to resolve the resource, hence the null check here.
            display(view, url, ContextCompat.getDrawable(view.getContext(), placeholder), null);
        }
    }

    /** Same as {@link #loadImage(ImageView, String)}. */
    public static void load(ImageView view, String urlOrPath) {
        loadImage(view, urlOrPath);
    }

    /** Same as {@link #loadImage(ImageView, String, int)}. */
    public static void load(ImageView view, String url, @DrawableRes int placeholder) {
        loadImage(view, url, placeholder);
    }

    /** Same as {@link #loadImage(ImageView, String, int)}. */
    public static void loadIcon(ImageView view, String url, @DrawableRes int placeholder) {
        loadImage(view, url, placeholder);
    }

    /** Same as {@link #loadImage(ImageView, String)}, for a local file. */
    public static void loadFile(ImageView view, String path) {
        loadImage(view, path);
    }

    /** Same as {@link #loadImage(ImageView, String, String)}. */
    public static void loadProfileImage(ImageView view, String url, String name) {
        loadImage(view, url, name);
    }

    /** Same as {@link #loadImage(ImageView, String, String)}. */
    public static void loadAvatar(ImageView view, String url, String name) {
        loadImage(view, url, name);
    }

    /** Same as {@link #loadImage(ImageView, String, String)}. */
    public static void loadUserImage(ImageView view, String url, String name) {
        loadImage(view, url, name);
    }

    /** Same as {@link #loadImage(ImageView, String, Drawable)}; a null placeholder leaves it empty. */
    public static void loadImageWithPlaceholder(ImageView view, String url, Drawable placeholder) {
        display(view, url, placeholder, null);
    }

    /** Same as {@link #loadImageWithPlaceholder}. */
    public static void loadThumbnail(ImageView view, String url, Drawable placeholder) {
        loadImageWithPlaceholder(view, url, placeholder);
    }

    /** Same as {@link #loadImageWithPlaceholder}, for a link's preview image. */
    public static void loadMetaImage(ImageView view, String url, Drawable placeholder) {
        loadImageWithPlaceholder(view, url, placeholder);
    }

    /** Loads an image and tells the listener (which may be null) how loading went. */
    public static void loadImageWithListener(ImageView view, String url, ImageLoadingListener listener) {
        display(view, url, null, listener);
    }

    /** Loads an image as the view's background; the background stays as it is until then. */
    public static void loadBackground(final View view, String url) {
        com.nostra13.universalimageloader.core.ImageLoader loader = loader();
        // Without an initialised loader, nothing happens at all and the background is not touched.
        if (view == null || TextUtils.isEmpty(url) || loader == null) {
            return;
        }
        // The image loads with no target view. The listener holds the view and sets the bitmap
        // itself once it is decoded, and a failure leaves the old background.
        loader.loadImage(toUri(url), options(null), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View unused, Bitmap loadedImage) {
                if (loadedImage != null) {
                    view.setBackground(new BitmapDrawable(view.getResources(), loadedImage));
                }
            }
        });
    }

    /** Same as {@link #loadBackground(View, String)}. */
    public static void setBackgroundImage(View view, String url) {
        loadBackground(view, url);
    }

    /** A round placeholder of the colour (e.g. "#1e88f5") with the name's initials on it. */
    public static Drawable createNameDrawable(String name, String color) {
        // An empty name gives a plain circle with no text, and a colour that does not parse gives
        // the default colour.
        return new NameDrawable(initials(name), parseColor(color, Color.parseColor(DEFAULT_NAME_COLOR)));
    }

    /** Colours the text with the colour (e.g. "#009AE0"), or with the default when it is no colour. */
    public static void setTextColor(TextView view, String color, String defaultColor) {
        // defaultColor is parsed without a fallback, so it must itself be a valid colour, or
        // Color.parseColor throws IllegalArgumentException.
        view.setTextColor(parseColor(color, Color.parseColor(defaultColor)));
    }

    /** Colours the text and tints the view's compound drawables (icons beside the text). */
    public static void setTextColors(TextView view, String textColor, String drawableColor) {
        // The text colour is set first, and the icons' fallback below reads that new colour. With
        // textColor "#FF0000" and no drawableColor, the icons turn red too.
        view.setTextColor(parseColor(textColor, view.getCurrentTextColor()));
        int tint = parseColor(drawableColor, view.getCurrentTextColor());
        // These are the start, top, end and bottom drawables; a slot without one is null.
        for (Drawable drawable : view.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                setDrawableColor(drawable, tint);
            }
        }
    }

    /** Same as {@link #setTextColors(TextView, String, String)}. */
    public static void applyColors(TextView view, String textColor, String drawableColor) {
        setTextColors(view, textColor, drawableColor);
    }

    /** Same as {@link #setTextColors(TextView, String, String)}. */
    public static void applyTextColor(TextView view, String textColor, String drawableColor) {
        setTextColors(view, textColor, drawableColor);
    }

    /** Colours a drawable, e.g. a view's rounded background, leaving others that share it be. */
    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        // mutate gives this drawable its own state, so drawables loaded from the same resource
        // elsewhere keep their colour.
        Drawable mutable = drawable.mutate();
        if (mutable instanceof GradientDrawable) {
            ((GradientDrawable) mutable).setColor(color);
        } else if (mutable instanceof ShapeDrawable) {
            ((ShapeDrawable) mutable).getPaint().setColor(color);
            // Changing the paint does not redraw the drawable by itself.
            mutable.invalidateSelf();
        } else if (mutable instanceof ColorDrawable) {
            ((ColorDrawable) mutable).setColor(color);
        } else {
            // Any other drawable, e.g. a bitmap or vector, is tinted instead.
            DrawableCompat.setTint(mutable, color);
        }
    }

    /** Same as {@link #setDrawableColor(Drawable, int)}. */
    public static void tintDrawable(Drawable drawable, int color) {
        setDrawableColor(drawable, color);
    }

    /** Same as {@link #setDrawableColor(Drawable, int)}. */
    public static void setTint(Drawable drawable, int color) {
        setDrawableColor(drawable, color);
    }

    /** Whether the text does not fit in the view's lines, e.g. to offer "Read more". */
    public static boolean isEllipsized(TextView view) {
        int maxLines = view.getMaxLines();
        Layout layout = view.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // True when the last line was cut with an ellipsis, or when the layout has more lines
            // than maxLines allows.
            return lines > 0 && (layout.getEllipsisCount(lines - 1) > 0 || lines > maxLines);
        }
        // not laid out yet: lay the text out in the view's width
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        CharSequence text = view.getText();
        // Nothing can be cut when the view is not measured yet (width 0 or less), has no line
        // limit (getMaxLines is then Integer.MAX_VALUE), or has no text.
        if (width <= 0 || maxLines == Integer.MAX_VALUE || TextUtils.isEmpty(text)) {
            return false;
        }
        StaticLayout measured = new StaticLayout(text, view.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // For example, maxLines 3 with text needing 5 lines at this width gives true.
        return measured.getLineCount() > maxLines;
    }

    /** Density-independent pixels in pixels for this device. */
    public static int dpToPx(float dp) {
        // System resources give the device density without needing a context. At density 2.75, 16
        // dp becomes 44 px, and 1.5 dp becomes round(4.125) = 4.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static void display(ImageView view, String url, Drawable placeholder, ImageLoadingListener listener) {
        if (view == null) {
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader loader = loader();
        if (loader == null) {
            // Before the library is set up, only the placeholder is shown, or the view is cleared
            // when there is none, and no listener is called.
            view.setImageDrawable(placeholder);
            return;
        }
        loader.displayImage(toUri(url), view, options(placeholder), listener);
    }

    /** The application's image loader, or null before it is set up. */
    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        // getInstance always returns the one shared instance, and isInited stays false until the
        // application has called init on it.
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        return loader.isInited() ? loader : null;
    }

    private static DisplayImageOptions options(Drawable placeholder) {
        // Both caches are on, and EXIF orientation is applied so that rotated photos show upright.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        if (placeholder == null) {
            // Without a placeholder, the view is emptied before loading, so a recycled view does
            // not keep showing its previous image.
            builder.resetViewBeforeLoading(true);
        } else {
            // The same placeholder covers loading, an empty URI and a failure.
            builder.showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder);
        }
        return builder.build();
    }

    /** A local path as a file URI; URLs and other URIs as they are, empty ones as null. */
    private static String toUri(String urlOrPath) {
        if (TextUtils.isEmpty(urlOrPath)) {
            return null;
        }
        return urlOrPath.startsWith("/") ? "file://" + urlOrPath : urlOrPath;
    }

    private static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some colour names. Anything
            // else, such as "#abc", gives the default.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** Up to two initials, e.g. "Asha Rao" as "AR" and "asha" as "A". */
    private static String initials(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        // The name is split on any run of whitespace after trimming, so words[0] always has a
        // first character.
        String[] words = name.trim().split("\\s+");
        StringBuilder initials = new StringBuilder();
        initials.appendCodePoint(words[0].codePointAt(0));
        if (words.length > 1) {
            // Only the first and last words count: "ab cd ef" gives "AE". Code points keep a
            // character outside the Basic Multilingual Plane whole.
            initials.appendCodePoint(words[words.length - 1].codePointAt(0));
        }
        // The initials are upper-cased in the device's locale.
        return initials.toString().toUpperCase(Locale.getDefault());
    }

    /** A filled circle with white initials in its middle. */
    private static final class NameDrawable extends Drawable {

        private final String text;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        NameDrawable(String text, int color) {
            this.text = text;
            circlePaint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The radius is half the smaller side, so a wide view still gets a circle centred in
            // it.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            // The text scales with the circle at 0.8 × the radius, e.g. 32 px for a 40 px radius.
            textPaint.setTextSize(radius * 0.8f);
            // ascent is negative and descent positive, so this centres the glyphs vertically. With
            // ascent -30 and descent 8, the baseline sits 11 px below the centre.
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the circle is filtered; the initials stay white.
            circlePaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent, because the area outside the circle is transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
