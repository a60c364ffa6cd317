/*
 * Shows a list of courses, subjects, faculty or fee structures, lets the user pick one or several,
 * and returns the choice to the launching activity. onCreate checks and reads the intent extras,
 * injects and attaches the presenter, then shows a single-select or a multi-select fragment over
 * the given list. New entries can be created from the menu or the empty view. Course and subject
 * names go through a dialog to the presenter; fee structures and faculty go through other
 * activities whose results arrive in onActivityResult. Each new entry is appended to whichever
 * fragment is showing, and the result carries the selection, the option type and the list.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.common.utils.listeners.BatchCodeListener;
import co.valmera.app.ui.common.utils.listeners.DoneCallback;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.Analytics.AddOptionType;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SelectActivity extends BaseActivity implements SelectView, SelectSingleItemFragment.LearnMoreListener {
    /**
     * The int id the presenter gets when creating a course or subject; it is not read for Faculty,
     * where the same extra fills batchCode instead.
     */
    public int addOptionId;
    public AddOptionType addOptionType;
    /**
     * Set only for the Faculty type, from the extra that holds addOptionId for other types.
     */
    public String batchCode;
    public ArrayList<Selectable> selectableList;
    public ArrayList<Selectable> selectedItems;
    /**
     * Handed to the presenter as its id key; when null, setupFragments sends "courseId" instead.
     */
    public String subjectKey;
    /**
     * Chooses the multi-select fragment and decides which fragment each added item goes to; read
     * once in onCreate.
     */
    public boolean multiSelected = false;
    public boolean isFeeStructureSelection = false;
    /**
     * Both default to -1 when the caller leaves them out and are passed on to
     * presenter.createSubject.
     */
    public int batchId = -1;
    public int courseId = -1;
    public boolean showHeader = false;
    public String headerText = null;
    public String topText = "";

    @Inject
    public SelectPresenter<SelectView> presenter;
    /**
     * The previous selection from the intent in single-select mode, restored by the back stack
     * listener; selectedItems plays the same part in multi-select mode.
     */
    public Selectable selectedItem;
    public SelectSingleItemFragment singleItemFragment;
    public SelectMultiItemFragment multiItemFragment;
    public BatchCodeDialog createItemDialog;

    /**
     * Handles the name dialog's buttons. A submitted name goes to the presenter as a course or a
     * subject according to addOptionType; for any other type it is dropped. Both buttons clear the
     * input before dismissing, so the dialog opens empty the next time.
     */
    public class CreateItemListener implements BatchCodeListener {
        public CreateItemListener() {
        }

        @Override
        public void onCancel(String text) {
            SelectActivity.this.createItemDialog.setInputText("");
            SelectActivity.this.createItemDialog.dismiss();
        }

        @Override
        public void onSubmit(String name) {
            if (SelectActivity.this.addOptionType == AddOptionType.Course) {
                SelectActivity activity = SelectActivity.this;
                activity.presenter.createCourse(name, activity.addOptionId);
            } else if (SelectActivity.this.addOptionType == AddOptionType.Subject) {
                SelectActivity activity = SelectActivity.this;
                activity.presenter.createSubject(name, activity.addOptionId, activity.batchId, activity.courseId);
            }
            SelectActivity.this.createItemDialog.setInputText("");
            SelectActivity.this.createItemDialog.dismiss();
        }
    }

    public final void initDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        this.presenter.onAttach(this);
    }

    /**
     * Ends with result code -1 and one item under param_selected_item; returnSelectedItems puts an
     * array list under the same key, so the caller has to read it according to the mode.
     */
    public final void returnSelectedItem(Selectable selectable) {
        Intent intent = new Intent();
        intent.putExtra("param_selected_item", selectable);
        intent.putExtra("param_add_option_type", this.addOptionType);
        intent.putParcelableArrayListExtra("param_selectable_list", this.selectableList);
        setResult(-1, intent);
        finish();
    }

    public final void returnSelectedItems(ArrayList<Selectable> arrayList) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param_selected_item", arrayList);
        intent.putExtra("param_add_option_type", this.addOptionType);
        // The mode flag goes back with the items and tells which form param_selected_item takes.
        intent.putExtra("PARAM_MULTI_SELECTED", this.multiSelected);
        intent.putParcelableArrayListExtra("param_selectable_list", this.selectableList);
        setResult(-1, intent);
        finish();
    }

    public final void setupCreateItemDialog() {
        // The prompt is built from the enum constant name, e.g. Subject gives "Enter Subject
        // name".
        this.createItemDialog = BatchCodeDialog.newInstance("Create New", "Cancel", "Add New", "Enter " + this.addOptionType.name() + " name", false, null);
        this.createItemDialog.setListener(new CreateItemListener());
    }

    public final void setupFragments() {
        // Needs the injected presenter, which is why onCreate calls initDependencies first.
        this.presenter.setIdKey(this.subjectKey == null ? "courseId" : this.subjectKey);
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.multiSelected) {
            // topText stays an empty string when the caller sends no PARAM_TOP_TEXT.
            this.multiItemFragment = SelectMultiItemFragment.newInstanceWithTopText(this.selectableList, "Done", true, this.topText);
            // Done returns only when the fragment reports a non-null selection; otherwise the
            // screen stays open.
            this.multiItemFragment.setDoneListener((DoneCallback) () -> {
                if (this.multiItemFragment.getSelectedItems() != null) {
                    returnSelectedItems(this.multiItemFragment.getSelectedItems());
                }
            });
            transaction.replace(R.id.frame_layout, this.multiItemFragment, SelectMultiItemFragment.TAG);
            transaction.addToBackStack(SelectMultiItemFragment.TAG);
        } else {
            // The fee-structure and header settings from the intent go to the fragment, and this
            // activity listens for its learn-more link.
            this.singleItemFragment = SelectSingleItemFragment.newInstance(this.selectableList, false, true, false, this.isFeeStructureSelection, this.showHeader, this.headerText);
            this.singleItemFragment.setLearnMoreListener(this);
            this.singleItemFragment.setDoneCallback((DoneCallback) () -> {
                if (this.singleItemFragment.getSelectedItem() != null) {
                    returnSelectedItem(this.singleItemFragment.getSelectedItem());
                }
            });
            transaction.replace(R.id.frame_layout, this.singleItemFragment, SelectSingleItemFragment.TAG);
            transaction.addToBackStack(SelectSingleItemFragment.TAG);
        }
        transaction.commit();
        // Restore the previous selection once the fragment is in place
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (this.multiSelected) {
                if (this.selectedItems != null) {
                    this.multiItemFragment.addItems(this.selectedItems);
                }
            } else {
                if (this.selectedItem != null) {
                    this.singleItemFragment.setSelectedItem(this.selectedItem);
                }
            }
        });
        // The dialog is built last and shown only on demand from showAddOptions.
        setupCreateItemDialog();
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        // Any type other than Course, Subject or Faculty falls to the last branch and gets the
        // structure title.
        if (this.addOptionType == AddOptionType.Course) {
            getSupportActionBar().setTitle("Select course");
        } else if (this.addOptionType == AddOptionType.Subject) {
            getSupportActionBar().setTitle("Select subject");
        } else if (this.addOptionType == AddOptionType.Faculty) {
            getSupportActionBar().setTitle("Select Faculty");
        } else {
            getSupportActionBar().setTitle("Select structure");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showAddOptions() {
        // Structure opens the fee structure screen with request 7532 and Faculty opens the bottom
        // sheet; every other type, Course and Subject included, gets the name dialog from
        // setupCreateItemDialog.
        if (this.addOptionType == AddOptionType.Structure) {
            startActivityForResult(new Intent(this, FeeStructureActivity.class), 7532);
        } else if (this.addOptionType == AddOptionType.Faculty) {
            addFaculty();
        } else {
            this.createItemDialog.show(getSupportFragmentManager(), BatchCodeDialog.TAG);
        }
    }

    public final void startAddFacultyFromContacts() {
        // The contacts screen is used for faculty through the PARAM_ADD_FACULTY flag, and request
        // 435 sends its result to the same branch as the co-owner screen.
        startActivityForResult(new Intent(this, AddStudentFromContactsActivity.class).putExtra("PARAM_BATCH_CODE", this.batchCode).putExtra("PARAM_ADD_FACULTY", true), 435);
    }

    public final void startCownerDetails(BatchOwner batchOwner, boolean isNewCoowner) {
        Intent intent = new Intent(this, CownerDetailsActivity.class);
        // The co-owner screen gets a batch model that carries only the batch code.
        BatchBaseModel batchBaseModel = new BatchBaseModel();
        batchBaseModel.setBatchCode(this.batchCode);
        intent.putExtra("param_batch_details", batchBaseModel);
        // 78 marks a new co-owner; 79 marks an existing one, whose details are sent as well.
        if (isNewCoowner) {
            intent.putExtra("param_cowner_type", 78);
        } else {
            intent.putExtra("param_cowner_type", 79);
            intent.putExtra("param_cowner_details", batchOwner);
        }
        startActivityForResult(intent, 435);
    }

    public void onAddFacultyClicked(boolean addManually) {
        Analytics.logEvent(this, "Add faculty click ");
        // true opens the manual co-owner form with no existing owner; false opens the contacts
        // picker.
        if (addManually) {
            startCownerDetails(null, true);
        } else {
            startAddFacultyFromContacts();
        }
    }

    @Override
    public void onCourseCreated() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Course Create");
    }

    @Override
    public void onSubjectCreated() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Subject Create");
    }

    /** The EzCredit "learn more" link of a fee-structure list opens the fee structure screen, which explains it. */
    @Override
    public void onLearnMoreClicked() {
        // Uses the same request code as adding a structure, so a structure created there is
        // appended by the fee-structure branch of onActivityResult.
        Analytics.logEvent(this, "EzCredit learn more click");
        startActivityForResult(new Intent(this, FeeStructureActivity.class), 7532);
    }

    @Override
    public void reloadItems() {
        this.presenter.fetchItems(null);
    }

    public void addFaculty() {
        // Tracking runs in its own try, so a failure there is only logged and the bottom sheet
        // still opens.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("batchCode", this.batchCode);
            ActionTracker.INSTANCE.trackAddFacultyClicked(this, map);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
        TextView headerView = (TextView) sheetView.findViewById(R.id.tv_option_header);
        TextView manualOption = (TextView) sheetView.findViewById(R.id.tv_option_1);
        TextView contactsOption = (TextView) sheetView.findViewById(R.id.tv_option_2);
        TextView cancelView = (TextView) sheetView.findViewById(R.id.tv_cancel);
        headerView.setText("Add New Faculty");
        manualOption.setText("Add Manually");
        contactsOption.setText("Add from contacts");
        // 0 makes the header and both options visible in the shared two-option layout.
        manualOption.setVisibility(0);
        contactsOption.setVisibility(0);
        headerView.setVisibility(0);
        // Each option closes the sheet before starting the next screen.
        manualOption.setOnClickListener(clicked -> {
            dialog.dismiss();
            onAddFacultyClicked(true);
        });
        contactsOption.setOnClickListener(clicked -> {
            dialog.dismiss();
            onAddFacultyClicked(false);
        });
        cancelView.setOnClickListener(clicked -> dialog.dismiss());
        dialog.setContentView(sheetView);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 7532: a fee structure was created, 435: faculty was added
        if (requestCode != 7532) {
            // Apart from the fee-structure branch, only request 435 with result -1 is handled;
            // other codes and results are ignored.
            if (requestCode == 435 && resultCode == -1) {
                // A single co-owner from the manual form is checked first, then a list from the
                // contacts picker. Each entry is appended to the fragment for the current mode, so
                // three picked contacts give three addItem calls.
                if (intent.getParcelableExtra("PARAM_ADDED_COWNER_DETAILS") != null) {
                    NameId nameId = (NameId) intent.getParcelableExtra("PARAM_ADDED_COWNER_DETAILS");
                    if (this.multiSelected) {
                        this.multiItemFragment.addItem(nameId);
                        return;
                    } else {
                        this.singleItemFragment.addItem(nameId);
                        return;
                    }
                } else if (intent.getParcelableArrayListExtra("PARAM_ADDED_NAME_ID") != null) {
                    for (NameId nameId : intent.<NameId>getParcelableArrayListExtra("PARAM_ADDED_NAME_ID")) {
                        if (this.multiSelected) {
                            this.multiItemFragment.addItem(nameId);
                        } else {
                            this.singleItemFragment.addItem(nameId);
                        }
                    }
                    return;
                } else {
                    return;
                }
            }
            return;
        }
        // A structure is added only on result -1; a cancelled structure screen leaves the list as
        // it was.
        if (resultCode == -1) {
            FeeStructure feeStructure = (FeeStructure) intent.getParcelableExtra("param_fee_structure");
            if (this.multiSelected) {
                this.multiItemFragment.addItem(feeStructure);
            } else {
                this.singleItemFragment.addItem(feeStructure);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_item);
        // The list, the option type and the option id are required; if any is missing, the screen
        // shows a toast and closes before injection.
        if (getIntent() == null || getIntent().getParcelableArrayListExtra("param_selectable_list") == null || !getIntent().hasExtra("param_add_option_type") || !getIntent().hasExtra("param_add_option_id")) {
            showToast("Error in Selection !!");
            finish();
            return;
        }
        this.selectableList = getIntent().getParcelableArrayListExtra("param_selectable_list");
        this.addOptionType = (AddOptionType) getIntent().getSerializableExtra("param_add_option_type");
        this.isFeeStructureSelection = getIntent().getBooleanExtra("PARAM_IS_FEE_STRUCTURE_SELECTION", false);
        this.showHeader = getIntent().getBooleanExtra("PARAM_TO_SHOW_HEADER", false);
        this.headerText = getIntent().getStringExtra("PARAM_HEADER_TEXT");
        // The same extra is read as a string batch code for Faculty and as an int for other types,
        // with -1 when absent.
        if (this.addOptionType == AddOptionType.Faculty) {
            this.batchCode = getIntent().getStringExtra("param_add_option_id");
        } else {
            this.addOptionId = getIntent().getIntExtra("param_add_option_id", -1);
        }
        this.subjectKey = getIntent().getStringExtra("PARAM_ADD_SUBJECT_KEY");
        this.multiSelected = getIntent().getBooleanExtra("PARAM_MULTI_SELECTED", false);
        // The previous selection uses one key in both modes, read as a list in multi-select mode
        // and as one item otherwise.
        if (this.multiSelected) {
            this.selectedItems = getIntent().getParcelableArrayListExtra("param_selected_item");
        } else {
            this.selectedItem = (Selectable) getIntent().getParcelableExtra("param_selected_item");
        }
        this.batchId = getIntent().getIntExtra("param_batch_id", -1);
        this.courseId = getIntent().getIntExtra("PARAM_COURSE_KEY", -1);
        if (getIntent().hasExtra("PARAM_TOP_TEXT")) {
            this.topText = getIntent().getStringExtra("PARAM_TOP_TEXT");
        }
        // Injection has to come before setupFragments, which calls the presenter.
        initDependencies();
        setupFragments();
        // An empty starting list shows the empty view; onItemAdded hides it again.
        if (this.selectableList.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onDestroy() {
        MvpPresenter presenter = this.presenter;
        // Stays null when onCreate closed early without injection.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            goBack();
            return true;
        } else if (menuItem.getItemId() == R.id.option_add_new) {
            showAddOptions();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public final void goBack() {
        Intent intent = new Intent();
        intent.putExtra("param_add_option_type", this.addOptionType);
        intent.putParcelableArrayListExtra("param_selectable_list", this.selectableList);
        // Result code 0 carries no selection, but the option type and the list go back as they do
        // on a successful return.
        setResult(0, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds option_add_new; returning true shows it.
        getMenuInflater().inflate(R.menu.menu_select_with_add, menu);
        return true;
    }

    @Override
    public void onItemAdded(NameId nameId) {
        if (this.multiSelected) {
            this.multiItemFragment.addItem(nameId);
        } else {
            this.singleItemFragment.addItem(nameId);
        }
        // 8 hides the empty view once an item has been added.
        findViewById(R.id.empty_view).setVisibility(8);
    }

    public final void showEmptyView() {
        // The empty view's image is hidden and its texts take the type name, e.g. Course gives "No
        // Course Added Yet!" and "Click the button below to add a new course".
        findViewById(R.id.empty_view).setVisibility(0);
        findViewById(R.id.courses_empty_imageView).setVisibility(8);
        findViewById(R.id.empty_view).setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.courses_empty_title_text)).setText("No " + this.addOptionType.name() + " Added Yet!");
        ((TextView) findViewById(R.id.courses__empty_subtitle_text)).setText("Click the button below to add a new " + this.addOptionType.name().toLowerCase());
        ((TextView) findViewById(R.id.empty_button)).setText("+ Add New");
        // The button leads to the same add flow as the menu item.
        findViewById(R.id.empty_button).setOnClickListener(view -> showAddOptions());
    }
}
