/*
 * Runs the tutor home screen: a ViewPager of tab fragments built from a tab list the presenter
 * supplies, a bottom navigation menu kept in step with it, toolbar icons with deeplinks and coach
 * marks, routing of notification extras, and an optional survey prompt. onCreate binds views,
 * injects and attaches the presenter, then runs the base-class setup. initDrawer turns launch
 * extras into tabName, batchCode and pendingMessage. onTabsLoaded reads those fields when it
 * builds the fragments and then wires the listeners, so extras set by initDrawer reach the
 * fragments only if it runs first. bottomTabs, currentTabIndex and tabName are shared by the tab,
 * badge and icon code.
 */
package co.valmera.app.ui.tutor.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.llp.R;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import io.intercom.android.sdk.Intercom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.utils.Analytics;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.DefaultFragment;
import co.valmera.app.ui.screens.home.HomeFragment;
import co.valmera.app.ui.common.oldstore.OldStoreFragment;
import co.valmera.app.ui.common.profile.ProfileFragment;
import co.valmera.app.ui.tutor.home.ProfileInfoFragment;
import co.valmera.app.ui.tutor.home.ProfileTabsFragment;
import co.valmera.app.ui.screens.store.StoreFragment;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter;
import co.valmera.app.ui.tutor.coachmark.CoachMarkHelper;
import co.valmera.app.ui.main.home.ParentHomeView;
import co.valmera.app.ui.tutor.home.Presenter;
import co.valmera.app.ui.tutor.home.batches.BatchesFragment;
import co.valmera.app.utils.AppConstants.ChatEventType;
import co.valmera.app.utils.Analytics.ChatScreen;
import co.valmera.app.utils.Analytics.NotificationType;
import co.valmera.app.utils.Analytics.TabScreen;
import co.valmera.app.utils.Analytics.YesNo;
import co.valmera.app.utils.AppLog;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.events.OutdateEvent;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Implements several fragment listener interfaces so the tab fragments can call back into the
 * activity; most of these callbacks look up the fragment at the pager's current position and pass
 * the call on only when it is of the expected type.
 */
