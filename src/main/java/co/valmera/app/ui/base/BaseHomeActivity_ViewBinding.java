/*
 * Looks up the home screen's views in the layout root after the drawer base has done its own
 * bindings, stores them in the activity's fields and wires the fab's click to onFabClicked. unbind
 * undoes both, clearing the fields and the listener so nothing bound keeps the activity alive.
 */
package co.valmera.app.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.ui.common.drawer.DrawerBaseActivity_ViewBinding;
import co.valmera.llp.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/** Binds the home's views (and the fab's click) on top of the drawer's. */
public class BaseHomeActivity_ViewBinding extends DrawerBaseActivity_ViewBinding {
    private BaseHomeActivity home;
    private View fab;

    public BaseHomeActivity_ViewBinding(final BaseHomeActivity target, View source) {
        // The drawer base binds first, so its fields are set before any home field.
        super(target, source);
        home = target;
        // Each lookup throws IllegalStateException naming the field if the id is missing from the
        // layout or the view has another type, so a layout change fails as soon as the screen is
        // bound.
        target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The fab gets a field of its own because unbind must remove its listener. The message
        // names both the field and the click method that rely on this id.
        fab = Utils.findRequiredView(source, R.id.famb_home, "field 'fab_home' and method 'onFabClicked'");
        target.fab_home = Utils.castView(fab, R.id.famb_home, "field 'fab_home'", FloatingActionButton.class);
        // The debouncing listener ignores clicks that arrive before an earlier debounced click has
        // been handled, so a quick double tap calls onFabClicked once.
        fab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFabClicked();
            }
        });
        target.ll_common_drawer = Utils.findRequiredViewAsType(source, R.id.ll_common_drawer, "field 'll_common_drawer'", LinearLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        // Bound as a plain View, so no type check is made for it.
        target.ll_new = Utils.findRequiredView(source, R.id.ll_new, "field 'll_new'");
        target.dynamicIcon = Utils.findRequiredViewAsType(source, R.id.dynamic_icon, "field 'dynamicIcon'", LinearLayout.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.iv_notification_panel = Utils.findRequiredViewAsType(source, R.id.iv_notification_panel, "field 'iv_notification_panel'", ImageView.class);
        target.iv_search_home = Utils.findRequiredViewAsType(source, R.id.iv_search_home, "field 'iv_search_home'", ImageView.class);
        target.tv_search_home = Utils.findRequiredViewAsType(source, R.id.tv_search_home, "field 'tv_search_home'", TextView.class);
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before home is cleared, so its fields can still be
        // nulled afterwards.
        BaseHomeActivity target = home;
        super.unbind();
        home = null;
        target.drawer_layout = null;
        target.toolbar = null;
        target.fab_home = null;
        target.ll_common_drawer = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.ll_new = null;
        target.dynamicIcon = null;
        target.searchView = null;
        target.iv_notification_panel = null;
        target.iv_search_home = null;
        target.tv_search_home = null;
        target.bottomNavigationView = null;
        // The listener holds the activity, so it is detached from the view too.
        fab.setOnClickListener(null);
        fab = null;
    }
}
