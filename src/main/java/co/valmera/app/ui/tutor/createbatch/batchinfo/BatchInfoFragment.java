/*
 * Shows the form where a tutor creates, edits or duplicates a batch: name, batch code, start date
 * and, when editing, category, course and subjects. The arguments given to newInstance choose the
 * mode and the starting model, and setupViews hands them to the injected presenter. The presenter
 * holds the shared state that the views and callbacks read and write: the batch, the start date
 * Calendar, and the category, course and subject lists and selections. Typing a name derives a
 * code, and each code edit is debounced and checked through the presenter, which reports back
 * through updateBatchCodeStatus. Course and subject choices go through SelectActivity and return
 * in onActivityResult, and a valid submit passes the built model to the host activity's
 * BatchSaveListener, sometimes only after a confirmation dialog.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoPresenter;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.Analytics.AddOptionType;
import co.valmera.app.utils.AppUtils;
import co.valmera.app.utils.ErrorLogger;

/**
 * The fragment is its own spinner listener for the category choice and its own text watcher for
 * the batch name field.
 */
public class BatchInfoFragment extends BaseFragment implements BatchInfoView, AdapterView.OnItemSelectedListener, TextWatcher {

    public static final String TAG = BatchInfoFragment.class.getSimpleName();

    @BindView(R.id.et_batch_name)
    public EditText et_batch_name;

    @BindView(R.id.et_batch_code)
    public EditText et_batch_code;

    @BindView(R.id.spinner_categories)
    public Spinner spinner_categories;

    @BindView(R.id.tv_select_course)
    public TextView tv_select_course;

    @BindView(R.id.tv_select_subject)
    public TextView tv_select_subject;

    @BindView(R.id.tv_batch_create_date)
    public TextView tv_batch_create_date;

    @BindView(R.id.b_done)
    public Button b_done;

    @BindView(R.id.iv_tick)
    public ImageView iv_tick;

    @BindView(R.id.rl_progress_bar_batch_code)
    public RelativeLayout rl_progress_bar_batch_code;

    @BindView(R.id.progress_bar_batch_code)
    public ProgressBar progressBar;

    @BindView(R.id.ll_categories)
    public LinearLayout ll_categories;

    @BindView(R.id.ll_course)
    public LinearLayout ll_course;

    @BindView(R.id.ll_subjects)
    public LinearLayout ll_subjects;

    /**
     * Holds the batch, mode flags, start date and the category, course and subject lists and
     * selections that the handlers below read and write; it is injected and attached to this view
     * in bindAndInject.
     */
    @Inject
    public BatchInfoPresenter<BatchInfoView> presenter;

    /**
     * Set from the host activity in onAttach and cleared in onDestroy; every successful submit
     * ends with a call on it.
     */
    public BatchSaveListener saveListener;
    /**
     * Set only by updateBatchCodeStatus; onSubmitClicked refuses to build a batch while it is
     * false, and it starts false until a code check reports.
     */
    public boolean batchCodeAvailable;
    /**
     * Created with the constructing thread's looper; the debounce Timer runs on its own thread, so
     * its work is posted through this handler to touch views and call the presenter on that
     * looper.
     */
    public final Handler handler = new Handler();
    /**
     * Read from the arguments in setupViews; when true, populateFromModel sets the start date to
     * now instead of copying the model's date.
     */
    public boolean isDuplicate = false;
    /**
     * The start date as it was before editing, captured at the end of populateFromModel;
     * onSubmitClicked compares it with the edited date to decide whether to ask for confirmation.
     */
    public Date batchStartDate = Calendar.getInstance().getTime();

    /**
     * ignoreFirstSelection lets onItemSelected skip the spinner's first callback, which follows
     * the initial selection made in populateFromModel, so that selection does not wipe the course
     * and subjects just restored from the model.
     */
    public boolean ignoreFirstSelection = false, batchCodeFocused = false;

