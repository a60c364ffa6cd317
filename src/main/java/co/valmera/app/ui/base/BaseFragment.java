/*
 * Base fragment that forwards the MvpView calls a presenter makes to its host activity when that
 * host is an MvpView, and drops them while the fragment is detached. It runs setupViews once per
 * created view, either from setupUi inside onCreateView or from onViewCreated, with viewSetUp as
 * the guard that onDestroyView clears. Permission requests go out through PermissionManager and
 * come back through onPermissionResult. The dataLoaded and loading flags hold the page's own state
 * alongside the host's.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.utils.NetworkUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

/**
 * Base for the screens' fragments. What a presenter asks of the screen (progress, messages,
 * keyboard, network, login) is passed on to the host activity, which is a BaseActivity and so
 * answers MvpView; the screen hooks (onRefresh, onFinished ...) are the fragment's own and do
 * nothing unless a fragment overrides them. It also keeps the lazy-loading state of a tab page.
 */
public abstract class BaseFragment extends Fragment implements MvpView {

    /**
     * Filled by field injection, so it stays null until the fragment has been injected.
     */
    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * Unbound only in onDestroy, not when just the view is destroyed.
     */
    public Unbinder unbinder;

    /** Set once a page has fetched its data; pagers call loadData only while it is false. */
    public boolean dataLoaded;

    /** Set while the fragment shows a loading state of its own (onShowLoading/onHideLoading). */
    public boolean loading;

    /** Whether setupViews has run for the current view, so it runs once per view. */
    private boolean viewSetUp;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fragments that call setupUi from onCreateView have set up their views already.
        if (!viewSetUp) {
            viewSetUp = true;
            setupViews(view);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that the next view made for this fragment, such as when it returns from the
        // back stack, gets setupViews again.
        viewSetUp = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The null check and the reset make a second onDestroy, or one where setUnbinder never
        // ran, do nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Sets up the views of a freshly made view once it is bound and injected. It runs from
     * onViewCreated, or earlier when the fragment calls setupUi itself.
     */
    public void setupViews(View view) {
    }

    /**
     * Runs setupViews for this root now, when the fragment has bound its views and attached its
     * presenter in onCreateView; onViewCreated then does not run it again.
     */
    public final void setupUi(ViewGroup rootView) {
        // The flag is set first so that the onViewCreated following this onCreateView skips
        // setupViews.
        viewSetUp = true;
        setupViews(rootView);
    }

    /** Loads the page's data; pagers call it the first time a page is shown. */
    public void loadData() {
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public void onShowLoading() {
        // Feeds isLoading, which reports true while either this flag or the host's own loading is
        // set.
        loading = true;
    }

    public void onHideLoading() {
        loading = false;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * The host activity, typed as the caller needs it (a BaseActivity for the screens). It is null
     * while the fragment is not attached.
     */
    @SuppressWarnings("unchecked")
    public <A extends FragmentActivity> A getBaseActivity() {
        // The cast is unchecked, so a wrong type shows up as a ClassCastException where the caller
        // assigns the result.
        return (A) getActivity();
    }

    /** The host screen's graph, which the fragments inject themselves from. */
    public ActivityComponent getFragmentComponent() {
        // Unlike the forwarding methods, this throws when the fragment is detached
        // (NullPointerException) or the host is not a BaseActivity (ClassCastException).
        return ((BaseActivity) getActivity()).getActivityComponent();
    }

    /** The host as MvpView, or null when the fragment is detached or the host is no MvpView. */
    @Nullable
    private MvpView getMvpHost() {
        FragmentActivity activity = getActivity();
        // instanceof is false for null, so a detached fragment yields null here and every
        // forwarding method below becomes a no-op.
        return activity instanceof MvpView ? (MvpView) activity : null;
    }

    /**
     * requireContext throws IllegalStateException when detached; on API 23 and up the manifest
     * name is mapped to a PermissionEnum before the check.
     */
    public boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionUtils.isGranted(requireContext(), PermissionEnum.fromManifestPermission(permission));
    }

    /**
     * Asks the platform for the permissions; the answer comes to onPermissionResult with the same
     * request code. The host activity passes the platform's result on to PermissionManager.
     */
    public void askPermissions(final int requestCode, PermissionEnum... permissions) {
        // The callback compares counts: asking for camera and storage with only camera granted
        // gives 1 against 2, so onPermissionResult gets false. requireActivity throws when the
        // fragment is detached.
        PermissionManager.Builder()
                .permission(permissions)
                .callback((granted, denied, permanentlyDenied, all) ->
                        onPermissionResult(requestCode, granted.size() == all.size()))
                .ask(requireActivity());
    }

    /** isGranted is true only when every permission asked for was granted. */
    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    public void showKeyboard() {
        // Only the view holding focus in the activity gets the keyboard, and nothing happens
        // without an activity or a focused view. This one is not forwarded to the host.
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void hideKeyboard() {
        // Like every forwarder below, this looks the host up fresh on each call, since the
        // fragment may have been detached since the last one.
        MvpView host = getMvpHost();
        if (host != null) {
            host.hideKeyboard();
        }
    }

    @Override
    public void showProgress() {
        MvpView host = getMvpHost();
        if (host != null) {
            host.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        MvpView host = getMvpHost();
        if (host != null) {
            host.hideProgress();
        }
    }

    @Override
    public boolean isLoading() {
        MvpView host = getMvpHost();
        // A loading state of the fragment's own wins even when the host is idle; with no host,
        // only the local flag counts.
        return loading || (host != null && host.isLoading());
    }

    @Override
    public boolean isNetworkAvailable() {
        MvpView host = getMvpHost();
        // With no MvpView host it checks connectivity itself, which still needs an attached
        // context because requireContext throws otherwise.
        return host != null ? host.isNetworkAvailable() : NetworkUtils.isConnected(requireContext());
    }

    @Override
    public void navigateToLogin() {
        MvpView host = getMvpHost();
        if (host != null) {
            host.navigateToLogin();
        }
    }

    @Override
    public void onError(String message) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.onError(message);
        }
    }

    @Override
    public void showError(int resId) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.showError(resId);
        }
    }

    @Override
    public void showMessage(String message) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.showMessage(message);
        }
    }

    @Override
    public void showMessage(int resId) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.showMessage(resId);
        }
    }

    @Override
    public void showToast(String message) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.showToast(message);
        }
    }

    @Override
    public void showToast(int resId) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.showToast(resId);
        }
    }

    @Override
    public Application getApplicationInstance() {
        // Goes through requireActivity, so unlike the forwarders this throws IllegalStateException
        // while detached.
        return requireActivity().getApplication();
    }

    @Override
    public Integer getOrgId() {
        MvpView host = getMvpHost();
        // Boxed, so that null can stand for having no host.
        return host != null ? host.getOrgId() : null;
    }

    @Override
    public void clearNotifications() {
        MvpView host = getMvpHost();
        if (host != null) {
            host.clearNotifications();
        }
    }

    @Override
    public void resumeDownloads() {
        MvpView host = getMvpHost();
        if (host != null) {
            host.resumeDownloads();
        }
    }

    @Override
    public void saveBlockedPackages(ArrayList<String> packages) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.saveBlockedPackages(packages);
        }
    }

    @Override
    public void handleLeadResponse(CreateLeadResponse response) {
        MvpView host = getMvpHost();
        if (host != null) {
            host.handleLeadResponse(response);
        }
    }

    @Override
    public void onBundleReceived(Bundle bundle, String message) {
    }

    @Override
    public void onEventHandled() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel model) {
    }

    @Override
    public void onSocketEvent(GlobalSocketEvent event) {
    }
}
