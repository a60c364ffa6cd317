/*
 * Runs the student home screen, a ViewPager of tab fragments driven by a bottom navigation menu
 * that is built from a list of BottomTabs supplied by the presenter. onCreate binds views, injects
 * and attaches the presenter, and then calls presenter.onViewCreated. The presenter answers
 * through onTabsLoaded, which builds the pager adapter, menu items, icons and badges, then calls
 * setupNavigation to wire the page and menu listeners, jump to a requested tab, and start a survey
 * or load org info. Pager positions, bottomTabs indexes and the first five menu items share one
 * order. tabName, batchCode and selectedTabIndex carry that state between the callbacks.
 */
package co.valmera.app.ui.student.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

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
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;
import co.valmera.app.ui.student.home.batcheslist.BatchesFragment;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment;
import co.valmera.llp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.gson.Gson;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventLogger;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.main.home.ParentHomeView;
import co.valmera.app.ui.main.home.Presenter;
import co.valmera.app.ui.common.DefaultFragment;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.common.utils.listeners.BatchCodeListener;
import co.valmera.app.ui.screens.home.HomeFragment;
import co.valmera.app.ui.common.oldstore.OldStoreFragment;
import co.valmera.app.ui.common.profile.ProfileFragment;
import co.valmera.app.ui.student.home.ParentTabFragment;
import co.valmera.app.ui.student.home.ParentTabsFragment;
import co.valmera.app.ui.screens.store.StoreFragment;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.AppLog;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.events.OutdateEvent;

