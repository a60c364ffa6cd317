/*
 * Loads the enquiries list page by page and holds the list's search, filter and sort choices. The
 * filter screens set the option lists through the setters, with choices marked on the items
 * themselves. loadEnquiries reads them back and sends only the selected ones, as arrays in one
 * JSON search body. Paging is kept in offset, hasMore and fetching: each reply moves offset by the
 * number of enquiries received, and resetPaging starts over. The chosen tutor is saved in the
 * DataManager, where the history, edit and filter presenters read it.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The enquiries of the signed-in tutor or of a tutor they look after: pages of them, searched,
 * filtered and sorted. The filters are kept here between the filter screen's visits; the same
 * values are what the SMS and assign-lead screens get to select the enquiries they act on.
 */
public class EnquiriesPresenter<V extends EnquiryView> extends BasePresenter<V> {

    /**
     * The limit sent with each page; offset advances by what actually arrives, not by this.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Filter options with their selection state. They stay null until the filter screen supplies
     * them, and a null list sends an empty array.
     */
    private ArrayList<EnquiryStatus> statuses;
    private ArrayList<EnquiryFollowup> followups;
    private ArrayList<EnquiryDate> dateFilters;
    private ArrayList<EnquiryDate> activityStatuses;
    private ArrayList<NameId> assignees;
    private ArrayList<NameId> classSubjects;
    private ArrayList<NameId> sources;
    /**
     * startDate, endDate and searchQuery go into the body as they are, and Gson writes a null one
     * as JSON null.
     */
    private String startDate;
    private String endDate;
    private AppConstants.EnquirySort sortType;
    private String searchQuery;

    /**
     * Index of the next enquiry to ask for. It grows with each page and only falls back to 0 in
     * resetPaging.
     */
    private int offset;
    /**
     * Starts true so a fresh list reports that there is more to load.
     */
    private boolean hasMore = true;
    /**
     * True while a page request is in flight; it is set just before the request and cleared in
     * both callbacks.
     */
    private boolean fetching;

