/*
 * Passes the batch extras and the add type unchanged to whichever add screen is tapped, starting
 * it for a result under RC_ADD. When that screen returns RESULT_OK, its result intent is passed up
 * unchanged and this screen closes. Any other result leaves this chooser open for another try.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity;
import co.valmera.llp.R;

/**
 * Asks how students (param_add_type 4) or parents (5) are added to the batch (PARAM_BATCH_CODE,
 * PARAM_BATCH_ID): picked from the phone's contacts or typed in. The chosen screen's result
 * (param_added_students) is handed back to the caller as it is.
 */
public class AddStudentsActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult; only results that come back under it are
     * forwarded.
     */
    private static final int RC_ADD = 4101;

    private String batchCode;
    private int batchId;
    private int addType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_students);
        batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
        // A missing add type defaults to 4, so the title reads "Add Student" unless 5 is passed.
        addType = getIntent().getIntExtra("param_add_type", 4);
        // The id and the type have defaults, but without a batch code the screen closes before its
        // two choices are wired.
        if (batchCode == null) {
            showToast("Error !!");
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(addType == 5 ? "Add Parent" : "Add Student");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.tv_add_from_contacts).setOnClickListener(v -> open(AddStudentFromContactsActivity.class));
        findViewById(R.id.tv_add_manually).setOnClickListener(v -> open(AddContactManuallyActivity.class));
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("PARAM_BATCH_ID", batchId);
        intent.putExtra("param_add_type", addType);
        startActivityForResult(intent, RC_ADD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_ADD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The close icon behaves like back, so no RESULT_OK is set on this path.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