import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils;
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentHomeActivity extends BaseHomeActivity implements ParentHomeView,
        BatchesFragment.OnBatchesListener, TimeTableFragment.OnFragmentInteractionListener,
        ChatsListFragment.OnFragmentInteractionListener, ParentTabsFragment.ParentTabListener,
        ParentTabFragment.ProfileToggleListener,
        ProfileFragment.ParentProfileListener {

    /**
     * Null until initComponents injects it. Every presenter call in this class relies on that
     * injection having happened first.
     */
    @Inject
    public Presenter<ParentHomeView> presenter;

    /**
     * Set by initDrawer from the "batchCode" field of a notification payload. Handed to
     * BatchesFragment when the batches tab is built.
     */
    public String batchCode;
    /**
     * Holds either a screen key from the "PARAM_TAB_NAME" extra or a fragment TAG chosen by
     * notification type. It is passed to BatchesFragment, and selectTabForScreen matches it
     * case-insensitively against each tab's screen.
     */
    public String tabName;
    /**
     * Handed to the chats tab fragment when onTabsLoaded creates it.
     */
    public DbMessage chatMessage;
    /**
     * Tab descriptions in pager order, so index i here is pager position i and, for i below five,
     * menu item i.
     */
    public ArrayList<BottomTabs> bottomTabs;

    /**
     * Pager position of the tab shown last. It is used to restore that tab's unselected icon and
     * to keep the chat badge off the visible tab.
     */
    public int selectedTabIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife binds to views of the inflated layout, so the layout must be set before
        // initComponents runs.
        setContentView(R.layout.activity_home);
        initComponents();
        initHome();
        // This extra carries a batch code that prefills the join dialog. Any failure while showing
        // the dialog is logged instead of crashing the screen.
        if (getIntent().hasExtra("OPEN_BATCH_REQUEST")) {
            try {
                System.out.println(getIntent().getStringExtra("OPEN_BATCH_REQUEST"));
                showBatchCodeDialog(getIntent().getStringExtra("OPEN_BATCH_REQUEST"));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        // Runs last, after views are bound and the presenter is attached, because presenter
        // callbacks such as onTabsLoaded use those views.
        presenter.onViewCreated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pause and destroy post the same code 1, so subscribers on the primary bus cannot tell
        // these two apart by code.
        System.out.println("OUTDATE destroy");
        ((ValmeraApplication) getContext().getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(1));
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("OUTDATE pause");
        ((ValmeraApplication) getContext().getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("OUTDATE resume");
        ((ValmeraApplication) getContext().getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(3));
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("OUTDATE stop");
        ((ValmeraApplication) getContext().getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(2));
    }

    @Override
    public Presenter<ParentHomeView> getPresenter() {
        return presenter;
    }

    /**
     * Forwards only when the visible page is the profile page; otherwise the change is dropped.
     * The cast assumes every pager item is a BaseFragment.
     */
    @Override
    public void onProfileTabChanged(String tabTitle) {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ProfileFragment)
            ((ProfileFragment) fragment).onProfileUpdated(tabTitle);
    }

    /**
     * Builds a new adapter on each call and adds one page per tab, in list order. Menu items are
     * added only for the first five tabs, and the menu itself is not cleared here.
     */
    @Override
    public void onTabsLoaded(ArrayList<BottomTabs> bottomTabs, FixedModel fixedModel) {
        this.bottomTabs = bottomTabs;
        pagerAdapter = new BatchDetailsPagerAdapter(getSupportFragmentManager());
        Menu menu = bottomNavigationView.getMenu();
        for (BottomTabs tabs : bottomTabs) {
            // Looks up a fragment that the FragmentManager may still hold for the next pager
            // position, for example after recreation, so that it is reused rather than duplicated.
            // A new fragment is created only when none is found.
            Fragment fragment = BatchDetailsPagerAdapter.findFragment(getSupportFragmentManager(),
                    viewPager.getId(), pagerAdapter.getCount());
            if (fragment == null) {
                switch (tabs.getScreen()) {
                    case "SCREEN_STORE":
                        fragment = StoreFragment.Companion.newInstance(tabs.getQuery(), false);
                        break;
                    case "SCREEN_CHATS":
                        fragment = ChatsListFragment.newInstanceWithMessage(chatMessage);
                        break;

                    case "SCREEN_HOME":
                        fragment = HomeFragment.Companion.newInstance(tabs.getQuery(), fixedModel, false);
                        break;
                    case "SCREEN_BATCHES":
                        fragment = BatchesFragment.newInstance(batchCode, tabName);
                        break;
                    case "SCREEN_REPORTS":
                        fragment = StudentDashboardFragment.newInstance();
                        break;
                    case "SCREEN_TIMETABLE":
                        fragment = TimeTableFragment.newInstance();
                        break;

                    case "SCREEN_PROFILE":
                        fragment = ProfileFragment.FACTORY.newInstance(getPresenter().getUser().getId(), "");
                        break;
                    case "SCREEN_STORE_OLD":
                        fragment = OldStoreFragment.Companion.newInstance("");
                        break;

                    // Unknown screen keys still get a page, which keeps pager positions aligned
                    // with bottomTabs indexes.
                    default:
                        fragment = new DefaultFragment();
                        break;
                }
            }

            // Registers the page under its screen key. The menu listener later finds the page by
            // this name through getPosition.
            pagerAdapter.addFragment(fragment, tabs.getScreen());

            // Tabs after the fifth get a pager page but no menu item. Other methods check
            // menu.size() before using an index for that reason.
            if (menu.size() < 5) {
                // The item id comes from the TabScreen value of the screen. loadTabIcon,
                // setSelectedItemId and the selection listener all use this id to find the item or
                // map it back to a screen.
                menu.add(Menu.NONE, Analytics.TabScreen.getInstance(tabs.getScreen()).getValue(), Menu.NONE, tabs.getName()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // The first tab starts out selected, so it shows its selected icon
                loadTabIcon(menu.size() == 1 ? tabs.getSelectedImageUrl() : tabs.getImageUrl(), Analytics.TabScreen.getInstance(tabs.getScreen()).getValue());

                // Child 0 of the BottomNavigationView is taken as its menu view, which holds one
                // item view per menu item in order.
                BottomNavigationMenuView bottomNavigationMenuView =
                        (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                // This takes the item view just added, so a "new" badge is attached to the tab
                // that carries the flag.
                BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(menu.size() - 1);

                // isNew() is an int flag compared against the YES value of Analytics.YesNo.
                if (tabs.isNew() == Analytics.YesNo.YES.getValue()) {
                    View badge = LayoutInflater.from(this)
                            .inflate(R.layout.view_new_badge, bottomNavigationMenuView, false);
                    v.addView(badge);
                }

                // Adds a visible green badge. Because this happens right after the item is added,
                // the tab's index is already inside the menu.
                if (StringUtils.isTrue(tabs.isHighlighted())) {
                    highlightTab(tabs);
                }
            }
        }


        viewPager.setAdapter(pagerAdapter);
        // Sets the offscreen limit to the page count, so every tab fragment stays alive and keeps
        // its state while the user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        // Must come after setAdapter, because it registers listeners that read pagerAdapter and
        // may select a tab right away.
        setupNavigation();
        // The FAB is hidden when the first shown page is home, store, old store or profile. For
        // other screens its visibility is left as it was.
        if (bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_HOME")
                || bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE")
                || bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE_OLD")
                || bottomTabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_PROFILE")) {
            fab_home.hide();
        }
        // setAdapter does not fire onPageSelected for the first page shown, so that page's data is
        // loaded explicitly here. Errors are logged.
        try {
            BaseFragment fragment = ((BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem()));
            if (fragment != null)
                fragment.loadData();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Relies on bottomTabs order matching menu order, so the tab's list index is its menu index.
     * indexOf picks the first equal element, and a tab missing from the list would give -1, which
     * makes getItem fail.
     */
    public final void highlightTab(BottomTabs tabs) {
        int selected = bottomTabs.indexOf(tabs);
        Menu menu = bottomNavigationView.getMenu();
        MenuItem editItem = menu.getItem(selected);
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(editItem.getItemId());
        badge.setVisible(true);
        badge.setBackgroundColor(Color.GREEN);
    }

    /**
     * Loads the URL as a bitmap capped at 48 px and sets it as the icon of the menu item with
     * itemId. applyDefaultRequestOptions changes the defaults of the shared RequestManager, not
     * only of this request.
     */
    public final void loadTabIcon(String link, int itemId) {
        final RequestManager glideApp = Glide.with(getBaseContext());
        RequestOptions requestOptions = new RequestOptions().override(48);
        glideApp.applyDefaultRequestOptions(requestOptions);
        RequestBuilder<Bitmap> requestBuilder = glideApp.asBitmap();
        requestBuilder.load(link);
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Glide delivers to SimpleTarget callbacks on the main thread, so the menu can be
                // changed here directly.
                bottomNavigationView.getMenu().findItem(itemId).setIcon(new BitmapDrawable(getResources(), resource));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Retry the icon load once
                final RequestManager glideApp = Glide.with(getBaseContext());
                RequestBuilder<Bitmap> requestBuilder = glideApp.asBitmap();
                requestBuilder.load(link);
                // The retry target has no failure handler, so if the second attempt also fails the
                // item keeps whatever icon it had.
                requestBuilder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bottomNavigationView.getMenu().findItem(itemId).setIcon(new BitmapDrawable(getResources(), resource));
                    }
                });
            }
        });
    }

    /**
     * On the batches page it records the add-icon action and opens batch adding. On the chats page
     * it calls onEmptyHook. The screen event is always sent, and its attributes are empty for any
     * other page.
     */
    @Override
    public void onFabAction() {
        try {
            HashMap<String, Object> eventAttributes = new HashMap<>();
            Fragment activeFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (activeFragment instanceof BatchesFragment) {
                eventAttributes.put("fromScreen", "BATCHES");
                HashMap<String, Object> actionAttributes = new HashMap<>();
                AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
                actionAttributes.put("ACTION", "Batch add icon click");
                tracker.trackAction(actionAttributes, this);
                ((BatchesFragment) activeFragment).onAddClicked();
            } else if (activeFragment instanceof ChatsListFragment) {
                eventAttributes.put("fromScreen", "CHAT");
                ((ChatsListFragment) activeFragment).onEmptyHook();
            }
            ActionTracker.Analytics.trackScreen(this, eventAttributes);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    @Override
    public void proceedAfterPermissions() {
        presenter.onPermissionsGranted();
    }

    /**
     * Logs the analytics event matching the given name, if there is one.
     *
     * @param screen event name
     */
    public final void logStoreVisit(String screen) {
        // Only "visited_store" maps to an event name. Any other value leaves event null, and
        // nothing is logged.
        String event = null;
        switch (screen) {
            case "visited_store":
                event = "visited_store";
                break;

            default:
                break;
        }

        if (event != null)
            EventLogger.logEvent(this, event, null);
    }

    /**
     * Builds the survey URL from the hash plus tracking parameters and fetches it with
     * RetrieveSPageTask. When the response has an open collector, the feedback fragment is stored
     * in the static ValmeraApplication.feedbackFragment for SMSurveyActivity, which is then
     * started with the hash.
     */
    public final void fetchSurvey(final String surveyHash) {
        final String surveyUrl = SMNetworkUtils.buildURL(surveyHash, buildTrackingParams());
        new RetrieveSPageTask() {
            @Override
            public void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        JSONObject surveyStatus = jsonObject.getJSONObject("survey_status");
                        // The "html" value of the response is passed to
                        // SMFeedbackFragment.newInstance as the theme argument.
                        String theme = jsonObject.getString("html");
                        boolean isClosed = surveyStatus.getBoolean("collector_closed");
                        if (!isClosed) {
                            ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance(surveyUrl, theme, true);
                            startActivity(new Intent(StudentHomeActivity.this, SMSurveyActivity.class).putExtra("PARAM_SURVEY_MONKEY_HASH", surveyHash));

                        } else {
                            // A closed collector or a null response clears the shared fragment, so
                            // no stale survey is shown. A JSONException leaves the field as it
                            // was.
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
     * The dialog is prefilled with the given code. Cancel clears the error and closes the dialog.
     * Submit acts only on a non-empty code, so an empty submit leaves the dialog open with no
     * message.
     */
    public void showBatchCodeDialog(String batchCode) {
        final BatchCodeDialog dialog = BatchCodeDialog.newInstance("Enter batch code", "Cancel", "OK", "Batch Code", false, batchCode);
        dialog.setListener(new BatchCodeListener() {
            @Override
            public void onCancel(String bCode) {
                dialog.setError("");
                dialog.dismiss();
            }

            @Override
            public void onSubmit(String bCode) {
                if (!TextUtils.isEmpty(bCode)) {
                    dialog.setError("");
                    hideKeyboard();
                    // The code is lowercased before it reaches the presenter, so "AbC12" is sent
                    // as "abc12".
                    presenter.onBatchCodeEntered(bCode.toLowerCase());
                    dialog.dismiss();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), BatchCodeDialog.TAG);
    }


    /**
     * Each key is put in its own try block, so a failure drops only that key. If getUser throws,
     * userBaseModel stays null and every user-based put fails, which leaves only orgCode, orgId
     * and isTutorPremium. Values are strings, except orgCode, which is put as returned.
     */
    public final JSONObject buildTrackingParams() {
        UserBaseModel userBaseModel = null;

        try {
            userBaseModel = presenter.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId", String.valueOf(userBaseModel.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("email", String.valueOf(userBaseModel.getEmail()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("orgCode", presenter.getOrganization().getOrgCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("orgId", String.valueOf(presenter.getOrganization().getOrgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Encodes the premium flag as the string "1" or "0".
            jsonObject.put("isTutorPremium", String.valueOf(presenter.isPremiumTutor() ? 1 : 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String userType = "TUTOR";
            // Type 1 maps to "STUDENT", type 2 to "PARENT", and any other type keeps "TUTOR".
            switch (userBaseModel.getType()) {
                case 1:
                    userType = "STUDENT";
                    break;
                case 2:
                    userType = "PARENT";
                    break;
            }
            jsonObject.put("userType", userType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Drop the three-character country prefix
            jsonObject.put("phoneNo", userBaseModel.getMobile().substring(3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Called on every page change. It reloads chats and resets the timetable state, and leaves
     * batches and all other pages untouched.
     */
    public void resetTabs() {

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (!(fragment instanceof BatchesFragment)) {
                if (fragment instanceof ChatsListFragment)
                    ((ChatsListFragment) fragment).reloadChats();
                else if (fragment instanceof TimeTableFragment)
                    ((TimeTableFragment) fragment).resetState();
            }
        }
    }

    public final void selectTabForScreen() {

        // Posted to the pager's queue so it runs after the current pass, once the menu items from
        // onTabsLoaded exist.
        viewPager.post(() -> {
            if (bottomTabs != null && !bottomTabs.isEmpty()) {
                int selectedIndex = -1;
                for (int i = 0; i < bottomTabs.size(); i++) {
                    BottomTabs tabs = bottomTabs.get(i);
                    // Picks the first tab whose screen equals tabName, ignoring case. A fragment
                    // TAG set by initDrawer selects a tab only if some screen key is equal to it.
                    if (tabs.getScreen() != null && tabs.getScreen().equalsIgnoreCase(tabName)) {
                        selectedIndex = i;
                        break;
                    }
                }
                // Fall back to the old store tab when the new one is not present
                if (selectedIndex == -1 && tabName.equalsIgnoreCase("SCREEN_STORE")) {
                    // This loop has no break, so if several old store tabs exist the last one
                    // wins. Callers must make sure tabName is not null, or equalsIgnoreCase
                    // throws.
                    for (int i = 0; i < bottomTabs.size(); i++) {
                        BottomTabs tabs = bottomTabs.get(i);
                        if (tabs.getScreen() != null && tabs.getScreen().equalsIgnoreCase("SCREEN_STORE_OLD")) {
                            selectedIndex = i;
                        }
                    }
                }

                // Tabs past the menu size have no item to select. setSelectedItemId fires the
                // selection listener, which moves the pager.
                if (selectedIndex != -1 && selectedIndex < bottomNavigationView.getMenu().size()) {
                    int menuItemId = Analytics.TabScreen.getInstance(bottomTabs.get(selectedIndex).getScreen()).getValue();
                    bottomNavigationView.setSelectedItemId(menuItemId);
                }
            } else {
                ErrorLogger.logException(new Exception("Error: Can't navigate to specific tab as tabs are empty"));
            }
        });
    }

    /**
     * Injection must come before onAttach, since presenter is null until inject runs. The
     * ButterKnife unbinder is handed to the base class through setUnbinder.
     */
    public final void initComponents() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Adds the page and menu listeners, then handles a requested tab and either a survey hash or
     * the org info load. A second call adds a second page-change listener.
     */
    public void setupNavigation() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            @SuppressLint("RestrictedApi")
            public void onPageSelected(int position) {
                // Restore the unselected icon of the previously selected tab
                if (selectedTabIndex < bottomNavigationView.getMenu().size())
                    loadTabIcon(bottomTabs.get(selectedTabIndex).getImageUrl(), Analytics.TabScreen.getInstance(bottomTabs.get(selectedTabIndex).getScreen()).getValue());
                selectedTabIndex = position;
                // Side effects run for every page change: other tabs are reset, search is cleared,
                // and leaving home posts code 5.
                resetTabs();
                clearSearch();
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(position);
                if (!(fragment instanceof HomeFragment)) {
                    ((ValmeraApplication) getContext().getApplicationContext()).getEventBusPrimary().post(new OutdateEvent(5));
                }
                // selectedTabIndex now equals position, so this hides any chat badge on the tab
                // just opened.
                setBadgeVisible(selectedTabIndex, false);
                // Only the batches page shows the FAB. Pages not listed, such as the timetable or
                // default page, keep the FAB state left by the previous page.
                if (fragment instanceof BatchesFragment) {
                    ((BatchesFragment) fragment).onTabSelected();
                    fab_home.show();
                } else if (fragment instanceof ChatsListFragment) {
                    ((ChatsListFragment) fragment).listenForHomeSearch();
                    fab_home.hide();
                    sendChatListOpenEvent();
                } else if (fragment instanceof StudentDashboardFragment) {
                    ((StudentDashboardFragment) fragment).openReports();
                    fab_home.hide();
                } else if (fragment instanceof HomeFragment) {
                    fab_home.hide();
                } else if (fragment instanceof StoreFragment) {
                    fab_home.hide();
                    logStoreVisit("visited_store");
                } else if (fragment instanceof ProfileFragment) {
                    fab_home.hide();
                }

                // Data loads lazily on the first visit, and only once the fragment is attached.
                // Pages already loaded are not reloaded here.
                if (!fragment.isDataLoaded()) {
                    if (fragment.isAdded()) {
                        fragment.loadData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        if (tabName != null) {
            selectTabForScreen();
        }

        // When the survey extra is present, org info is not loaded here, even if the hash is
        // empty.
        if (getIntent().hasExtra("PARAM_SURVEY_HASH")) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("PARAM_SURVEY_HASH"))) {
                onSurveyHash(getIntent().getStringExtra("PARAM_SURVEY_HASH"));
            }
        } else {
            presenter.loadOrgInfo(getResources().getString(R.string.valmera_org_code), this);
        }

        // Maps the item id back to its TabScreen and moves the pager to the page registered under
        // that screen name. The resulting onPageSelected restores the old tab's plain icon, and
        // this loop then requests the selected icon of the chosen tab.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            HashMap<String, Object> eventAttributes = new HashMap<>();
            Analytics.TabScreen tabScreen = Analytics.TabScreen.getInstance(item.getItemId());
            viewPager.setCurrentItem(pagerAdapter.getPosition(tabScreen.getName()), true);

            for (BottomTabs tabs : bottomTabs) {
                if (tabs.getScreen() != null && tabs.getScreen().equals(tabScreen.getName())) {
                    loadTabIcon(tabs.getSelectedImageUrl(), item.getItemId());
                    break;
                }
            }

            switch (tabScreen) {
                case STORE:
                    Analytics.logEvent(this, "Store click tutor");
                    break;
                case CHATS:
                    Analytics.logEvent(this, "Chats tab click");
                    break;
                case HOME:
                    Analytics.logEvent(this, "Home Tab click");
                    break;
                case BATCHES:
                    Analytics.logEvent(this, "Batches tab click");
                    break;
                case REPORTS:
                    Analytics.logEvent(this, "Reports tab click");
                    break;
                default:
                    break;
            }
            // The click event is sent with an empty attribute map. Returning true lets the
            // navigation view mark the item as selected.
            ActionTracker.Analytics.trackClick(this, eventAttributes);
            return true;
        });
    }

    /**
     * Indexes without a menu item are ignored. The badge is created on first use and recolored
     * green on every call, whether it is shown or hidden.
     */
    public final void setBadgeVisible(int selectedIndex, boolean badgeShown) {
        Menu menu = bottomNavigationView.getMenu();
        if (selectedIndex >= menu.size())
            return;
        MenuItem editItem = menu.getItem(selectedIndex);
        int itemId = editItem.getItemId();
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(itemId);
        badge.setVisible(badgeShown);
        badge.setBackgroundColor(Color.GREEN);
    }

    @Override
    public void onProfileImageUpdated() {
        loadProfileImage();
    }

    /**
     * Like onProfileTabChanged, this forwards only when the profile page is visible.
     */
    @Override
    public void onProfileToggle(boolean toggle) {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof ProfileFragment)
            ((ProfileFragment) fragment).setProfileToggle(toggle);
    }

    /**
     * True only while the chats page is the visible page.
     */
    @Override
    public boolean shouldListenForHomeSearch() {
        return isChatsTabSelected();
    }

    @Override
    public boolean isChatsTabSelected() {
        return (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ChatsListFragment;
    }

    @Override
    public void setToolbarItems(ArrayList<ToolbarItem> tmp) {
    }

    @Override
    public ArrayList<BottomTabs> getBottomTabs() {
        return bottomTabs;
    }

    @Override
    public void saveBlockedPackages(ArrayList<String> packages) {
        // Stores the list as one JSON array string under "packages". Each call replaces the
        // previous list, and apply() writes asynchronously.
        SharedPreferences sPref = getSharedPreferences("blocked_packages", MODE_PRIVATE);
        String json = new Gson().toJson(packages);
        sPref.edit().putString("packages", json).apply();
    }

    @Override
    public void onSurveyHash(String surveyHash) {
        // Null or blank hashes are ignored. Surveys load only on API 21 and above, and only after
        // the presenter accepts the hash.
        if (surveyHash != null && !surveyHash.trim().isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (presenter.isSurveyHashValid(surveyHash)) {
                    fetchSurvey(surveyHash);
                }
            }
        }
    }

    @Override
    public void openCategoryIfNeeded() {
        ValmeraApplication application = (ValmeraApplication) getApplication();
        // A one-shot flag on the application object. It is cleared before the category screen
        // starts, so later calls do nothing until it is set again.
        if (application.isInitialized) {
            application.isInitialized = false;
            startActivity(new Intent(getContext(), CategoryActivity.class));
        }
    }

    /**
     * Reads deep-link targets from the launch intent. A non-empty "PARAM_TAB_NAME" wins and skips
     * notification handling. Otherwise the notification "type" sets batchCode from
     * "param_json_object" and tabName to the target fragment TAG. Offline payments instead open
     * payments and leave both fields as they are.
     */
    @Override
    public void initDrawer() {
        try {

            if (getIntent() != null) {
                tabName = getIntent().getStringExtra("PARAM_TAB_NAME");

                if (!TextUtils.isEmpty(tabName)) {
                    return;
                }

                String type = getIntent().getStringExtra("type");

                if (type != null) {
                    if (type.equals(Analytics.NotificationType.BATCH_ANNOUNCEMENT.getValue())) {
                        // optString yields an empty string when "batchCode" is missing. A missing
                        // or malformed payload throws, and the exception is caught and printed
                        // below.
                        JSONObject param = new JSONObject(getIntent().getStringExtra("param_json_object"));
                        batchCode = param.optString("batchCode");
                        tabName = AnnouncementHistoryFragment.TAG;
                    } else if (type.equals(Analytics.NotificationType.OFFLINE_PAY.getValue())) {
                        openPayments();
                    } else if (type.equals(Analytics.NotificationType.BATCH_ATTENDANCE.getValue()) || type.equals(Analytics.NotificationType.CLASS_FEEDBACK.getValue())) {
                        JSONObject param = new JSONObject(getIntent().getStringExtra("param_json_object"));
                        batchCode = param.optString("batchCode");
                        tabName = StudentAttendanceFragment.TAG;
                    } else if (type.equals(Analytics.NotificationType.TEST_MARKS.getValue())) {
                        JSONObject param = new JSONObject(getIntent().getStringExtra("param_json_object"));
                        batchCode = param.optString("batchCode");
                        tabName = BatchDetailsTestsFragment.TAG;
                    } else if (type.equals(Analytics.NotificationType.BATCH_TEST.getValue())) {
                        JSONObject param = new JSONObject(getIntent().getStringExtra("param_json_object"));
                        batchCode = param.optString("batchCode");
                        tabName = BatchDetailsTestsFragment.TAG;
                    } else if (type.equals(Analytics.NotificationType.BATCH_TIMING.getValue())) {
                        JSONObject param = new JSONObject(getIntent().getStringExtra("param_json_object"));
                        batchCode = param.optString("batchCode");
                        // Batch timing notifications set a batch but clear tabName, so no specific
                        // tab is requested.
                        tabName = null;
                    } else if (type.equals(Analytics.NotificationType.RESOURCE_ADDED.getValue())) {
                        JSONObject param = new JSONObject(getIntent().getStringExtra("param_json_object"));
                        batchCode = param.optString("batchCode");
                        tabName = ResourcesFragment.TAG;
                    }
                }

            }
        } catch (Exception e) {
            AppLog.log("Handle notification ERROR : ");
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalSocketEvent(GlobalSocketEvent socketEvent) {
        super.onGlobalSocketEvent(socketEvent);
        // Only chat "message" events count, with context and type compared ignoring case. The
        // badge is shown on the chats tab unless that tab is the one selected, and setBadgeVisible
        // ignores a chats tab that has no menu item.
        if (socketEvent.getContext() != null && socketEvent.getContext().equalsIgnoreCase("chat") && socketEvent.getType() != null) {
            if (socketEvent.getType().equalsIgnoreCase("message")) {
                int idx = indexOfTab("SCREEN_CHATS", bottomTabs);
                if (StringUtils.isValidIndex(idx) && idx != selectedTabIndex) {
                    setBadgeVisible(idx, true);
                }
            }
        }
    }
}
