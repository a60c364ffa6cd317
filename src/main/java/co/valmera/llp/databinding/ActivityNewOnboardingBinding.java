/*
 * Binds activity_new_onboarding's image pager, its tab indicator, two texts and three buttons to
 * final fields. inflate builds the tree without a parent and hands its root to the private
 * constructor, which resolves every id once. Callers then use the fields and getRoot, and never
 * search the tree themselves.
 */
package co.valmera.llp.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

/**
 * View binding of activity_new_onboarding.
 */
public final class ActivityNewOnboardingBinding {

    private final LinearLayout rootView;
    public final ViewPager vpImages;
    public final TabLayout tabLayoutImageSlider;
    public final TextView tvText;
    public final TextView tvSubText;
    public final Button btnSkip;
    public final Button btnNext;
    public final Button btnStart;

    /**
     * Each lookup runs once, here; a view the layout lacks leaves its field null for the life of
     * the binding.
     */
    private ActivityNewOnboardingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        vpImages = rootView.findViewById(R.id.vp_images);
        tabLayoutImageSlider = rootView.findViewById(R.id.tab_layout_image_slider);
        tvText = rootView.findViewById(R.id.tv_text);
        tvSubText = rootView.findViewById(R.id.tv_sub_text);
        btnSkip = rootView.findViewById(R.id.btn_skip);
        btnNext = rootView.findViewById(R.id.btn_next);
        btnStart = rootView.findViewById(R.id.btn_start);
    }

    public static ActivityNewOnboardingBinding inflate(LayoutInflater inflater) {
        // The root must be a LinearLayout for the cast to succeed; with no parent given, the view
        // is not attached anywhere yet.
        return new ActivityNewOnboardingBinding((LinearLayout) inflater.inflate(R.layout.activity_new_onboarding, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
