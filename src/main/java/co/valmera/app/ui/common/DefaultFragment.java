/*
 * Builds its view in code, without a layout file: a single centred TextView with a fixed message
 * and equal padding on every side.
 */
package co.valmera.app.ui.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.valmera.app.ui.base.BaseFragment;

/** The page of a home tab the app doesn't know: says so, so the pager still has a page per tab. */
public class DefaultFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels by the screen density and truncated; at a density of 2.625
        // this gives 63 px.
        int padding = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("This section needs a newer version of the app.");
        return textView;
    }
}