public class HomeActivity extends BaseHomeActivity implements ParentHomeView, BatchesFragment.BatchesListener, TimeTableFragment.OnFragmentInteractionListener,
        ChatsListFragment.OnFragmentInteractionListener, ProfileTabsFragment.ParentTabListener, ProfileInfoFragment.TabVisibilityListener,
        ProfileFragment.ParentProfileListener {

    /**
     * Null until bindAndInject runs the injector; bindAndInject also attaches this activity to it
     * as its view.
     */
    @Inject
    public Presenter<ParentHomeView> presenter;
    @Inject
    public DataManager dataManager;
    /**
     * Batch code taken from a batch-request notification in initDrawer and handed to
     * BatchesFragment when that tab is created.
     */
    public String batchCode;
    @Inject
    public CoachMarkHelper coachMarkHelper;
    /**
     * Tab list from the presenter. Its order is the pager order, and for the first five tabs it is
     * also the bottom menu order, so a list index doubles as a menu position only below five.
     */
    public ArrayList<BottomTabs> bottomTabs;
    /**
     * Chat message carried by a new-message notification; given to ChatsListFragment when the
     * chats tab is created.
     */
    public DbMessage pendingMessage;
    /**
     * Pager position last selected; starts at 0, the page shown first. onPageSelected reads it
     * before updating it, to restore the unselected icon of the tab being left.
     */
    public int currentTabIndex = 0;
    /**
     * Screen name to open at start, from PARAM_TAB_NAME or derived from a notification type; a
     * non-null value makes setupTabListeners jump to that tab.
     */
    public String tabName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding and injection come first so the views and the presenter exist before the later
        // setup steps use them.
        bindAndInject();
        initHome();
        initIntercom();
        // Only a non-empty survey hash extra is passed on; onSurveyHash checks for blank values as
        // well.
        if (getIntent().hasExtra("PARAM_SURVEY_HASH") && !TextUtils.isEmpty(getIntent().getStringExtra("PARAM_SURVEY_HASH"))) {
            onSurveyHash(getIntent().getStringExtra("PARAM_SURVEY_HASH"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback posts an OutdateEvent on the application's primary event bus
        // after the super call: pause and destroy send code 1, stop sends 2 and resume sends 3.
        System.out.println("OUTDATE destroy");
        ((ValmeraApplication) getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(1));
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("OUTDATE pause");
        ((ValmeraApplication) getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("OUTDATE resume");
        ((ValmeraApplication) getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(3));
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("OUTDATE stop");
        ((ValmeraApplication) getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(2));
    }

    /**
     * Looks up the fragment at the pager's current position and reports true only when it is a
     * ChatsListFragment.
     */
    @Override
    public boolean isChatsTabSelected() {
        if ((BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ChatsListFragment)
            return true;
        else return false;

    }

    /** The chats list follows the home search bar only while the chats tab is shown. */
    @Override
    public boolean shouldListenForHomeSearch() {
        return isChatsTabSelected();
    }

    @Override
    public Presenter<ParentHomeView> getPresenter() {
        return presenter;
    }

    @Override
    public void onSearchQuery(String query) {
        // Search text goes only to a ProfileFragment; on any other tab the query is dropped.
        Fragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).onSearchQuery(query);
        }
    }

    /**
     * For each toolbar item with a non-empty icon URL, inflates an image view, loads the icon,
     * appends it to dynamicIcon and wires its click. A null or empty list, or items with no icon,
     * add nothing. Views are appended without clearing the container, so each call adds icons
     * after any already there.
     */
    @Override
    public void setToolbarItems(ArrayList<ToolbarItem> toolbarItemArrayList) {
        if (toolbarItemArrayList != null && !toolbarItemArrayList.isEmpty()) {
            for (ToolbarItem toolbarItem : toolbarItemArrayList) {
                if (toolbarItem.getIconUrl() != null && !toolbarItem.getIconUrl().isEmpty()) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.toolbar_image_item_layout, null);
                    ImageView ivImage = itemView.findViewById(R.id.toolbarImage);
                    ImageLoader.loadImage(ivImage, toolbarItem.getIconUrl());
                    dynamicIcon.addView(itemView);
                    ivImage.setOnClickListener(view -> {
                        // The deeplink opens first; the marketing-collateral event is tracked only
                        // when that deeplink's screen is SCREEN_MARKETING_COLLATERAL.
                        if (toolbarItem.getDeeplink() != null) {
                            DeeplinkHelper.openDeeplink(this, toolbarItem.getDeeplink(), null);
                        }
                        if (toolbarItem.getDeeplink() != null
                                && toolbarItem.getDeeplink().getScreen() != null
                                && toolbarItem.getDeeplink().getScreen().equals("SCREEN_MARKETING_COLLATERAL"))
                            trackMarketingCollateral();
                    });
                    // The coach mark check runs per item after its view is in the toolbar, so the
                    // helper has a view to anchor to.
                    showCoachMarkIfNeeded(toolbarItem, ivImage);
                }
            }
        }
    }

    /**
     * Shows a coach mark only when its text, CTA text and visibility count are all non-null,
     * passing the fixed value 80, the data manager and this activity to the helper. Callers go
     * through showCoachMarkIfNeeded, which applies the daily and total limits.
     */
    public final void showCoachMark(ToolbarItem item, ImageView view) {
        if (item != null && item.getCoachMark() != null && item.getCoachMark().getCoachMarkText() != null) {
            if (item.getCoachMark().getCtaText() != null) {
                if (item.getCoachMark().getVisibilityCount() != null) {
                    coachMarkHelper.showCoachMark(view, item.getCoachMark().getCoachMarkText(), item.getCoachMark().getCtaText(), 80, dataManager, item.getCoachMark().getVisibilityCount(), this);
                }
            }
        }
    }

    /**
     * Routes the launch intent. A non-empty PARAM_TAB_NAME wins and returns at once, so the
     * notification type is then ignored. Otherwise the "type" extra is matched against known
     * values: batch request and new message only store state for onTabsLoaded, while the others
     * act at once by opening a screen, the left drawer or the Intercom messenger or composer.
     * Unknown types do nothing.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    public void initDrawer() {
        try {
            if (getIntent() != null) {
                tabName = getIntent().getStringExtra("PARAM_TAB_NAME");
                if (!TextUtils.isEmpty(tabName))
                    return;
                String type = getIntent().getStringExtra("type");
                if (type != null) {
                    if (type.equals(NotificationType.BATCH_REQUEST.getValue())) {
                        // optString gives an empty batch code when the key is absent; a malformed
                        // JSON string throws JSONException, caught below, and then tabName stays
                        // unset.
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = StudentsFragment.TAG;
                    } else if (type.equals(NotificationType.SMS_REMINDER.getValue())) {
                        openSmsRecharge();
                    } else if (type.equals(NotificationType.FEES_PAID_ONLINE.getValue())) {
                        openPayments();
                    } else if (type.equals(NotificationType.PREMIUM_EXPIRY_REMIND.getValue())) {
                        drawer_layout.openDrawer(Gravity.LEFT);
                    } else if (type.equals(NotificationType.HELP_SUPPORT.getValue())) {
                        Intercom.client().displayMessenger();
                    } else if (type.equals(NotificationType.HELP_SUPPORT_CHAT.getValue())) {
                        Intercom.client().displayMessageComposer("");
                    } else if (type.equals(ChatEventType.NEW_MESSAGE.getValue())) {
                        // The message is kept so the chats fragment can be created with it, and
                        // tabName points the pager at the chats tab.
                        pendingMessage = getIntent().getParcelableExtra("param_message");
                        tabName = ChatScreen.CHATS.getValue();
                    } else if (type.equals(NotificationType.NEW_SIGN_UP.getValue())) {
                        openSignUps();
                    }
                }
            }
        } catch (Exception es) {
            AppLog.log("Handle notification ERROR : ");
            ErrorLogger.logException(es);
        }
    }

    /**
     * Sends the FAB press to the fragment on the current page: batches opens add-batch and sends
     * an extra tracker event, timetable opens event creation, chats calls its empty hook and home
     * only records its name. The FAB click event is sent for every tab, with an empty property map
     * when no branch matched.
     */
    @Override
    public void onFabAction() {
        try {
            HashMap<String, Object> propertyMap = new HashMap<>();
            Fragment baseFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (baseFragment instanceof BatchesFragment) {
                propertyMap.put("fromScreen", "BATCHES");
                ((BatchesFragment) baseFragment).openAddBatch();
                HashMap<String, Object> ctProperties = new HashMap<String, Object>();
                ctProperties.put("ACTION", "Batch add icon click");
                AnalyticsTracker.INSTANCE.sendEvent(ctProperties, this);
            } else if (baseFragment instanceof TimeTableFragment) {
                propertyMap.put("fromScreen", "TIMETABLE");
                ((TimeTableFragment) baseFragment).openCreateEvent();
            } else if (baseFragment instanceof ChatsListFragment) {
                propertyMap.put("fromScreen", "CHAT");
                ((ChatsListFragment) baseFragment).onEmptyHook();
            } else if (baseFragment instanceof HomeFragment) {
                propertyMap.put("fromScreen", "HOME");
            }
            Analytics.INSTANCE.sendFabClickEvent(this, propertyMap);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void proceedAfterPermissions() {
        // Permission handling is left to the presenter.
        presenter.onPermissionsGranted();
    }

    @Override
    public void onSurveyHash(String hash) {
        // A null or blank hash is ignored; otherwise the survey loads only on API 21 or higher and
        // only when the presenter approves this hash.
        if (hash == null || hash.trim().isEmpty())
            return;
        if (Build.VERSION.SDK_INT >= 21 && presenter.shouldShowSurvey(hash))
            loadSurvey(hash);
    }

    /**
     * Builds the survey URL from the hash and the user parameters, then fetches the page
     * asynchronously with RetrieveSPageTask. When the collector is open, a new SMFeedbackFragment
     * is stored in the static application field and SMSurveyActivity is started with only the hash
     * in its intent. A closed collector or a null result clears that field instead.
     */
    public final void loadSurvey(final String hash) {
        final String surveyUrl = com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils.buildURL(hash, buildSurveyParams());
        new com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask() {
            @Override
            public void onPostExecute(JSONObject jsonObject) {
                try {
                    JSONObject statusJson;
                    if (jsonObject != null) {
                        statusJson = jsonObject.getJSONObject("survey_status");
                        final String html = jsonObject.getString("html");
                        if (!statusJson.getBoolean("collector_closed")) {
                            ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance(surveyUrl, html, true);
                            startActivity(new Intent(HomeActivity.this, SMSurveyActivity.class)
                                    .putExtra("PARAM_SURVEY_MONKEY_HASH", hash));
                        } else {
                            ValmeraApplication.feedbackFragment = null;
                        }
                    } else {
                        ValmeraApplication.feedbackFragment = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute(surveyUrl);
    }

    /**
     * Installs the page-change listener and the bottom navigation listener. It is called from
     * onTabsLoaded after the adapter is set, because both listeners read pagerAdapter and
     * bottomTabs.
     */
    @SuppressLint("RestrictedApi")
    public void setupTabListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Before currentTabIndex moves, the tab being left gets its unselected icon back.
                // The bound check skips tabs past the menu: with seven tabs and five menu items,
                // leaving position 6 resets no icon.
                if (currentTabIndex < bottomNavigationView.getMenu().size())
                    loadTabIcon(bottomTabs.get(currentTabIndex).getImageUrl(), TabScreen.getInstance(bottomTabs.get(currentTabIndex).getScreen()).getValue());
                // Every page change refreshes all fragments and clears the search, whichever tab
                // is chosen.
                currentTabIndex = position;
                refreshFragments();
                clearSearch();
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(position);
                presenter.isFabDisabled();

                boolean isHomeFragment = fragment instanceof HomeFragment;
                // Every tab except home posts OutdateEvent code 5 on the primary bus.
                if (!isHomeFragment)
                    ((ValmeraApplication) HomeActivity.this.getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(5));
                // Hides the badge on the newly selected tab, clearing any highlight from a chat
                // message or a highlighted tab.
                if (currentTabIndex < bottomNavigationView.getMenu().size())
                    setTabHighlight(currentTabIndex, false);
                // Batches shows the FAB unless the presenter restricts or disables it, timetable
                // always shows it, and the other known tabs hide it. A fragment matching no branch
                // leaves the FAB as it was. Nav analytics are sent for every branch except old
                // store and profile.
                if (fragment instanceof BatchesFragment) {

                    if (presenter.isFabRestricted() || presenter.isFabDisabled()) {
                        fab_home.hide();
                    } else {
                        fab_home.show();
                    }

                    Analytics.INSTANCE.sendNavClickEvent(HomeActivity.this, "Batch nav Click");

                } else if (fragment instanceof ChatsListFragment) {
                    ((ChatsListFragment) fragment).listenForHomeSearch();
                    fab_home.hide();
                    Analytics.INSTANCE.sendNavClickEvent(HomeActivity.this, "Chats nav Click");
                    sendChatListOpenEvent();
                } else if (fragment instanceof DashboardFragment) {
                    ((DashboardFragment) fragment).showDashboardTab();
                    fab_home.hide();
                    Analytics.INSTANCE.sendNavClickEvent(HomeActivity.this, "Reports Nav Click");
                } else if (isHomeFragment) {
                    fab_home.hide();
                    Analytics.INSTANCE.sendNavClickEvent(HomeActivity.this, "Home nav Click");
                } else if (fragment instanceof StoreFragment) {
                    fab_home.hide();
                    Analytics.INSTANCE.sendNavClickEvent(HomeActivity.this, "Store nav Click");
                } else if (fragment instanceof OldStoreFragment) {
                    fab_home.hide();
                } else if (fragment instanceof ProfileFragment) {
                    fab_home.hide();
                } else if (fragment instanceof TimeTableFragment) {
                    fab_home.show();
                    Analytics.INSTANCE.sendNavClickEvent(HomeActivity.this, "Timetable nav Click");
                }

                // Data loads the first time a tab is visited; later visits rely on the refresh
                // calls above.
                if (!fragment.isDataLoaded())
                    fragment.loadData();
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }
        });

        // The tab requested at launch is selected only after both listeners exist, so selecting it
        // runs the same path as a user tap.
        if (tabName != null)
            selectTabByScreen();


        // Maps the menu item id back to a TabScreen and moves the pager to that screen's position
        // with smooth scrolling, which fires onPageSelected. The first tab with the same screen
        // name then gets its selected icon. Returning true marks the item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            HashMap<String, Object> propertyMap = new HashMap<>();
            TabScreen screen = TabScreen.getInstance(item.getItemId());
            viewPager.setCurrentItem(pagerAdapter.getPosition(screen.getName()), true);
            for (BottomTabs bottomTab : bottomTabs) {
                if (bottomTab.getScreen() != null && bottomTab.getScreen().equals(screen.getName())) {
                    loadTabIcon(bottomTab.getSelectedImageUrl(), item.getItemId());
                    break;
                }
            }

            propertyMap.put("tabName", screen.getName());
            Analytics.INSTANCE.sendTabClickEvent(this, propertyMap);
            return true;
        });
    }

    /**
     * Runs on a later pass of the main thread's message queue, so it acts after the current setup
     * call returns. tabName must be non-null, as the only caller checks. The first tab whose
     * screen matches tabName ignoring case wins; a SCREEN_STORE request with no such tab falls
     * back to SCREEN_STORE_OLD. Selecting the menu item fires the navigation listener.
     */
    public final void selectTabByScreen() {
        viewPager.post(() -> {
            if (bottomTabs != null && !bottomTabs.isEmpty()) {
                int newTabIndex = -1;
                for (int index = 0; index < bottomTabs.size(); index++) {
                    BottomTabs bottomTab = bottomTabs.get(index);
                    if (bottomTab.getScreen() != null && bottomTab.getScreen().equalsIgnoreCase(tabName)) {
                        newTabIndex = index;
                        break;
                    }
                }
                // In the fallback loop there is no break, so when several tabs match, the last one
                // wins. Example: tabs HOME, STORE_OLD, PROFILE and tabName "screen_store" give -1
                // in the first loop and index 1 here.
                if (newTabIndex == -1 && tabName.equalsIgnoreCase("SCREEN_STORE")) {
                    for (int index = 0; index < bottomTabs.size(); index++) {
                        BottomTabs bottomTab = bottomTabs.get(index);
                        if (bottomTab.getScreen() != null && bottomTab.getScreen().equalsIgnoreCase("SCREEN_STORE_OLD")) {
                            newTabIndex = index;
                        }
                    }
                }
                // Only tabs that have a menu item, the first five, can be selected this way.
                if (newTabIndex != -1 && newTabIndex < bottomNavigationView.getMenu().size())
                    bottomNavigationView.setSelectedItemId(TabScreen.getInstance(bottomTabs.get(newTabIndex).getScreen()).getValue());
            } else {
                ErrorLogger.logException(new Exception("Error: Can't navigate to specific tab as tabs are empty"));
            }
        });
    }

    public final void bindAndInject() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void onProfileImageUpdated() {
        // Reloads the profile image whenever a fragment reports a change.
        loadProfileImage();
    }

    public void showUpgradePro() {
        // A new dialog is created and shown on each call.
        UpgradeProTutorFragment upgradeProTutorFragment = new UpgradeProTutorFragment();
        upgradeProTutorFragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
    }

    @Override
    public void onTabVisibilityChanged(boolean tabVisible) {
        // Only a ProfileFragment on the current page hears visibility changes; other tabs ignore
        // them.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).onTabVisibilityChanged(tabVisible);
        }
    }

    @Override
    public void onGlobalSocketEvent(GlobalSocketEvent globalSocketEvent) {
        // The base class handles the event first; only a context of "chat" with type "message",
        // both compared ignoring case, reaches the chat-tab highlight.
        super.onGlobalSocketEvent(globalSocketEvent);
        int tabIndex;
        if (globalSocketEvent.getContext() != null && globalSocketEvent.getContext().equalsIgnoreCase("chat") && globalSocketEvent.getType() != null && globalSocketEvent.getType().equalsIgnoreCase("message")) {
            // indexOfTab's result is checked with StringUtils.isValid before use. The chat tab is
            // not highlighted while it is already the current tab.
            tabIndex = HomeActivity.this.indexOfTab("SCREEN_CHATS", bottomTabs);
            if (StringUtils.isValid(tabIndex) && tabIndex != currentTabIndex)
                setTabHighlight(tabIndex, true);
        }
    }

    /**
     * Takes a menu position, not a tab id, so the index must be below the menu size or getItem
     * throws. getOrCreateBadge creates the badge on first use, and the green colour is set on
     * every call.
     */
    public final void setTabHighlight(int indexOfTabToHighlight, boolean shouldHighLight) {
        int tabId = bottomNavigationView.getMenu().getItem(indexOfTabToHighlight).getItemId();
        bottomNavigationView.getOrCreateBadge(tabId).setVisible(shouldHighLight);
        bottomNavigationView.getOrCreateBadge(tabId).setBackgroundColor(Color.GREEN);
    }


    /**
     * Replaces bottomTabs and builds a new adapter. Each tab reuses a fragment the FragmentManager
     * already holds for that pager slot, as after the activity is recreated, or else creates one
     * by screen name. Every tab becomes a page, but only the first five get menu items: six tabs
     * give six pages and five items. bottomTabs must not be empty, since the tail reads the
     * current page's tab.
     */
    @Override
    public void onTabsLoaded(ArrayList<BottomTabs> bottomTabs, FixedModel dynamicCardModel) {
        this.bottomTabs = bottomTabs;
        pagerAdapter = new BatchDetailsPagerAdapter(getSupportFragmentManager());
        Menu menu = bottomNavigationView.getMenu();
        for (BottomTabs bottomTab : bottomTabs) {
            // The adapter's count before addFragment equals this tab's index, so the lookup uses
            // the slot this tab will fill.
            Fragment fragment = BatchDetailsPagerAdapter.findFragment(getSupportFragmentManager(), viewPager.getId(), pagerAdapter.getCount());

            if (fragment == null) {
                // Switching on a String needs a non-null screen name; a null one throws
                // NullPointerException.
                switch (bottomTab.getScreen()) {
                    case "SCREEN_HOME":
                        fragment = HomeFragment.Companion.newInstance(bottomTab.getQuery(), dynamicCardModel, false);
                        break;
                    case "SCREEN_BATCHES":
                        // Receives the batch code and tab name that initDrawer may have set from a
                        // notification.
                        fragment = BatchesFragment.Companion.newInstance(batchCode, tabName);
                        break;
                    case "SCREEN_TIMETABLE":
                        fragment = TimeTableFragment.newInstance();
                        break;
                    case "SCREEN_CHATS":
                        fragment = ChatsListFragment.newInstanceWithMessage(pendingMessage);
                        break;
                    case "SCREEN_REPORTS":
                        fragment = DashboardFragment.newInstance();
                        break;
                    case "SCREEN_STORE":
                        // The store tab gets PARAM_TAB_ID from the launch intent, or an empty
                        // string when the extra is absent.
                        String tabId1 = "";
                        if (getIntent().hasExtra("PARAM_TAB_ID")) {
                            tabId1 = getIntent().getStringExtra("PARAM_TAB_ID");
                        }
                        fragment = StoreFragment.Companion.newInstance(bottomTab.getQuery(), tabId1, false);
                        break;
                    case "SCREEN_PROFILE":
                        // The profile tab is opened for the current user's id.
                        fragment = ProfileFragment.FACTORY.newInstance(getPresenter().getCurrentUser().getId(), "");
                        break;
                    case "SCREEN_STORE_OLD":
                        String tabId = "";
                        if (getIntent().hasExtra("PARAM_TAB_ID")) {
                            tabId = getIntent().getStringExtra("PARAM_TAB_ID");
                        }
                        fragment = OldStoreFragment.Companion.newInstance(tabId);
                        break;
                    default:
                        // Unknown screen names still get a page, so pager positions stay aligned
                        // with bottomTabs indices.
                        fragment = new DefaultFragment();
                        break;
                }
            }

            pagerAdapter.addFragment(fragment, bottomTab.getScreen());
            // The menu takes at most five items; later tabs are pages without a menu entry.
            if (menu.size() < 5) {
                menu.add(Menu.NONE, TabScreen.getInstance(bottomTab.getScreen()).getValue(), Menu.NONE, bottomTab.getName())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // The first menu item gets its selected icon because page 0 is shown first; every
                // later item gets its unselected icon.
                loadTabIcon(menu.size() == 1 ? bottomTab.getSelectedImageUrl() : bottomTab.getImageUrl(), TabScreen.getInstance(bottomTab.getScreen()).getValue());

                // show badge

                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                // Reads the item view of the tab just added, so any "new" badge is added to that
                // tab's own item view.
                View view = bottomNavigationMenuView.getChildAt(menu.size() - 1);
                BottomNavigationItemView itemView = (BottomNavigationItemView) view;
                // isNew is compared against the YesNo.YES value; a match adds an inflated badge
                // view to that tab's item view.
                if (bottomTab.isNew() == YesNo.YES.getValue()) {
                    View badge = LayoutInflater.from(this).inflate(R.layout.view_new_badge, bottomNavigationMenuView, false);
                    itemView.addView(badge);
                }

                // Highlighted tabs get the green badge as well, using the tab's position in
                // bottomTabs.
                if (StringUtils.isTrue(bottomTab.isHighlighted()))
                    showTabBadge(bottomTab);

            }
        }
        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every tab's fragment alive, so switching tabs
        // never destroys a page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        // Listeners are attached after the adapter is set because they read pagerAdapter.
        setupTabListeners();
        // ViewPager does not call onPageSelected for the first page, so the FAB state for the
        // starting tab is set here: hidden for home, store, old store and profile.
        if (bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_HOME") || bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE")
                || bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE_OLD") || bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_PROFILE")) {
            fab_home.hide();
        }
        try {
            // Select the fragment of the current tab
            BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            // For the same reason, the starting page's data is loaded here instead of in the
            // listener.
            if (baseFragment != null) {
                baseFragment.loadData();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    /**
     * indexOf finds the first tab equal to the given one and uses that index as a menu position.
     * This holds because menu items are added in list order and only tabs among the first five
     * reach this method.
     */
    public final void showTabBadge(BottomTabs bottomTab) {
        int bottomTabIndex = bottomTabs.indexOf(bottomTab);
        Menu menu = bottomNavigationView.getMenu();
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(menu.getItem(bottomTabIndex).getItemId());
        badge.setVisible(true);
        badge.setBackgroundColor(Color.GREEN);
    }


    /**
     * Shows a toolbar coach mark at most once a day and at most visibilityCount times in total. It
     * needs non-empty text and CTA text and a positive count. The shown count and date live in
     * dataManager as one counter shared by all toolbar items. Example: with a count of 3 and
     * nothing shown yet, it shows and stores 1 with today's date; later that day 1 < 3 but the
     * dates match, so nothing shows; the next day it shows and stores 2.
     */
    public final void showCoachMarkIfNeeded(ToolbarItem toolbarItem, ImageView ivImage) {
        if (toolbarItem.getCoachMark() != null && toolbarItem.getCoachMark().getCoachMarkText() != null && !toolbarItem.getCoachMark().getCoachMarkText().isEmpty() && toolbarItem.getCoachMark().getCtaText() != null && !toolbarItem.getCoachMark().getCtaText().isEmpty()
                && toolbarItem.getCoachMark().getVisibilityCount() != null) {
            if (toolbarItem.getCoachMark().getVisibilityCount() != 0) {
                if (toolbarItem.getCoachMark().getVisibilityCount() > 0) {

                    Date now = new Date();
                    // A fixed pattern and Locale.US keep the stored date string comparable across
                    // device locales.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    String today = dateFormat.format(now);


                    // The first showing skips the date check, since no date has been stored yet.
                    if (dataManager.getCoachMarkShownCount() == 0) {
                        showCoachMark(toolbarItem, ivImage);
                        Date shownAt = new Date();
                        SimpleDateFormat shownDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String shownDate = shownDateFormat.format(shownAt);
                        dataManager.setCoachMarkShownCount(dataManager.getCoachMarkShownCount() + 1);
                        dataManager.setCoachMarkShownDate(shownDate);
                        Log.d("shown_counter", "shown :" + dataManager.getCoachMarkShownCount());
                    } else if (dataManager.getCoachMarkShownCount() < toolbarItem.getCoachMark().getVisibilityCount()) {
                        // Later showings need a stored date different from today, which limits
                        // display to one per calendar day.
                        if (!dataManager.getCoachMarkShownDate().equals(today)) {
                            showCoachMark(toolbarItem, ivImage);
                            dataManager.setCoachMarkShownCount(dataManager.getCoachMarkShownCount() + 1);
                            dataManager.setCoachMarkShownDate(today);
                        }
                    }

                }
            }
        }

    }

    @Override
    public ArrayList<BottomTabs> getBottomTabs() {
        return this.bottomTabs;
    }


    /**
     * Loads the image at url as a bitmap and sets it as the icon of the menu item with menuItemId
     * once ready. The request comes from the base context, and the 48-pixel size override is
     * applied as a default option on that request manager rather than on this request alone.
     */
    public final void loadTabIcon(String url, int menuItemId) {
        com.bumptech.glide.RequestManager imageRequestManager = com.bumptech.glide.Glide.with(getBaseContext());
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.override(48);
        imageRequestManager.applyDefaultRequestOptions(requestOptions);
        RequestBuilder<Bitmap> req = imageRequestManager.asBitmap();
        req.load(url);
        req.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), resource);
                bottomNavigationView.getMenu().findItem(menuItemId).setIcon(iconDrawable);
            }

            // After the first load fails, the same URL is requested once more; that retry has no
            // failure handler, so a second failure leaves the current icon unchanged.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Retry the icon load once
                RequestBuilder<Bitmap> r = com.bumptech.glide.Glide.with(getBaseContext()).asBitmap();
                r.load(url);
                r.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), resource);
                        bottomNavigationView.getMenu().findItem(menuItemId).setIcon(iconDrawable);
                    }
                });
            }
        });
    }


    /**
     * Sends the marketing-collateral event with a fixed app-version property; any exception is
     * logged rather than thrown.
     */
    public final void trackMarketingCollateral() {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("CT_APP_VERSION", "1.4.23.2");
            Analytics.INSTANCE.sendMarketingCollateralEvent(this, properties);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Builds the custom survey parameters. Each key is written in its own try block, so one
     * failure, such as a null user, leaves out only that key. When getCurrentUser throws,
     * currentTutorDetails stays null and every user-based key is left out, while the org and
     * premium keys can still be added.
     */
    public final JSONObject buildSurveyParams() {
        UserBaseModel currentTutorDetails = null;
        try {
            currentTutorDetails = presenter.getCurrentUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", String.valueOf(currentTutorDetails.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("email", String.valueOf(currentTutorDetails.getEmail()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("orgCode", presenter.getOrgDetails().getOrgCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("orgId", String.valueOf(presenter.getOrgDetails().getOrgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Premium status is sent as the string "1" or "0".
            jsonObject.put("isTutorPremium", String.valueOf((presenter.isTutorPremium()?1:0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String userType = "TUTOR";
            // User type 1 maps to STUDENT, 2 to PARENT and any other value to TUTOR.
            switch (currentTutorDetails.getType()) {
                case 1:
                    userType = "STUDENT";
                    break;
                case 2:
                    userType = "PARENT";
                    break;
                default:
                    userType = "TUTOR";
                    break;
            }
            jsonObject.put("userType", userType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Drops the first three characters of the mobile string, so a 13-character value
            // becomes its last 10. A value shorter than three characters throws and the key is
            // left out.
            jsonObject.put("phoneNo", currentTutorDetails.getMobile().substring(3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Called on every page change. It walks all pages, not just the visible one, refreshing
     * batches, reloading chats and resetting timetable state. An exception from any fragment ends
     * the loop there and is logged, leaving later pages unrefreshed.
     */
    public void refreshFragments() {
        try {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof BatchesFragment) {
                    ((BatchesFragment) fragment).refresh();
                } else if (fragment instanceof ChatsListFragment) {
                    ((ChatsListFragment) fragment).reloadChats();
                } else if (fragment instanceof TimeTableFragment) {
                    ((TimeTableFragment) fragment).resetState();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    @Override
    public void openCategoryIfNeeded() {
        // The application-wide flag works as a one-shot trigger: it is cleared before
        // CategoryActivity starts, so the screen opens once each time the flag is set.
        if (((ValmeraApplication) getApplication()).isInitialized) {
            ((ValmeraApplication) getApplication()).isInitialized = false;
            Intent intent = new Intent(this, CategoryActivity.class);
            startActivity(intent);
        }
    }
}
