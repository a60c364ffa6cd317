/*
 * Connects a ChatsListFragment to its layout with Butter Knife. The constructor resolves several
 * views into the fragment's fields: the no-chat view, three lists (two with their own container
 * and title), the header, the floating action button and the search views. It also makes taps on
 * layout_search call onSearchClicked through a debounced listener. unbind is allowed once; it
 * nulls every field it set and removes that listener.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatsListFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which relies on null to reject a second call.
     */
    public ChatsListFragment target;

    /**
     * The only view bound for a click alone; it is not stored on the fragment, so this field is
     * the sole reference unbind can detach the listener from.
     */
    public View viewSearch;

    public ChatsListFragment_ViewBinding(final ChatsListFragment target, View source) {
        this.target = target;

        // The field ll_no_chat reads the id sv_no_chat and, lacking a type, accepts whatever view
        // that id names.
        target.ll_no_chat = Utils.findRequiredView(source, R.id.sv_no_chat, "field 'll_no_chat'");
        target.recyclerViewConversations = Utils.findRequiredViewAsType(source, R.id.rv_Conversations, "field 'recyclerViewConversations'", RecyclerView.class);
        // Typed lookups throw IllegalStateException naming the quoted field if the id is missing
        // or the view class differs.
        target.rvUnRepliedConversations = Utils.findRequiredViewAsType(source, R.id.rvUnRepliedConversations, "field 'rvUnRepliedConversations'", RecyclerView.class);
        target.llUnRepliedConversationContainer = Utils.findRequiredViewAsType(source, R.id.llUnRepliedConversationContainer, "field 'llUnRepliedConversationContainer'", LinearLayout.class);
        target.tvUnreadConversationTitle = Utils.findRequiredViewAsType(source, R.id.tvUnreadConversationTitle, "field 'tvUnreadConversationTitle'", TextView.class);
        target.tvDisappearingGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvDisappearingGroupTitle, "field 'tvDisappearingGroupTitle'", TextView.class);
        target.rvDisappearingGroup = Utils.findRequiredViewAsType(source, R.id.rvDisappearingGroup, "field 'rvDisappearingGroup'", RecyclerView.class);
        target.llDisappearingGroupsContainer = Utils.findRequiredViewAsType(source, R.id.llDisappearingGroupsContainer, "field 'llDisappearingGroupsContainer'", LinearLayout.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.fabChat = Utils.findRequiredViewAsType(source, R.id.fabChat, "field 'fabChat'", FloatingActionButton.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
        target.tvMessages = Utils.findRequiredViewAsType(source, R.id.tvMessages, "field 'tvMessages'", TextView.class);
        target.tvStudentGroups = Utils.findRequiredViewAsType(source, R.id.tvStudentGroups, "field 'tvStudentGroups'", TextView.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        // svBatches comes from search_view and llSearchLayout from layout_search_container, while
        // the click target below is layout_search, a separate id.
        target.svBatches = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'svBatches'", SearchView.class);
        target.llSearchLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_container, "field 'llSearchLayout'", LinearLayout.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        viewSearch = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
        // Debouncing lets one tap through and ignores others until the re-enable posted to the
        // view runs.
        viewSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChatsListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields means a repeated unbind stops at the check above.
        this.target = null;

        target.ll_no_chat = null;
        target.recyclerViewConversations = null;
        target.rvUnRepliedConversations = null;
        target.llUnRepliedConversationContainer = null;
        target.tvUnreadConversationTitle = null;
        target.tvDisappearingGroupTitle = null;
        target.rvDisappearingGroup = null;
        target.llDisappearingGroupsContainer = null;
        target.swipe_refresh_layout = null;
        target.fabChat = null;
        target.llHeader = null;
        target.tvHeaderTitle = null;
        target.tvMessages = null;
        target.tvStudentGroups = null;
        target.ll_help_videos = null;
        target.svBatches = null;
        target.llSearchLayout = null;
        target.tvSearch = null;

        // Detaching the listener ends its captured reference to the fragment.
        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }
}
