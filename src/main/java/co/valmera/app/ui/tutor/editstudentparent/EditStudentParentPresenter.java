/*
 * Holds the edited state of one student's parent and sends it to the server. The screen first
 * hands over the parent with setProfile and the batch with setBatchCode, then pushes edits through
 * updateName and updateMobile. saveProfile builds its request from these fields, so those setters
 * must run before it. Both network calls show loading, run on the io scheduler and deliver on the
 * ui scheduler. A result that arrives after the view has detached is dropped.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A student's parent: the name and (until the parent signs up) mobile being edited, saving them,
 * and removing the parent from the student.
 */
public class EditStudentParentPresenter<V extends EditStudentParentView> extends BasePresenter<V> {

    /**
     * Set by setProfile. saveProfile always reads its id, and deleteParent reads it when given 0,
     * so both throw while it is still null.
     */
    private UserBaseModel parent;
    private String batchCode;
    private String name;
    private String mobile;

    @Inject
    public EditStudentParentPresenter(DataManager dataManager,
                                      SchedulerProvider schedulerProvider,
                                      CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void onAttach(V view) {
        super.onAttach(view);
        view.trackScreen();
    }

    public UserBaseModel getParent() {
        return parent;
    }

    public void setProfile(UserBaseModel parent) {
        this.parent = parent;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void updateName(String name) {
        this.name = name;
    }

    /** null keeps the mobile as it is (a parent who signed up keeps theirs). */
    public void updateMobile(String mobile) {
        this.mobile = mobile;
    }

    public void saveProfile() {
        JsonObject body = new JsonObject();
        // A null name or batch code is still sent: addProperty stores a JSON null for it.
        body.addProperty("userId", parent.getId());
        body.addProperty("batchCode", batchCode);
        body.addProperty("name", name);
        if (mobile != null) {
            body.addProperty("mobile", mobile);
        }
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateParent(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The view may have gone while the request ran; then nothing is shown.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The view gets the mobile that now stands: the edited one, or the parent's
                    // existing one when no mobile was sent.
                    getView().onProfileUpdated(name, mobile != null ? mobile : parent.getMobile());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors other than RetrofitException reach handleError as null, and only the
                    // tag says which call failed.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UPDATE_PARENT");
                }));
    }

    public void deleteParent(int studentId, int parentId) {
        getView().showLoading();
        // A parentId of 0 falls back to the loaded parent. For example, deleteParent(12, 0)
        // removes parent.getId() from student 12, while deleteParent(12, 40) removes parent 40.
        compositeDisposable().add(getDataManager().deleteParent(studentId, parentId == 0 ? parent.getId() : parentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onParentDeleted();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DELETE_PARENT");
                }));
    }
}