    @Inject
    public EnquiriesPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The signed-in tutor and the tutors whose enquiries they look after. */
    public void fetchTutors() {
        // Uses the refresh indicator, like the enquiry pages do.
        getView().showRefreshing();
        compositeDisposable().add(getDataManager().getEnquiryTutors()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    getView().onTutorsLoaded(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ENQUIRY_TUTORS");
                }));
    }

    /** The next page; tutorId is the tutor looked after, -1 for the signed-in tutor's own. */
    public void loadEnquiries(int tutorId) {
        // With tutorId -1, caretakerTutorId is left out, so the server gets the signed-in tutor's
        // own enquiries.
        JsonObject search = new JsonObject();
        if (tutorId != -1) {
            search.addProperty("caretakerTutorId", tutorId);
        }
        search.addProperty("search", searchQuery);
        search.add("followUpType", getFollowUpTypeValue());
        search.add("status", getStatusValue());
        // Sources and subjects are sent by name and assignees by id, as chosen in
        // buildFilterArray.
        search.add("source", buildFilterArray(sources, 1));
        search.add("activitystatus", getActivityStatusValue());
        search.add("assignedLead", buildFilterArray(assignees, 2));
        search.add("subject", buildFilterArray(classSubjects, 1));
        search.addProperty("startDate", startDate);
        search.addProperty("endDate", endDate);
        search.addProperty("sortBy", getSortType().getValue());
        // Without resetPaging after a change of search, filter or sort, the new query would start
        // at the old offset.
        search.addProperty("offset", offset);
        search.addProperty("limit", PAGE_SIZE);
        // Set before the request starts, so a second scroll trigger can see that a page is already
        // on its way.
        fetching = true;
        getView().showRefreshing();
        compositeDisposable().add(getDataManager().searchEnquiries(search)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the view check, so a reply that comes after the screen left
                    // still frees the flag.
                    fetching = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    int received = response.getEnquiryModel() == null || response.getEnquiryModel().getEnquiries() == null
                            ? 0 : response.getEnquiryModel().getEnquiries().size();
                    // Example with a total of 45: pages of 20, 20 and 5 take offset to 20, 40 and
                    // 45. hasMore is true, true, then false, because 45 is not below 45.
                    offset += received;
                    // received > 0 is checked first, so the total count is only read when the
                    // model and its list exist. An empty page stops paging whatever the total
                    // says.
                    hasMore = received > 0 && offset < response.getEnquiryModel().getTotalCount();
                    // A reply without enquiries still moves the paging state but never reaches the
                    // view.
                    if (response.getEnquiryModel() != null && response.getEnquiryModel().getEnquiries() != null) {
                        getView().onEnquiriesLoaded(response);
                    }
                }, error -> {
                    // An error leaves offset and hasMore as they were, so the same page can be
                    // asked for again.
                    fetching = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ENQUIRIES");
                }));
    }

    /**
     * Call before reloading from the first page.
     */
    public void resetPaging() {
        offset = 0;
        hasMore = true;
    }

    public boolean hasMoreItems() {
        return hasMore;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public int getCurrentUserId() {
        return getDataManager().getUserId();
    }

    public int getSavedTutorId() {
        return getDataManager().getEnquiryTutorId();
    }

    /**
     * Saved in the DataManager, so the history, edit and filter presenters pick up the same tutor.
     */
    public void saveSelectedTutorId(int tutorId) {
        getDataManager().setEnquiryTutorId(tutorId);
    }

    /** Help videos are shown unless the organisation runs the lite app. */
    public boolean isHelpVideoEnabled() {
        OrganizationDetails details = getOrganizationDetails();
        // Missing organisation details count as not lite, so the videos show.
        return details == null || details.getIsAppLite() != Analytics.YesNo.YES.getValue();
    }

    /**
     * The selected items of a filter: type 1 gives their names (sources, classes and subjects),
     * type 2 their ids (assignees). None selected gives an empty array.
     */
    public JsonArray buildFilterArray(ArrayList<? extends Selectable> items, int type) {
        JsonArray array = new JsonArray();
        if (items != null) {
            for (Selectable item : items) {
                if (item.isSelected()) {
                    array.add(type == 2 ? item.getItemId() : item.getItemName());
                }
            }
        }
        return array;
    }

    /** The selected statuses' values ("high", "lost" ...). */
    public JsonArray getStatusValue() {
        JsonArray array = new JsonArray();
        if (statuses != null) {
            for (EnquiryStatus status : statuses) {
                if (status.isSelected()) array.add(status.getValue());
            }
        }
        return array;
    }

    /** The selected follow-up types ("call", "demo", "counselling"). */
    public JsonArray getFollowUpTypeValue() {
        JsonArray array = new JsonArray();
        if (followups != null) {
            for (EnquiryFollowup followup : followups) {
                if (followup.isSelected()) array.add(followup.getValue());
            }
        }
        return array;
    }

    /** The selected activity states ("done", "missed", "created"). */
    public JsonArray getActivityStatusValue() {
        JsonArray array = new JsonArray();
        if (activityStatuses != null) {
            for (EnquiryDate status : activityStatuses) {
                if (status.isSelected()) array.add(status.getValue());
            }
        }
        return array;
    }

    public ArrayList<EnquiryStatus> getStatuses() {
        return statuses;
    }

    public void setStatuses(ArrayList<EnquiryStatus> statuses) {
        this.statuses = statuses;
    }

    public ArrayList<EnquiryFollowup> getFollowups() {
        return followups;
    }

    public void setFollowups(ArrayList<EnquiryFollowup> followups) {
        this.followups = followups;
    }

    public ArrayList<EnquiryDate> getDateFilters() {
        return dateFilters;
    }

    public void setDateFilters(ArrayList<EnquiryDate> dateFilters) {
        this.dateFilters = dateFilters;
    }

    public ArrayList<EnquiryDate> getActivityStatuses() {
        return activityStatuses;
    }

    public void setActivityStatuses(ArrayList<EnquiryDate> activityStatuses) {
        this.activityStatuses = activityStatuses;
    }

    public ArrayList<NameId> getAssignees() {
        return assignees;
    }

    public void setAssignees(ArrayList<NameId> assignees) {
        this.assignees = assignees;
    }

    public ArrayList<NameId> getClassSubjects() {
        return classSubjects;
    }

    public void setClassSubjects(ArrayList<NameId> classSubjects) {
        this.classSubjects = classSubjects;
    }

    public ArrayList<NameId> getSources() {
        return sources;
    }

    public void setSources(ArrayList<NameId> sources) {
        this.sources = sources;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /** Recently added unless chosen. */
    public AppConstants.EnquirySort getSortType() {
        return sortType == null ? AppConstants.EnquirySort.RECENTLY_ADDED : sortType;
    }

    public void setSortType(AppConstants.EnquirySort sortType) {
        this.sortType = sortType;
    }

    /** The follow-up time has passed (a time of the API in format). */
    public boolean hasTimeElapsed(String time, String format) {
        // Compared with the device's current time. When parsing yields null, the result is false.
        Calendar calendar = StringUtils.parseCalendar(time, format);
        return calendar != null && calendar.before(Calendar.getInstance());
    }

    /** A follow-up time shown as "05 Mar, 04:30 PM". */
    public String getFormattedTime(String time, String format) {
        return StringUtils.formatDate(time, format, "dd MMM, hh:mm a");
    }
}