    /**
     * Packs the starting batch and the two mode flags into the arguments bundle that setupViews
     * reads; isDuplicate is a boxed Boolean that putBoolean unboxes, so it must not be null.
     */
    public static BatchInfoFragment newInstance(BatchBaseModel batch, boolean isUpdate, Boolean isDuplicate) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch", batch);
        args.putBoolean("param_is_update", isUpdate);
        args.putBoolean("param_is_duplicate", isDuplicate);
        BatchInfoFragment fragment = new BatchInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host activity, as checked in onAttach; receives the fully built model
     * once the form passes validation.
     */
    public interface BatchSaveListener {
        void submitBatch(BatchBaseModel batch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_info, container, false);
        bindAndInject(view);
        return view;
    }

    /**
     * Binds the views, then injects, then attaches the presenter, so the presenter can call back
     * into views that already exist.
     */
    public final void bindAndInject(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getFragmentComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void setupViews(View view) {
        isDuplicate = getArguments().getBoolean("param_is_duplicate", false);

        // Mode and starting model must reach the presenter before the adapter, listeners and
        // populateFromModel, which all read them.
        presenter.setBatch((BatchBaseModel) getArguments().getParcelable("param_batch"));
        presenter.setUpdate(getArguments().getBoolean("param_is_update"));
        presenter.setCategories(AppConstants.getBatchCategories());
        // Index 0 becomes a placeholder with id 0; getSelectedCategory treats position 0 as no
        // category and findCategoryPosition falls back to it.
        presenter.getCategories().add(0, new NameId("Select Category", 0));
        ArrayAdapter<NameId> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, presenter.getCategories());
        spinner_categories.setAdapter(adapter);
        spinner_categories.setOnItemSelectedListener(this);

        // Listeners are added before populateFromModel, so filling the fields from the model fires
        // them: in create mode, setting the name rewrites the code, then the model's own code, if
        // any, replaces it, and each code change starts a debounced availability check.
        setupListeners();

        populateFromModel();

        // Category, course and subject rows are offered only when editing; in create mode those
        // values stay unset and are not added to the submitted model.
        if (!presenter.isUpdate()) {
            ll_categories.setVisibility(View.GONE);
            ll_course.setVisibility(View.GONE);
            ll_subjects.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.b_done)
    public void onSubmitClicked() {
        // Checks run in order, and each failure shows a toast and stops: empty name, name shorter
        // than five, code check still running, code unavailable, no start date, and, when editing,
        // a partly filled category, course and subject choice.
        if (String.valueOf(et_batch_name.getText()).trim().isEmpty()) {
            showToast("Enter batch name");
        } else if (et_batch_name.length() < 5) {
            showToast("Batch name min 5 characters");
        } else {
            // The progress row is visible while a code check is in flight, so the availability
            // flag may still describe an older code.
            if (rl_progress_bar_batch_code.getVisibility() == View.VISIBLE) {
                showToast("Checking batch code");
            } else {
                final BatchBaseModel batch;
                if (batchCodeAvailable) {
                    if (!TextUtils.isEmpty(tv_batch_create_date.getText())) {
                        batch = new BatchBaseModel();
                        batch.setName(String.valueOf(et_batch_name.getText()).trim());
                        // The code is sent in lower case; the debounced check also compares the
                        // batch's own code ignoring case.
                        batch.setBatchCode(String.valueOf(et_batch_code.getText()).toLowerCase());
                        // The stored date is the presenter's start Calendar formatted with the
                        // app's GMT date pattern.
                        batch.setCreatedDate(AppUtils
                                .formatMillis(presenter.getStartDate().getTimeInMillis(),
                                        getString(R.string.date_format_Z_gmt)));
                        if (presenter.isUpdate()) {
                            // Category, course and subjects are optional together: if neither a
                            // category nor a course is chosen they are left unset, but once either
                            // is chosen subjects are required, and the toast names the first
                            // missing piece.
                            if (getSelectedCategory() != null || presenter.getSelectedCourse() != null) {
                                if (presenter.getSelectedSubjects() == null) {
                                    if (getSelectedCategory() == null)
                                        showToast("Please select category");
                                    else if (presenter.getSelectedCourse() == null)
                                        showToast("Please select course and subject");
                                    else
                                        showToast("Please select subject");
                                    return;
                                }
                                batch.setSubjects(presenter.getSelectedSubjects());
                                batch.setCategoryName(getSelectedCategory().getName());
                                batch.setCategoryId(getSelectedCategory().getId());
                                batch.setCourseName(presenter.getSelectedCourse().getName());
                                batch.setCourseId(presenter.getSelectedCourse().getId());
                            }
                        }
                    } else {
                        showToast("Select batch start date");
                        return;
                    }
                } else {
                    showToast("Batch code not available");
                    return;
                }
                // Analytics is best effort: any exception while building or sending the event is
                // logged and the save still goes ahead.
                try {
                    if (presenter.isUpdate()) {
                        HashMap<String, Object> eventAttributes = new HashMap<>();
                        eventAttributes.put("ACTION", "Batch edit saved");
                        eventAttributes.put("batchId", batch.getBatchId());
                        eventAttributes.put("batchCode", batch.getBatchCode());
                        eventAttributes.put("batchName", batch.getName());
                        eventAttributes.put("batchCategory", batch.getSubjects().toString());
                        eventAttributes.put("batchCourse", batch.getCourseName());
                        EventTracker.INSTANCE.track(eventAttributes, requireContext());
                    } else {
                        HashMap<String, Object> eventAttributes = new HashMap<>();
                        eventAttributes.put("ACTION", "Batch create");
                        eventAttributes.put("batchCode", batch.getBatchCode());
                        eventAttributes.put("batchName", batch.getName());
                        EventTracker.INSTANCE.track(eventAttributes, requireContext());
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Only edits of a batch whose original start is already past can ask for
                // confirmation: if the new start is later than the original one, the user must
                // confirm first; otherwise the model is submitted at once, as it is in create
                // mode.
                if (presenter.isUpdate()) {
                    Date old = batchStartDate;
                    Date todayDate = Calendar.getInstance().getTime();
                    Date newDate = presenter.getStartDate().getTime();
                    if (old.before(todayDate)) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                        if (newDate.after(old)) {
                            IconConfirmDialog dialog = new IconConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog,
                                    "Alert", "You will lose all attendance data marked between batch old start date and batch new start date. Are you sure ?",
                                    "CONFIRM", new IconConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onNegativeClick(int i) {

                                }

                                @Override
                                public void onPositiveClick(int i) {
                                    // Submission happens only on confirm; cancelling leaves the
                                    // form open with its values.
                                    saveListener.submitBatch(batch);
                                }
                            }, true, "CANCEL", true);
                            dialog.show();
                        } else {
                            saveListener.submitBatch(batch);
                        }
                    } else
                        saveListener.submitBatch(batch);
                } else
                    saveListener.submitBatch(batch);
            }
        }
    }

