/*
 * Holds the state of a tutor's batch details screen in three LiveData streams. The batch and tabs
 * streams move from loading to success or error as their requests finish; the survey stream has no
 * loading step and gets a success only when a hash is found. Requests run on the io scheduler, are
 * observed on ui and are added to the composite disposable. The permission checks read the data
 * manager's stored user, tutor and organisation values. shouldShowSurvey remembers the last hash
 * it accepted, so a survey is offered once per view model.
 */
package co.valmera.app.ui.tutors.batches;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * A tutor's batch details screen: the batch, the order of its tabs, and a survey waiting for the
 * tutor (its hash is the "share message"); plus what the signed-in tutor may do with the batch.
 */
public class BatchDetailsViewModel extends BaseViewModel {

    private final MutableLiveData<Resource<BatchList>> batch = new MutableLiveData<>();
    private final MutableLiveData<Resource<BatchTabsOrderSettings>> tabsOrder = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> shareMessage = new MutableLiveData<>();
    /**
     * Null until the screen calls setActivityComponent.
     */
    private ActivityComponent component;
    /**
     * The last hash shouldShowSurvey accepted; it is kept only in memory.
     */
    private String lastSurveyHash;

    public BatchDetailsViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }

    public LiveData<Resource<BatchList>> batchLiveData() {
        return batch;
    }

    public LiveData<Resource<BatchTabsOrderSettings>> tabsOrderLiveData() {
        return tabsOrder;
    }

    public LiveData<Resource<String>> shareMessageLiveData() {
        return shareMessage;
    }

    /** The screen's injector, handed over by the screen (its fragments inject through it). */
    public ActivityComponent activityComponent() {
        return component;
    }

    public void setActivityComponent(ActivityComponent component) {
        this.component = component;
    }

    public void fetchBatch(String batchCode) {
        batch.setValue(Resource.Companion.loading());
        compositeDisposable.add(dataManager.getTutorBatchDetails(batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> batch.setValue(Resource.Companion.success(response.getData())),
                        error -> batch.setValue(Resource.Companion.error(error))));
    }

    /** The order (and on/off state) of the batch's tabs. */
    public void fetchBatchTabsSettings(String batchCode) {
        tabsOrder.setValue(Resource.Companion.loading());
        // A null batch code is sent as an empty string.
        compositeDisposable.add(dataManager.getBatchTabsOrder(batchCode == null ? "" : batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> tabsOrder.setValue(Resource.Companion.success(response)),
                        error -> tabsOrder.setValue(Resource.Companion.error(error))));
    }

    /** Once the tabs are built: a survey waiting for the tutor, if any, is the share message. */
    public void fetchTabsOrder(String batchCode) {
        compositeDisposable.add(dataManager.getPendingSurvey(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // Unless data is a JSON object with a non-null surveyHash, nothing is posted,
                    // so observers see only a hash or an error.
                    JsonObject data = response.get("data") != null && response.get("data").isJsonObject()
                            ? response.getAsJsonObject("data") : null;
                    if (data != null && data.has("surveyHash") && !data.get("surveyHash").isJsonNull()) {
                        shareMessage.setValue(Resource.Companion.success(data.get("surveyHash").getAsString()));
                    }
                }, error -> shareMessage.setValue(Resource.Companion.error(error))));
    }

    /** A survey is shown once, and only for a well-formed hash. */
    public boolean shouldShowSurvey(String surveyHash) {
        // The hash needs at least four letters, digits, underscores or hyphens. For example,
        // "ab_12" passes, while "ab" and "a b c" fail. Repeating the last accepted hash returns
        // false, and a different valid hash replaces it.
        if (TextUtils.isEmpty(surveyHash) || !surveyHash.matches("[A-Za-z0-9_-]{4,}") || surveyHash.equals(lastSurveyHash)) {
            return false;
        }
        lastSurveyHash = surveyHash;
        return true;
    }

    public UserBaseModel currentUser() {
        // A new model is built from the stored values on every call.
        UserBaseModel user = new UserBaseModel();
        user.setId(dataManager.getUserId());
        user.setName(dataManager.getName());
        user.setEmail(dataManager.getEmail());
        user.setMobile(dataManager.getMobile());
        user.setType(dataManager.getUserType());
        return user;
    }

    /** The organisation's details as last saved; null before they are loaded. */
    public OrganizationDetails organizationDetails() {
        String json = dataManager.getOrganizationDetailsJson();
        // The saved JSON is parsed again on every call.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, OrganizationDetails.class);
    }

    /** The batch's owner is the signed-in tutor. */
    public boolean isOwner(Integer ownerId) {
        // Null and -1 are never the owner; any other id must equal the stored tutor id.
        return ownerId != null && ownerId != -1 && ownerId == dataManager.getTutorId();
    }

    public boolean isTutorPremium() {
        // The comparison ignores case, so "Premium" also counts.
        return "premium".equalsIgnoreCase(dataManager.getPremiumType());
    }

    /** Batch timings are the tutor's to edit (not a caretaker's). */
    public boolean hasTimingsAccess() {
        // Compares the stored user type with the TUTOR value of Analytics.UserType.
        return dataManager.getUserType() == Analytics.UserType.TUTOR.getValue();
    }

    /** The organisation has the resources feature. */
    public boolean hasResourcesAccess() {
        OrganizationDetails organization = organizationDetails();
        // With no saved details, access is granted. Otherwise only a NO value denies it, and any
        // other value allows it.
        return organization == null || organization.getIsResourcesFeature() != Analytics.YesNo.NO.getValue();
    }

    /** The selected days of a timings form as the batch's timings (day number, start, end). */
    public java.util.ArrayList<Timing> formatTimings(java.util.ArrayList<Day> days) {
        java.util.ArrayList<Timing> timings = new java.util.ArrayList<>();
        for (Day day : days) {
            // Unselected days are dropped, and the selected ones keep their input order.
            if (day.isSelected) timings.add(new Timing(day.getDayNumber(), day.getDayStartTime(), day.getDayEndTime()));
        }
        return timings;
    }
}
