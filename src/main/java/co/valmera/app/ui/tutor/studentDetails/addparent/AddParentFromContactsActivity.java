/*
 * Adds the contact picker at once and asks for the contacts permission only if it is missing; once
 * the permission is granted, the picker loads its list. When contacts are chosen, only the first
 * one is returned, and the screen finishes with RESULT_OK. Leaving by back or up returns no
 * result.
 */
package co.valmera.app.ui.tutor.studentDetails.addparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.llp.R;
import rebus.permissionutils.PermissionEnum;

/**
 * Picks one phone contact as a student's parent and hands its "name" and "number" back to the
 * caller (AddEditParentActivity, request 101). Asks for the contacts permission first.
 */
public class AddParentFromContactsActivity extends BaseActivity implements SelectContactsFragment.Callback {

    /**
     * Request code that onPermissionGranted matches before loading contacts.
     */
    private static final int REQUEST_CONTACTS = 301;

    private SelectContactsFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the create-batch layout for its toolbar and its frame_layout container.
        setContentView(R.layout.activity_create_batch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add Parent");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fragment = SelectContactsFragment.newInstance(true);
        // replace with the fragment's TAG keeps a single picker in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment, SelectContactsFragment.TAG)
                .commit();
        if (!hasPermission(PermissionEnum.READ_CONTACTS.toString())) {
            requestPermissions(REQUEST_CONTACTS, PermissionEnum.READ_CONTACTS);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, boolean isAllGranted) {
        // Loads only if the grant is for this request, every permission was granted, and the
        // fragment is still attached; a denial leaves the list unloaded.
        if (requestCode == REQUEST_CONTACTS && isAllGranted && fragment != null && fragment.isAdded()) {
            fragment.loadContacts();
        }
    }

    @Override
    public void onContactsSelected(ArrayList<ContactModel> contactModelArrayList) {
        // An empty selection keeps the screen open.
        if (contactModelArrayList == null || contactModelArrayList.isEmpty()) {
            return;
        }
        // Only the first contact is used, even if several were selected.
        ContactModel contact = contactModelArrayList.get(0);
        Intent result = new Intent();
        result.putExtra("name", contact.getName());
        result.putExtra("number", contact.getMobile());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
