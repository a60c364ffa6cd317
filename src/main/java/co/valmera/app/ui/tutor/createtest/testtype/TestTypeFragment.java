/*
 * Builds the first step from its arguments. It announces the batches and the chosen batch to the
 * host, checks the online or offline button from the test, and locks the type when editing a test
 * students already took. Changes to type, result check and the SMS boxes go to the host as they
 * happen. The attempts count is read, checked and sent only when Next is tapped, just before
 * onTestSaved receives the test.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.ScreenState;
import co.valmera.app.utils.Analytics;
import co.valmera.llp.R;

/**
 * First step of assigning or editing a test: the batch, online or offline type, number of attempts,
 * result check and SMS options. Each choice goes to the host through TestTypeListener; "Next" hands
 * the updated test back with onTestSaved.
 */
public class TestTypeFragment extends BaseFragment {
    public static final String TAG = TestTypeFragment.class.getSimpleName();
    private static final String PARAM_TEST = "param_test";
    private static final String PARAM_BATCHES = "param_batches";
    private static final String PARAM_SELECTED_BATCH = "param_selected_batch";
    private static final String PARAM_EDIT_MODE = "param_edit_mode";
    private static final String PARAM_STUDENTS_IN_TEST = "param_students_in_test";

    public TestTypeListener listener;
    public TestBaseModel test;
    public ArrayList<BatchBaseModel> batches;
    public BatchBaseModel selectedBatch;
    public boolean editMode;
    /**
     * Defaults to -1 when the argument is absent, which never locks the type.
     */
    public int studentsInTest;

    public interface TestTypeListener {
        void onTestTypeSelected(int testType);

        void setNumberOfAttempts(long numberOfAttempts);

        void setResultCheck(int resultCheck);

        void setSendSms(boolean send);

        void setRemindSms(boolean remind);

        void onBatchSelected(BatchBaseModel batch);

        void onBatchesLoaded(ArrayList<BatchBaseModel> batches);

        void onTestSaved(TestBaseModel test);

        /** The state of the test being edited; null while creating. */
        default ScreenState getTestState() {
            return null;
        }
    }

    /**
     * batches may be null (editing keeps the test's own batch); studentsInTest is -1 when unknown.
     */
    public static TestTypeFragment newInstance(TestBaseModel test, ArrayList<BatchBaseModel> batches, BatchBaseModel selectedBatch, boolean editMode, int studentsInTest) {
        TestTypeFragment fragment = new TestTypeFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_TEST, test);
        args.putParcelableArrayList(PARAM_BATCHES, batches);
        args.putParcelable(PARAM_SELECTED_BATCH, selectedBatch);
        args.putBoolean(PARAM_EDIT_MODE, editMode);
        args.putInt(PARAM_STUDENTS_IN_TEST, studentsInTest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement TestTypeListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof TestTypeListener) {
            listener = (TestTypeListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement TestTypeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_type, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void setupViews(View view) {
        test = getArguments().getParcelable(PARAM_TEST);
        batches = getArguments().getParcelableArrayList(PARAM_BATCHES);
        selectedBatch = getArguments().getParcelable(PARAM_SELECTED_BATCH);
        editMode = getArguments().getBoolean(PARAM_EDIT_MODE);
        studentsInTest = getArguments().getInt(PARAM_STUDENTS_IN_TEST, -1);
        // A missing test means a new one, so the rest of the setup can read its fields without
        // null checks.
        if (test == null) test = new TestBaseModel();

        // Batches are announced before any selection, and a single batch is chosen automatically.
        // A list of one with no preselected batch selects it, while two or more leave the choice
        // empty.
        if (batches != null) listener.onBatchesLoaded(batches);
        if (selectedBatch == null && batches != null && batches.size() == 1) selectedBatch = batches.get(0);
        if (selectedBatch != null) listener.onBatchSelected(selectedBatch);

        TextView tvBatch = view.findViewById(R.id.tv_test_batch);
        // Shows an empty label when no batch is chosen.
        tvBatch.setText(selectedBatch != null ? selectedBatch.getName() : "");

        RadioButton rbOnline = view.findViewById(R.id.rb_test_online);
        RadioButton rbOffline = view.findViewById(R.id.rb_test_offline);
        // Any type value other than Online checks the offline button.
        boolean online = test.getTestType() == Analytics.TestType.Online.getValue();
        rbOnline.setChecked(online);
        rbOffline.setChecked(!online);
        // The type of a test that students already took can't change.
        boolean typeLocked = editMode && studentsInTest > 0;
        // For example, editing with 3 students locks both buttons, while -1 (unknown), 0, or
        // create mode leave them enabled.
        rbOnline.setEnabled(!typeLocked);
        rbOffline.setEnabled(!typeLocked);
        rbOnline.setOnClickListener(v -> selectType(Analytics.TestType.Online.getValue()));
        rbOffline.setOnClickListener(v -> selectType(Analytics.TestType.Offline.getValue()));

        EditText etAttempts = view.findViewById(R.id.et_test_attempts);
        CheckBox cbResult = view.findViewById(R.id.cb_result_check);
        CheckBox cbSendSms = view.findViewById(R.id.cb_send_test_sms);
        CheckBox cbRemindSms = view.findViewById(R.id.cb_remind_test_sms);
        // Each change is written into the test as well as sent to the host, unlike the SMS boxes,
        // which only notify the host.
        cbResult.setChecked(test.getResultCheck() == Analytics.YesNo.YES.getValue());
        cbResult.setOnCheckedChangeListener((b, checked) -> {
            int value = checked ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue();
            test.setResultCheck(value);
            listener.setResultCheck(value);
        });
        cbSendSms.setOnCheckedChangeListener((b, checked) -> listener.setSendSms(checked));
        cbRemindSms.setOnCheckedChangeListener((b, checked) -> listener.setRemindSms(checked));

        Button next = view.findViewById(R.id.btn_test_type_next);
        next.setOnClickListener(v -> {
            // A batch is required only when creating; in edit mode the test keeps its own batch id
            // when none is selected.
            if (selectedBatch == null && !editMode) {
                showMessage("Please select a batch");
                return;
            }
            // A blank field means 1 attempt. Text that isn't a whole number, including one too
            // large for a long, is rejected, and so are 0 and negatives. So "3" sends 3, while "0"
            // shows the minimum message.
            long attempts = 1;
            String typed = etAttempts.getText().toString().trim();
            if (!TextUtils.isEmpty(typed)) {
                try {
                    attempts = Long.parseLong(typed);
                } catch (NumberFormatException e) {
                    showMessage("Invalid number of attempts");
                    return;
                }
            }
            if (attempts < 1) {
                showMessage("Number of attempts must be at least 1");
                return;
            }
            // The count goes only to the host and is not stored in the test passed to onTestSaved.
            listener.setNumberOfAttempts(attempts);
            if (selectedBatch != null) test.setBatchId(selectedBatch.getBatchId());
            listener.onTestSaved(test);
        });
    }

    /**
     * Updates the test's type and tells the host; nothing else on this screen is redrawn.
     */
    public final void selectType(int testType) {
        test.setTestType(testType);
        listener.onTestTypeSelected(testType);
    }
}
