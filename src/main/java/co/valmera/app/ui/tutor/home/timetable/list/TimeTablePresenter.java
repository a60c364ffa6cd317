/*
 * Loads one day of timetable events in pages of twenty and deletes events, keeping the paging
 * position (offset, whether more pages exist, whether a request is in flight) as presenter state
 * between calls. A fresh load resets that state and later calls append. Every network result is
 * delivered on the UI scheduler, and nothing touches the view once it has detached. The date
 * helpers compare calendar days in the device's default time zone, so the same logic serves the
 * today, past and ongoing checks.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a day of the timetable page by page and deletes events. Dates travel as yyyy-MM-dd; the
 * adapter asks it the date questions (today, past, ongoing) and whether editing is allowed.
 */
public class TimeTablePresenter<V extends TimeTableView> extends BasePresenter<V> {

    /**
     * Format of the day passed to fetchTimetable and formatDisplayDate; isEventOngoing also
     * rebuilds the day in this format so it can attach clock times.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * A page shorter than this ends paging. For example, a page of 20 keeps hasMoreItems true, and
     * a page of 7 sets it false.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set for both fresh and appended loads and cleared in either callback before the attach
     * check, so one failed or orphaned request cannot block the next page.
     */
    private boolean loading;
    private boolean hasMoreItems = true;
    /**
     * Number of events already received for the current day and filters, sent as the start of the
     * next page; only a fresh load sets it back to 0.
     */
    private int offset;

    @Inject
    public TimeTablePresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    /** A faculty account sees only what its organisation lets faculties see. */
    public boolean isRestricted() {
        return isFaculty();
    }

    public boolean isTimetableAllowed() {
        return isAllowed("timetable");
    }

    public boolean canEditTimetable() {
        // A non-faculty tutor may always edit, a faculty tutor only when the organisation allows
        // the timetable, and anyone who is not a tutor never.
        return isTutor() && (!isRestricted() || isTimetableAllowed());
    }

    public boolean isEditAllowed() {
        // Gives the same answer as canEditTimetable.
        return canEditTimetable();
    }

    /**
     * filters holds 1 (classes), 2 (events), 3 (tests); filterMode 1 keeps only the user's own
     * classes. A fresh load (needLoading) starts again from the first page.
     */
    public void fetchTimetable(String date, String query, HashSet<Integer> filters, int filterMode, Boolean needLoading) {
        // Starting again from offset 0 makes the first page replace the list instead of being
        // appended to it.
        if (needLoading) {
            offset = 0;
            hasMoreItems = true;
            getView().showLoading();
        }
        loading = true;
        // Joins the filter ids with commas, so {1, 3} gives "1,3" and an empty set gives "".
        // HashSet order is not fixed, so the ids may come out in any order.
        StringBuilder types = new StringBuilder();
        for (Integer filter : filters) {
            if (types.length() > 0) types.append(',');
            types.append(filter);
        }
        compositeDisposable().add(getDataManager().getTimetable(date, query, types.toString(), filterMode, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A missing events object or a missing list both count as an empty page.
                    int count = response.getEvents() == null || response.getEvents().getTimetableEvents() == null
                            ? 0 : response.getEvents().getTimetableEvents().size();
                    // For example, offset 20 plus a full page of 20 gives offset 40 and keeps
                    // hasMoreItems true.
                    offset += count;
                    hasMoreItems = count >= PAGE_SIZE;
                    // The view always gets a list, never null, and gets needLoading back so it
                    // knows whether to replace or append.
                    getView().onEventsLoaded(count == 0 ? new ArrayList<>() : response.getEvents().getTimetableEvents(), date, needLoading);
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors that are not RetrofitException are passed as null; the tag names the
                    // call for handleError.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_TIMETABLE");
                }));
    }

    public void deleteEvent(int eventId) {
        // Unlike fetchTimetable, this sets no loading flag, so nothing stops two deletes from
        // running at once.
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteTimetableEvent(eventId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onEventDeleteSuccess();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DELETE_EVENT");
                }));
    }

    /** "2020-05-04" becomes "Mon, 04 May 2020"; an unreadable date is shown as it came. */
    public String formatDisplayDate(String date) {
        Date parsed = parse(date, DATE_FORMAT);
        // Locale.ENGLISH keeps the day and month names in English whatever the device locale.
        return parsed == null ? date : new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH).format(parsed);
    }

    public boolean isToday(String date, String format) {
        Date parsed = parse(date, format);
        // Compares calendar days rather than instants, so any time on today's date counts;
        // unparsable input gives false.
        return parsed != null && dayOf(parsed) == dayOf(new Date());
    }

    public boolean isPastDate(String date, String format) {
        Date parsed = parse(date, format);
        // Only days strictly before today count, so today itself is not past.
        return parsed != null && dayOf(parsed) < dayOf(new Date());
    }

    /**
     * Whether now falls between the event's start and end. Times are HH:mm:ss of the given day;
     * unless ignoreDates, startDate and endDate (in format) bound the event's days as well.
     */
    public boolean isEventOngoing(String date, String startTime, String endTime, String startDate,
                                  String endDate, String format, boolean ignoreDates) {
        Date day = parse(date, format);
        if (day == null || startTime == null || endTime == null) {
            return false;
        }
        if (!ignoreDates) {
            Date first = parse(startDate, format);
            Date last = parse(endDate, format);
            // The range is inclusive: a day equal to startDate or endDate still passes.
            if (first == null || last == null || dayOf(day) < dayOf(first) || dayOf(day) > dayOf(last)) {
                return false;
            }
        }
        // Reformatting the day and appending the times puts both bounds on that day. For example,
        // 2020-05-04 with 09:00:00 gives "2020-05-04 09:00:00".
        String dayText = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(day);
        Date start = parse(dayText + " " + startTime, DATE_FORMAT + " HH:mm:ss");
        Date end = parse(dayText + " " + endTime, DATE_FORMAT + " HH:mm:ss");
        Date now = new Date();
        // Both ends are inclusive. If endTime is earlier than startTime, no instant satisfies both
        // bounds, so the result is false.
        return start != null && end != null && !now.before(start) && !now.after(end);
    }

    /**
     * Returns null for null text, a null format or a ParseException, and callers treat null as
     * "no". A new SimpleDateFormat is built for each call because instances keep mutable parsing
     * state.
     */
    private static Date parse(String text, String format) {
        if (text == null || format == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Builds a sortable day key from the year times 1000 plus the day of the year (at most
        // 366). For example, 2020-12-31 gives 2020366 and 2021-01-01 gives 2021001, so the keys
        // order correctly across years.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