    /**
     * Shows the keyboard and moves focus into the code field so it can be edited directly.
     */
    @OnClick(R.id.iv_enter_batch_code)
    public void onEnterBatchCodeClicked() {
        showKeyboard();
        et_batch_code.requestFocus();
    }

    @OnClick(R.id.iv_enter_batch_name)
    public void onEnterBatchNameClicked() {
        showKeyboard();
        et_batch_name.requestFocus();
    }

    @OnClick(R.id.ll_select_batch_creation_date)
    public void onSelectBatchCreationClicked() {
        // Hides the keyboard so it does not cover the date dialog.
        hideKeyboard();

        DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        Long nowMilis = Calendar.getInstance().getTimeInMillis();

        long limitMax;

        // When editing, the latest selectable date is the earlier of the current start date and today
        if (presenter.isUpdate()) {
            Long tomorrowMilis = presenter.getStartDate().getTimeInMillis();
            // For example, a current start three days ahead of now gives a limit of now, while a
            // start three days past gives that start as the limit.
            limitMax = (tomorrowMilis <= nowMilis ? tomorrowMilis : nowMilis);
        } else {
            // In create mode the start can be any day up to now.
            limitMax = nowMilis;

        }
        datePicker.setMaxDate(limitMax);


        // The picker opens on the current start date.
        datePicker.setDate(presenter.getStartDate().get(Calendar.YEAR), presenter.getStartDate().get(Calendar.MONTH),
                presenter.getStartDate().get(Calendar.DAY_OF_MONTH));
        datePicker.setOnDateSetListener(new DateSelectedListener() {

            @Override
            public void onDateSelected(int year, int month, int day) {
                // Only year, month and day change; the Calendar is changed in place, so its time
                // of day is kept and every reader of presenter.getStartDate, including
                // onSubmitClicked, sees the new date.
                presenter.getStartDate().set(Calendar.YEAR, year);
                presenter.getStartDate().set(Calendar.MONTH, month);
                presenter.getStartDate().set(Calendar.DAY_OF_MONTH, day);
                updateCreateDateText();
            }
        });

        datePicker.show(getChildFragmentManager(), DatePickerDialogFragment.TAG);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void resetCourseAndSubject() {
        resetSubject();
        resetCourse();
    }

    /**
     * The first flag shows or hides the checking row; the second decides the result: an error
     * marks the code unavailable, colours it red and sets the field's error icon, otherwise the
     * code is marked available, coloured green and the tick is shown.
     */
    @Override
    public void updateBatchCodeStatus(boolean visibility, boolean hasError) {
        if (visibility)
            rl_progress_bar_batch_code.setVisibility(View.VISIBLE);
        else
            rl_progress_bar_batch_code.setVisibility(View.GONE);

        if (hasError) {
            batchCodeAvailable = false;
            et_batch_code.setTextColor(ContextCompat.getColor(getActivity(), R.color.red3));
            Drawable icon = getResources().getDrawable(R.drawable.ic_close_cross_red);
            iv_tick.setVisibility(View.GONE);
            et_batch_code.setError("Batch Code not available", icon);
        } else {
            batchCodeAvailable = true;
            et_batch_code.setTextColor(ContextCompat.getColor(getActivity(), R.color.ForestGreen));
            iv_tick.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement BatchSaveListener, so the submit paths call
        // saveListener without checking it.
        if (context instanceof BatchSaveListener)
            saveListener = (BatchSaveListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before injection ran.
        if (presenter != null)
            presenter.onDetach();
        saveListener = null;
        super.onDestroy();
    }

    public final void setupListeners() {
        // Only new batches derive the code from the name; when editing, the name can change
        // without touching the existing code.
        if (!presenter.isUpdate()) {
            et_batch_name.addTextChangedListener(this);

            et_batch_code.setOnFocusChangeListener((view, focused) -> {
                if (focused && !batchCodeFocused) {
                    batchCodeFocused = true;
                }
            });
        }
        et_batch_code.addTextChangedListener(new TextWatcher() {

            // Each watcher keeps one Timer; afterTextChanged cancels it and makes a new one,
            // because a cancelled Timer cannot schedule further tasks.
            public Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Validate the batch code only after typing pauses
                timer.cancel();
                timer = new Timer();
                // Only the last edit before a 500 ms pause reaches the check; typing four
                // characters quickly schedules and cancels three tasks and runs one.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Posted to the handler because it changes views and calls the presenter.
                        handler.post(() -> {

                            String str = String.valueOf(editable);
                            // Spaces are removed by rewriting the field, which fires this watcher
                            // again, so the check then runs on the rewritten text; the cursor is
                            // moved to the end because setText resets it.
                            String trimmedStr = str.replace(" ", "");
                            if (!str.equals(trimmedStr)) {
                                et_batch_code.setText(trimmedStr);
                                et_batch_code.setSelection(et_batch_code.getText().length());
                            } else {
                                if (AppUtils.isAlphaNumeric(trimmedStr)) {
                                    // When editing, the batch's own code, compared ignoring case,
                                    // is accepted without a presenter check.
                                    if (presenter.getBatch() != null
                                            && presenter.getBatch().getBatchCode() != null
                                            && presenter.getBatch().getBatchCode().toLowerCase()
                                            .equals(trimmedStr.toLowerCase())
                                            && presenter.isUpdate()) {
                                        updateBatchCodeStatus(false, false);
                                        return;
                                    }
                                    // Codes of four or more characters go to the presenter, which
                                    // later calls updateBatchCodeStatus; shorter ones are marked
                                    // unavailable at once, so "ab c" is rewritten to "abc" and
                                    // then rejected without a check.
                                    if (trimmedStr.length() > 3)
                                        presenter.checkBatchCode(trimmedStr);
                                    else
                                        updateBatchCodeStatus(false, true);
                                } else {
                                    // Any character that is not a letter or digit marks the code
                                    // unavailable.
                                    showToast("Batch Code only alpha-numeric");
                                    updateBatchCodeStatus(false, true);
                                }
                            }
                        });
                    }
                }, 500L);
            }
        });
    }

    public final NameId getSelectedCategory() {
        // Position 0 is the placeholder, so this returns null until a real category is chosen;
        // other positions index straight into the presenter's list, which backs the adapter.
        int selectedItemPosition = spinner_categories.getSelectedItemPosition();
        return selectedItemPosition != 0 ?
                presenter.getCategories().get(selectedItemPosition) :
                null;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The first callback only sets the flag and changes nothing else.
        if (this.ignoreFirstSelection) {
            et_batch_code.clearFocus();
            et_batch_name.clearFocus();
            this.hideKeyboard();
            // A real category has its courses fetched with false as the second argument, where the
            // course row click passes true, and the first child shown by the spinner is coloured
            // dark, or grey for the placeholder.
            if (i != 0) {
                presenter.fetchCourses(getSelectedCategory(), false);
                ((CheckedTextView) adapterView.getChildAt(0))
                        .setTextColor(getContext().getResources().getColor(R.color.color_DE000000));
            } else {
                // Clearing the course list makes the next course row click fetch again.
                presenter.setCourses(null);
                ((CheckedTextView) adapterView.getChildAt(0))
                        .setTextColor(getContext().getResources().getColor(R.color.color_666666));
            }
            // Any later category change drops the chosen course and subjects, since they were
            // picked under the previous category.
            resetSubject();
            resetCourse();
        } else
            this.ignoreFirstSelection = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Blank names clear the code; otherwise the code is regenerated from the full name on each
        // edit, replacing any code typed by hand, and that change fires the code watcher's
        // debounced check.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            showToast("Batch name can't be empty");
            et_batch_code.setText("");
        } else {
            et_batch_code.setText(AppUtils.toBatchCode(editable.toString()));
        }
    }

    public final void populateFromModel() {
        // With no model the spinner shows the placeholder and the presenter's start date is used
        // unchanged.
        if (presenter.getBatch() == null) {
            spinner_categories.setSelection(0);
        } else {
            BatchBaseModel model = presenter.getBatch();
            if (model.getName() != null && !TextUtils.isEmpty(model.getName()))
                et_batch_name.setText(model.getName());

            if (model.getBatchCode() != null && !TextUtils.isEmpty(model.getBatchCode()))
                et_batch_code.setText(model.getBatchCode());
            if (presenter.isUpdate()) {
                // A missing category name or an id of 0 selects the placeholder; the grey colour
                // is posted because the selected view exists only after the spinner lays out.
                if (model.getCategoryName() != null && model.getCategoryId() != 0) {
                    spinner_categories.setSelection(findCategoryPosition(model.getCategoryId()));
                } else {
                    spinner_categories.setSelection(findCategoryPosition(0));
                    spinner_categories.post(() -> ((CheckedTextView) spinner_categories.getSelectedView())
                            .setTextColor(getContext().getResources().getColor(R.color.color_666666)));

                }

                if (model.getCourseName() != null && model.getCourseId() != 0) {
                    // A course from the model is restored as the selection, but the course list
                    // stays unset, so the course row click still fetches it.
                    presenter.setSelectedCourse(new NameId(model.getCourseName(), model.getCourseId()));
                    tv_select_course.setText(presenter.getSelectedCourse().getName());
                } else
                    tv_select_course.setTextColor(getContext().getResources().getColor(R.color.color_666666));

                if (model.getSubjects() != null && model.getSubjects().size() > 0) {
                    presenter.setSelectedSubjects(model.getSubjects());
                    // Wrapping the list in a singleton list makes join return the list's own
                    // string form; removing the brackets leaves its items separated by ", ".
                    tv_select_subject.setText(TextUtils.join(", ", Collections.singletonList(model.getSubjects())).replace("[", "").replace("]", ""));
                } else
                    tv_select_subject.setTextColor(getContext().getResources().getColor(R.color.color_666666));
            }

            // A missing created date leaves the presenter's start date untouched; duplicates start
            // now rather than on the copied batch's date.
            if (!TextUtils.isEmpty(model.getCreatedDate())) {
                if (isDuplicate) {
                    Calendar calendar = Calendar.getInstance();
                    presenter.setStartDate(calendar);
                } else {
                    Calendar calendar = AppUtils.parseToCalendar(model.getCreatedDate(),
                            getString(R.string.date_format_Z_gmt));
                    presenter.setStartDate(calendar);
                }
            }
        }
        // Captured only after the start date is settled, so onSubmitClicked compares against the
        // date the form opened with.
        batchStartDate = presenter.getStartDate().getTime();
        updateCreateDateText();
    }

    /**
     * Linear search by id; an id that is not found returns 0, the placeholder, and an id of 0 also
     * returns 0 because the placeholder has id 0 and comes first.
     */
    public final int findCategoryPosition(int CategoryId) {
        ArrayList<NameId> categories = presenter.getCategories();

        for (int i = 0; i < categories.size(); i++) {
            NameId category = categories.get(i);
            if (category.getId() == (CategoryId)) {
                return i;
            }
        }
        return 0;
    }

    public final void updateCreateDateText() {
        // Shown as a two-digit day, the short month name and the year.
        String startDate = AppUtils.formatDate(presenter.getStartDate().getTime(), "dd MMM yyyy");
        tv_batch_create_date.setText(startDate);
    }

    @OnClick(R.id.ll_select_course)
    public void onSelectCourseClicked() {
        // A course can be picked only after a category; a loaded list is reused, otherwise it is
        // fetched with true as the second argument.
        if (spinner_categories.getSelectedItemPosition() == 0) {
            showToast("Please select category");
        } else {
            et_batch_code.clearFocus();
            et_batch_name.clearFocus();
            if (presenter.getCourses() != null)
                openCourseSelection();
            else
                presenter.fetchCourses(getSelectedCategory(), true);
        }

    }

    /**
     * Called directly with the cached list, and also available to the presenter as a view
     * callback.
     */
    @Override
    public void openCourseSelection() {
        openSelectActivity(presenter.getCourses(), AddOptionType.Course);
    }

    @OnClick(R.id.ll_select_subject)
    public void onSelectSubjectClicked() {
        // The label text is how the absence of a course is detected: resetCourse writes exactly
        // this text, and a chosen course replaces it.
        if (tv_select_course.getText().equals("Select Course")) {
            if (getSelectedCategory() == null)
                showToast("Please select category and course");
            else {
                if (presenter.getSelectedCourse() == null)
                    showToast("Please select course");
                else
                    showToast("Please select course");
            }
        } else {
            et_batch_code.clearFocus();
            et_batch_name.clearFocus();

            // Cached subjects are reused; otherwise they are fetched for the chosen course.
            if (presenter.getSubjects() != null)
                openSubjectSelection();
            else
                presenter.fetchSubjects(presenter.getSelectedCourse(), true);
        }
    }

    @Override
    public void resetCategorySelection() {
        spinner_categories.setSelection(0);
    }

    @Override
    public void openSubjectSelection() {
        openSelectActivity(presenter.getSubjects(), AddOptionType.Subject);
    }

    // Opens SelectActivity to choose a course or subjects
    public final void openSelectActivity(ArrayList<NameId> list, AddOptionType type) {
        // Both kinds share request code 1234 and the same extra keys; onActivityResult tells them
        // apart by the type extra returned in the result.
        Intent intent = new Intent(getActivity(), SelectActivity.class);
        intent.putParcelableArrayListExtra("param_selectable_list", list);
        if (type == AddOptionType.Course) {
            // The current selection, type and option id are attached only when a category, or for
            // subjects a course, is chosen.
            if (getSelectedCategory() != null) {
                intent.putExtra("param_selected_item", presenter.getSelectedCourse());
                intent.putExtra("param_add_option_type", type);
                intent.putExtra("param_add_option_id", getSelectedCategory().getId());
            }
            startActivityForResult(intent, 1234);
        } else if (type == AddOptionType.Subject) {
            if (presenter.getSelectedCourse() != null) {
                // Subjects open in multi-select mode with the current selection, the batch id and
                // an explanatory heading.
                intent.putExtra("param_selected_item", presenter.getSelectedSubjects());
                intent.putExtra("PARAM_MULTI_SELECTED", true);
                intent.putExtra("param_add_option_type", type);
                intent.putExtra("param_add_option_id", presenter.getSelectedCourse().getId());
                intent.putExtra("param_batch_id", presenter.getBatch().getBatchId());
                intent.putExtra("PARAM_TOP_TEXT", getResources().getString(R.string.label_multi_subject_info));
            }
            startActivityForResult(intent, 1234);
        }
    }

    // Handles the course or subject chosen in SelectActivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned list is kept in both outcomes, so it replaces the cached list even when the
        // user cancels.
        if (requestCode == 1234) {
            AddOptionType type = (AddOptionType) data.getSerializableExtra("param_add_option_type");
            if (resultCode == Activity.RESULT_OK) {
                if (type == AddOptionType.Course) {
                    // The returned list may differ from the one sent, and it replaces the cached
                    // list.
                    presenter.setCourses(data.getParcelableArrayListExtra
                            ("param_selectable_list"));
                    // Picking a different course, by NameId equality, drops the chosen subjects;
                    // picking the same one keeps them.
                    if (presenter.getSelectedCourse() != null) {
                        if (!presenter.getSelectedCourse().equals(
                                data.getParcelableExtra("param_selected_item")))
                            resetSubject();
                    }
                    presenter.setSelectedCourse((NameId) data.getParcelableExtra
                            ("param_selected_item"));
                    tv_select_course.setText(presenter.getSelectedCourse().getName());
                    tv_select_course.setTextColor(getContext().getResources().getColor(R.color.color_DE000000));
                    // Subjects for the chosen course are fetched with false as the second
                    // argument, where the subject row click passes true.
                    presenter.fetchSubjects(presenter.getSelectedCourse(), false);
                } else if (type == AddOptionType.Subject) {
                    presenter.setSubjects(data.getParcelableArrayListExtra
                            ("param_selectable_list"));
                    presenter.setSelectedSubjects(data.getParcelableArrayListExtra
                            ("param_selected_item"));
                    tv_select_subject.setText(
                            TextUtils.join(", ", Collections.singletonList(presenter.getSelectedSubjects()))
                                    .replace("[", "").replace("]", ""));
                    tv_select_subject.setTextColor(getContext().getResources().getColor(R.color.color_DE000000));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (type == AddOptionType.Course)
                    presenter.setCourses(data.getParcelableArrayListExtra
                            ("param_selectable_list"));
                else if (type == AddOptionType.Subject)
                    presenter.setSubjects(data.getParcelableArrayListExtra
                            ("param_selectable_list"));
            }
        }
    }

    public final void resetSubject() {
        // Clearing the list as well as the selection forces the next subject click to fetch for
        // the current course.
        presenter.setSubjects((ArrayList<NameId>) null);
        presenter.setSelectedSubjects(null);
        tv_select_subject.setText("Select Subjects");
        tv_select_subject.setTextColor(getContext().getResources().getColor(R.color.color_666666));
    }

    public final void resetCourse() {
        // Only the selection is cleared; the course list is kept, so reopening the course row
        // reuses it under the same category.
        presenter.setSelectedCourse((NameId) null);
        tv_select_course.setText("Select Course");
        tv_select_course.setTextColor(getContext().getResources().getColor(R.color.color_666666));
    }

}
