/*
 * Has no UI of its own. onCreate launches the system picker for phone entries. onActivityResult
 * reads the chosen entry through readContact and finishes, either with a one-item list or with
 * RESULT_CANCELED. readContact is static and works on any picked phone URI given a Context.
 */
package co.valmera.app.ui.common.pickcontact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.ArrayList;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Lets the user pick a phone contact with the system's contact picker and returns it as a one-item
 * list of ContactModel (name, number) in the "param_selected_contacts" extra.
 */
public class PickContactActivity extends BaseActivity {

    public static final String PARAM_SELECTED_CONTACTS = "param_selected_contacts";
    private static final int REQUEST_PICK_CONTACT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the picker is already open, and its result still
        // arrives in onActivityResult.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                        REQUEST_PICK_CONTACT);
            } catch (ActivityNotFoundException e) {
                showToast("No contacts app found");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_CONTACT) {
            return;
        }
        // A cancelled pick, missing data and an unreadable entry all end as RESULT_CANCELED.
        ContactModel contact = resultCode == RESULT_OK && data != null ? readContact(this, data.getData()) : null;
        if (contact == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<ContactModel> contacts = new ArrayList<>();
            contacts.add(contact);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PARAM_SELECTED_CONTACTS, contacts));
        }
        finish();
    }

    /** The name and number (spaces and dashes dropped) of a picked phone entry; null if it can't be read. */
    public static ContactModel readContact(android.content.Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor; a null cursor is allowed there and handled just
        // below.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Columns are read by their position in the projection: 0 is the name, 1 the number.
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            // An entry without a number yields null, while a missing name only becomes an empty
            // string.
            if (number == null) {
                return null;
            }
            // Spaces, dashes and parentheses are all stripped: "+1 (555) 010-0199" becomes
            // "+15550100199".
            return new ContactModel(name == null ? "" : name, number.replaceAll("[\\s\\-()]", ""));
        } catch (SecurityException e) {
            return null;
        }
    }
}
