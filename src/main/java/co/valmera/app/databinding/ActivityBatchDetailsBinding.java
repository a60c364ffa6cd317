/*
 * Holds typed references to the batch-details screen's toolbar parts, tabs, pager and floating
 * button, all looked up by ID when bind runs. The inflate variants create the view tree and pass
 * it to bind. bind checks each ID through required, the lookup helper that the other bindings in
 * this package also call. A binding is only built once every view is found and has the expected
 * class.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import co.valmera.llp.R;

/** The view binding of layout/activity_batch_details.xml, written in the shape the generator gives. */
public final class ActivityBatchDetailsBinding {

    private final LinearLayout rootView;
    public final FloatingActionButton fabBatchDetails;
    public final ImageView ivBack;
    public final ImageView ivToolbarSettings;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final TextView tvToolbarBatchName;
    public final TextView tvToolbarClass;
    public final TextView tvToolbarSeprator;
    public final TextView tvToolbarSubject;
    public final ViewPager viewPagerBatchDetails;

    private ActivityBatchDetailsBinding(LinearLayout rootView, FloatingActionButton fabBatchDetails, ImageView ivBack,
                                        ImageView ivToolbarSettings, TabLayout tabLayout, Toolbar toolbar,
                                        TextView tvToolbarBatchName, TextView tvToolbarClass, TextView tvToolbarSeprator,
                                        TextView tvToolbarSubject, ViewPager viewPagerBatchDetails) {
        this.rootView = rootView;
        this.fabBatchDetails = fabBatchDetails;
        this.ivBack = ivBack;
        this.ivToolbarSettings = ivToolbarSettings;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.tvToolbarBatchName = tvToolbarBatchName;
        this.tvToolbarClass = tvToolbarClass;
        this.tvToolbarSeprator = tvToolbarSeprator;
        this.tvToolbarSubject = tvToolbarSubject;
        this.viewPagerBatchDetails = viewPagerBatchDetails;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBatchDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater keeps parent as a source of layout parameters only. The root
     * is then added by hand, so parent must be non-null whenever attachToParent is true.
     */
    public static ActivityBatchDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_batch_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBatchDetailsBinding bind(View rootView) {
        // The root must itself be a LinearLayout or the cast fails. The ten lookups run in
        // argument order, so the first missing ID is the one reported.
        return new ActivityBatchDetailsBinding((LinearLayout) rootView,
                required(rootView, R.id.fab_batch_details, FloatingActionButton.class),
                required(rootView, R.id.iv_back, ImageView.class),
                required(rootView, R.id.iv_toolbar_settings, ImageView.class),
                required(rootView, R.id.tab_layout, TabLayout.class),
                required(rootView, R.id.toolbar, Toolbar.class),
                required(rootView, R.id.tv_toolbar_batch_name, TextView.class),
                required(rootView, R.id.tv_toolbar_class, TextView.class),
                required(rootView, R.id.tv_toolbar_seprator, TextView.class),
                required(rootView, R.id.tv_toolbar_subject, TextView.class),
                required(rootView, R.id.view_pager_batch_details, ViewPager.class));
    }

    /**
     * Finds id anywhere under rootView, the root included, and returns it as type. A missing view
     * throws NullPointerException with the ID's resource name in the message. A view of another
     * class makes type.cast throw ClassCastException.
     */
    static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
