package co.valmera.app.ui.tutor.batchdetails.homework;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A batch's homework list: what its rows show (tutors see the submissions count, students their
 * own status) and how its month headers read.
 */
public class HomeworkPresenter<V extends HomeworkView> extends BasePresenter<V> {

    @Inject
    public HomeworkPresenter(DataManager dataManager,
                             SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean shouldShowSubmissions() {
        return isTutor();
    }

    /** Epoch millis in the given pattern, e.g. "MMM yyyy" gives "May 2020". */
    public String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
