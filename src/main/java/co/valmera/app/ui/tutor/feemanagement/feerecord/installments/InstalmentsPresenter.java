package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.tutor.fees.bank.BankDetails;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * A fee record and its instalments: a new one (id -1) built on the fee record screen, created
 * for the students picked there; or a saved one, loaded, updated or deleted. The token arguments
 * are the session's access token, which the data manager sends itself.
 */
public class InstalmentsPresenter<V extends InstalmentsView> extends BasePresenter<V> {

    private FeeRecord feeRecord;
    private boolean newRecord;
    private ArrayList<FeeRecordInstalment> instalments = new ArrayList<>();

    @Inject
    public InstalmentsPresenter(DataManager dataManager,
                                SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** When the tax rate is not known yet it is loaded, and the view told once it is. */
    @Override
    public void onAttach(V view) {
        super.onAttach(view);
        if (getTaxPercent() == -1) {
            loadTax();
        }
    }

    public String getToken() {
        return getDataManager().getAccessToken();
    }

    /** The tax rate in percent, or -1 while unknown. */
    public float getTaxPercent() {
        return getDataManager().getTax();
    }

    public FeeRecord getFeeRecord() {
        return feeRecord;
    }

    public void setFeeRecord(FeeRecord feeRecord) {
        this.feeRecord = feeRecord;
    }

    public boolean isNewRecord() {
        return newRecord;
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }

    public ArrayList<FeeRecordInstalment> getInstalments() {
        return instalments;
    }

    public void setInstalments(ArrayList<FeeRecordInstalment> instalments) {
        this.instalments = instalments == null ? new ArrayList<>() : instalments;
    }

    /** What the instalments add up to. */
    public double getInstalmentsTotal() {
        double total = 0;
        for (FeeRecordInstalment instalment : instalments) {
            total += instalment.getDiscountedAmount();
        }
        return total;
    }

    /** The record's fee after discount, which the instalments must add up to. */
    public double getTotalAmount() {
        return feeRecord.getDiscountedAmount();
    }

    public double getAmountPaid() {
        return feeRecord.getDiscountedAmountPaid();
    }

    /** The record's students' ids: the picked ones of a new record, else its student's. */
    public ArrayList<Integer> getStudentIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (feeRecord.getLocalSelectedStudents() != null) {
            for (StudentBaseModel student : feeRecord.getLocalSelectedStudents()) ids.add(student.getStudentId());
        } else if (feeRecord.getStudent() != null) {
            ids.add(feeRecord.getStudent().getStudentId());
        }
        return ids;
    }

    public PermissionEnum[] getPermissions(String... permissions) {
        PermissionEnum[] result = new PermissionEnum[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            result[i] = PermissionEnum.fromManifestPermission(permissions[i]);
        }
        return result;
    }

    public void fetchFeeRecord(String token) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeRecord(feeRecord.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (response.getFeeRecord() == null) {
                        getView().onFeeRecordLoadError();
                        return;
                    }
                    feeRecord = response.getFeeRecord();
                    getView().onInstalmentsRefresh();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_RECORD");
                    getView().onFeeRecordLoadError();
                }));
    }

    /** One record per student picked (all under the filters but the unpicked, when all are). */
    public void createFeeRecord(String token) {
        JsonObject body = recordJson();
        JsonObject students = new JsonObject();
        students.addProperty("isAllSelected", feeRecord.getLocalIsAllSelected());
        students.add("selected", studentIds(feeRecord.getLocalSelectedStudents()));
        students.add("deselected", studentIds(feeRecord.getLocalDeselectedStudents()));
        students.addProperty("batchIds", feeRecord.getLocalFilterString());
        body.add("students", students);
        body.addProperty("structureId", feeRecord.getStructureId());
        body.addProperty("dateOfJoining", feeRecord.getDateOfJoining());
        body.addProperty("numberOfInstalments", instalments.size());
        body.addProperty("taxType", feeRecord.getTaxType());
        body.addProperty("gstinType", feeRecord.getGstType());
        body.addProperty("handlingFeePayerType", feeRecord.getHandlingFeePayerType());
        body.addProperty("ezEMIActive", feeRecord.getEzEMIActive());
        save(true, body);
    }

    public void updateFeeRecord(String token) {
        JsonObject body = recordJson();
        body.addProperty("id", feeRecord.getId());
        save(false, body);
    }

    public void deleteFeeRecord(String token) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteFeeRecord(feeRecord.getId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onDeleteLogged();
                    getView().onRecordDeleted();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DELETE_FEE_RECORD");
                }));
    }

    private void loadTax() {
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeSettings(getToken(), caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (response.getFeeSettings() == null) {
                        getView().onFeeRecordLoadError();
                        return;
                    }
                    getDataManager().setTax(response.getFeeSettings().getTax());
                    getView().onRecordReady();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_SETTINGS");
                    getView().onFeeRecordLoadError();
                }));
    }

    /** The parts of the record both creating and updating send: name, amounts and instalments. */
    private JsonObject recordJson() {
        JsonObject body = new JsonObject();
        body.addProperty("name", feeRecord.getName());
        body.addProperty("discount", feeRecord.getDiscount());
        body.addProperty("discountedAmount", feeRecord.getDiscountedAmount());
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        if (caretakerTutorId != -1) {
            body.addProperty("caretakerTutorId", caretakerTutorId);
        }
        body.add("instalments", new Gson().toJsonTree(instalments));
        return body;
    }

    private static JsonArray studentIds(ArrayList<StudentBaseModel> students) {
        JsonArray ids = new JsonArray();
        if (students != null) {
            for (StudentBaseModel student : students) ids.add(student.getStudentId());
        }
        return ids;
    }

    private void save(boolean create, JsonObject body) {
        getView().showLoading();
        compositeDisposable().add((create ? getDataManager().createFeeRecord(body) : getDataManager().updateFeeRecord(body))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (create) {
                        getView().onAddLogged();
                    }
                    getView().onRecordSaved();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    BankDetails bankDetails = bankDetails(error);
                    if (bankDetails != null) {
                        getView().showBankDetailsDialog(bankDetails);
                    } else {
                        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null,
                                create ? "API_CREATE_FEE_RECORD" : "API_UPDATE_FEE_RECORD");
                    }
                }));
    }

    /** The bank details an HTTP error asks for ({"data": {"bankDetails": ...}}), else null. */
    private static BankDetails bankDetails(Throwable error) {
        if (!(error instanceof RetrofitException)) {
            return null;
        }
        JSONObject body = ((RetrofitException) error).getErrorJsonObject();
        JSONObject data = body == null ? null : body.optJSONObject("data");
        JSONObject details = data == null ? null : data.optJSONObject("bankDetails");
        return details == null ? null : new Gson().fromJson(details.toString(), BankDetails.class);
    }
}
