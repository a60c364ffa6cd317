/*
 * Declares what a home presenter drives on its view: user details, tabs, toolbar, surveys, the
 * category prompt and profile image updates, plus one question the view answers about its selected
 * tab.
 */
package co.valmera.app.ui.main.home;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * A home screen (the student's and parent's, or the tutor's): its bottom tabs, toolbar items and
 * drawer, built from the signed-in user's details and the organisation's.
 */
public interface ParentHomeView extends MvpView {

    /** The signed-in user's details, fresh from the server (BaseHomeActivity shows them). */
    void handleLoginDetails(UserLoginDetails userLoginDetails);

    /** The home's bottom tabs, with the subscription card shown over them (null: none). */
    void onTabsLoaded(ArrayList<BottomTabs> bottomTabs, FixedModel fixedModel);

    /**
     * Called with the organisation's toolbar items after its details load; Presenter calls it only
     * with a non-null list.
     */
    void setToolbarItems(ArrayList<ToolbarItem> toolbarItems);

    /** A survey waits for the user. */
    void onSurveyHash(String surveyHash);

    /** The organisation asks new users to choose their study categories. */
    void openCategoryIfNeeded();

    /**
     * Called right after fresh user details are shown, once the new image URL has been stored.
     */
    void onProfileImageUpdated();

    boolean isChatsTabSelected();
}
