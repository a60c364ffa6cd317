package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * Loads a homework for the tutor (its details, then its students' submissions a page at a time,
 * filtered by a search and a status key) and deletes it.
 */
public class HomeworkDetailPresenter<V extends HomeworkDetailView> extends BasePresenter<V> {

    private static final int PAGE_SIZE = 20;

    private boolean loading;
    private boolean hasMoreItems = true;
    private int offset;
    private int submissionsRequest;

    @Inject
    public HomeworkDetailPresenter(DataManager dataManager,
                                   SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void attachView(V view) {
        setView(view);
    }

    public void onDetach() {
        detachView();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public PermissionEnum[] getStoragePermissions(String... permissions) {
        PermissionEnum[] requests = new PermissionEnum[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            requests[i] = PermissionEnum.fromManifestPermission(permissions[i]);
        }
        return requests;
    }

    public void fetchDetails(int homeworkId, String batchCode) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getTutorHomeworkDetail(homeworkId, batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (response.getData() != null) {
                        getView().showAssignmentDetail(response.getData());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_HOMEWORK_DETAIL");
                }));
    }

    /** refresh starts again from the first page; otherwise the next page is appended. */
    public void fetchSubmissions(boolean refresh, int homeworkId, String query, String statusKey) {
        if (refresh) {
            offset = 0;
            hasMoreItems = true;
            submissionsRequest++;
        }
        final int request = submissionsRequest;
        loading = true;
        compositeDisposable().add(getDataManager().getHomeworkSubmissions(homeworkId, query, statusKey, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (request != submissionsRequest) {
                        return;
                    }
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    AssignmentStudentDetailsModel page = response.getData();
                    if (page == null) {
                        page = new AssignmentStudentDetailsModel();
                    }
                    int count = page.getStudents() == null ? 0 : page.getStudents().size();
                    offset += count;
                    hasMoreItems = count >= PAGE_SIZE;
                    getView().showStudents(refresh, page);
                }, error -> {
                    if (request != submissionsRequest) {
                        return;
                    }
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_HOMEWORK_SUBMISSIONS");
                }));
    }

    public void deleteAssignment(int homeworkId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteHomework(homeworkId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onAssignmentDeleted();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_HOMEWORK_DELETE");
                }));
    }
}
