package co.valmera.app.ui.tutor.feemanagement.feerecord;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * What a new fee record is made of until the instalments screen takes it over: the students
 * picked (or all but some, under filters), the fee structure and the joining date; and the fee
 * settings (tax, EzCred EMI) of the tutor the record is for.
 */
public class FeeRecordPresenter<V extends FeeRecordView> extends BasePresenter<V> {

    private Calendar joiningCalendar = Calendar.getInstance();
    private FeeStructure selectedFeeStructure;
    private ArrayList<FeeStructure> selectableList;
    private ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>();
    private ArrayList<StudentBaseModel> unselectedStudents = new ArrayList<>();
    private int alSelected;
    private String selectedFilters;

    @Inject
    public FeeRecordPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The tutor the record is for: the one a payment caretaker acts for, else the user. */
    public int getUserId() {
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        return caretakerTutorId != -1 ? caretakerTutorId : getDataManager().getUserId();
    }

    /** Help videos are shown unless the organisation runs the lite app. */
    public boolean isHelpVideoEnabled() {
        OrganizationDetails details = getOrganizationDetails();
        return details == null || details.getIsAppLite() != Analytics.YesNo.YES.getValue();
    }

    public void setJoiningDate(Calendar calendar) {
        this.joiningCalendar = calendar;
    }

    public Calendar getJoiningCalendar() {
        return joiningCalendar;
    }

    public FeeStructure getSelectedFeeStructure() {
        return selectedFeeStructure;
    }

    public void setSelectedFeeStructure(FeeStructure feeStructure) {
        this.selectedFeeStructure = feeStructure;
    }

    /** The tutor's fee structures once loaded, else null. */
    public ArrayList<FeeStructure> getSelectableList() {
        return selectableList;
    }

    public void setSelectableList(ArrayList<FeeStructure> selectableList) {
        this.selectableList = selectableList;
    }

    public void setSelectedStudents(ArrayList<StudentBaseModel> students) {
        this.selectedStudents = students == null ? new ArrayList<>() : students;
    }

    public void setUnselectedStudents(ArrayList<StudentBaseModel> students) {
        this.unselectedStudents = students == null ? new ArrayList<>() : students;
    }

    /** 1 when every student (under the filters) is picked but the unselected ones. */
    public void setAlSelected(int alSelected) {
        this.alSelected = alSelected;
    }

    /** The student filters the pick was made under (batch ids, search). */
    public void setSelectedFilters(String selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    public ArrayList<StudentBaseModel> getLocalSelectedStudents() {
        return selectedStudents;
    }

    public ArrayList<StudentBaseModel> getLocalDeselectedStudents() {
        return unselectedStudents;
    }

    public int isLocalAllSelected() {
        return alSelected;
    }

    public String getLocalFilterString() {
        return selectedFilters;
    }

    /** Loads the tutor's fee structures, then lets the picker open. */
    public void openFeeStructureSelection(int tutorId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeStructures(tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    selectableList = response.getStructures() == null ? new ArrayList<>() : response.getStructures();
                    getView().onFeeStructuresFetched();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_STRUCTURES");
                }));
    }

    /** The settings of tutorId; the screen cannot go on without them. */
    @Override
    public void fetchFeeSettings(int tutorId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeSettings(getDataManager().getAccessToken(), tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (response.getFeeSettings() == null) {
                        getView().showToast("Set up the fee settings first !!");
                        getView().onFinishRequested();
                        return;
                    }
                    getDataManager().setTax(response.getFeeSettings().getTax());
                    getView().onFeeSettingsFetched(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_SETTINGS");
                    getView().onFinishRequested();
                }));
    }

    /** status: EzCreditStatus.ENABLED or DISABLED; the settings are loaded again afterwards. */
    public void turnOnEzCredit(int feeSettingsId, int status, int tutorId) {
        JsonObject body = new JsonObject();
        body.addProperty("id", feeSettingsId);
        body.addProperty("ezEMIAvailable", status);
        if (tutorId != getDataManager().getUserId()) {
            body.addProperty("caretakerTutorId", tutorId);
        }
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateFeeSettings(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    fetchFeeSettings(tutorId);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_EZ_EMI_STATUS");
                }));
    }

    /** Asks EzCred for a lead (for the organisation when studentId is null) and opens its link. */
    public void onEzCreditLearnMoreClicked(Integer studentId) {
        JsonObject body = new JsonObject();
        body.addProperty("studentId", studentId);
        getView().showLoading();
        compositeDisposable().add(getDataManager().createEzCreditLead(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().handleLeadResponse(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_EZ_CREDIT_LEAD");
                }));
    }
}
