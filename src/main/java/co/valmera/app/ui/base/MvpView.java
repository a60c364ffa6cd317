/*
 * Lists what a presenter may call on its screen: progress and keyboard control, messages and
 * toasts, context access, refresh and event callbacks, and fee, socket and logout notifications.
 * showLoading and hideLoading only forward to showProgress and hideProgress, so a screen
 * implements progress once. Hooks with an empty default are optional, and a screen that doesn't
 * override one ignores that notification without error.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.feerecord.FeeRecordModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;

import java.util.ArrayList;

/**
 * What a presenter may ask of its screen. BaseActivity answers all of it; the hooks with a body
 * here are the ones a screen overrides only when it cares.
 */
public interface MvpView {

    void showProgress();

    void hideProgress();

    boolean isLoading();

    /**
     * Overriding showProgress covers both paths; overriding only showLoading would leave direct
     * calls to showProgress unchanged.
     */
    default void showLoading() {
        showProgress();
    }

    default void hideLoading() {
        hideProgress();
    }

    void hideKeyboard();

    boolean isNetworkAvailable();

    void navigateToLogin();

    void onError(String message);

    void showError(int resId);

    void showMessage(String message);

    void showMessage(int resId);

    void showToast(String message);

    void showToast(int resId);

    Context getContext();

    Application getApplicationInstance();

    Integer getOrgId();

    void onBundleReceived(Bundle bundle, String message);

    void onEventHandled();

    void onFinished();

    void onRefresh();

    void onRefreshed();

    void clearNotifications();

    void resumeDownloads();

    void onFeeSettingsLoaded(FeeSettingsModel model);

    void saveBlockedPackages(ArrayList<String> packages);

    void handleLeadResponse(CreateLeadResponse response);

    void onSocketEvent(GlobalSocketEvent event);

    default void onOrganizationDetailsUpdated() {
    }

    default void onTaxSettingsUpdated() {
    }

    default void onFeeSettingsFailed() {
    }

    default void onInstalmentDetailsLoaded(FeeRecordModel instalmentDetails) {
    }

    default void onApiError(Bundle dataBundle, String apiTag) {
    }

    default void onGlobalSocketEvent(GlobalSocketEvent event) {
    }

    default void onUserLoggedOut() {
    }

    default void finishLogout() {
    }
}
