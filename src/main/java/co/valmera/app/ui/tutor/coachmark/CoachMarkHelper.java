/*
 * Builds a coach-mark bubble in code and shows it as a popup beside an anchor view. showCoachMark
 * first closes any bubble still open, then lays out a dark rounded box with the hint and an
 * end-aligned button. It posts the display to the anchor so that it runs after the anchor is laid
 * out. The single popupWindow field is the only shared state: dismiss closes and clears it and
 * isShowing reads it, so at most one bubble is held at a time.
 */
package co.valmera.app.ui.tutor.coachmark;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.valmera.app.data.DataManager;

/**
 * Shows a coach mark: a bubble next to a toolbar icon with a hint and a button that closes it.
 * gravity says on which side of the icon it opens (Gravity.BOTTOM: under it). The caller counts
 * how often it was shown (DataManager's coach-mark count and date).
 */
public class CoachMarkHelper {

    private PopupWindow popupWindow;

    @javax.inject.Inject
    public CoachMarkHelper() {
    }

    public void showCoachMark(final View anchor, String text, String ctaText, int gravity, DataManager dataManager,
                              Integer visibilityCount, final Activity activity) {
        // Nothing is shown for a missing anchor or a closing activity, and in that case a bubble
        // that is already open is left as it is.
        if (anchor == null || activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by screen density: at density 2.0 the padding is 24 px and the
        // bubble is 520 px wide.
        int padding = (int) (12 * density);

        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#323232"));
        background.setCornerRadius(8 * density);
        bubble.setBackground(background);

        TextView tvText = new TextView(activity);
        tvText.setTextColor(Color.WHITE);
        tvText.setText(text);
        bubble.addView(tvText);

        Button button = new Button(activity);
        button.setText(ctaText);
        button.setAllCaps(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.topMargin = padding / 2;
        bubble.addView(button, params);

        // The last argument makes the popup focusable, which together with outside-touchable lets
        // a tap outside the bubble close it as well as the button.
        popupWindow = new PopupWindow(bubble, (int) (260 * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        button.setOnClickListener(v -> dismiss());

        anchor.post(() -> {
            // Checked again inside the posted task, because the activity may finish, or dismiss
            // may null the popup, before the task runs.
            if (activity.isFinishing() || popupWindow == null) {
                return;
            }
            if (gravity == Gravity.TOP) {
                // showAsDropDown places the popup under the anchor, so a y offset of minus three
                // anchor heights lifts it up: for a 48 px icon its top starts 144 px above the
                // anchor's bottom edge, before any on-screen adjustment.
                popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() * 3);
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        });
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * This may be called when nothing is showing, and it always nulls the field, so isShowing is
     * false afterwards.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
