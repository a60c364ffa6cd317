/*
 * Builds an icon-and-label button entirely in code. The constructor reads src and text from the
 * XML attributes, then adds a 20dp icon and a 14sp label in a vertically centred row. Neither
 * child view is kept in a field, so this class offers no way to change the icon or label after
 * construction.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small text button with an icon before its label: a horizontal LinearLayout holding an
 * ImageView and a TextView. The icon comes from {@code android:src} and the label from
 * {@code android:text} when the layout gives them; callers only show, hide, dim and click it.
 */
public class CommonTextWithIconButton extends LinearLayout {

    /**
     * The order matters: getDrawable(0) reads src and getText(1) reads text, by their index in
     * this array.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public CommonTextWithIconButton(Context context) {
        this(context, null);
    }

    public CommonTextWithIconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTextWithIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);

        Drawable icon = null;
        CharSequence text = null;
        // With no attrs, as when built from code, icon and text stay null: the icon view is gone
        // and the label is empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            try {
                icon = a.getDrawable(0);
                text = a.getText(1);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading a value
                // throws.
                a.recycle();
            }
        }

        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px. At density 2.0 the icon is 40 by 40 px and the label margin is 16 px.
        int iconSize = Math.round(20 * density);

        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF1565C0);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap is added only when an icon shows, so a text-only button has no leading space.
        if (icon != null) {
            textParams.setMarginStart(Math.round(8 * density));
        }
        addView(textView, textParams);
    }
}
