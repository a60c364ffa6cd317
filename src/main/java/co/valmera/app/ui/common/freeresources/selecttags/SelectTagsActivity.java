/*
 * Builds its whole UI in code: an optional add row, a scrolling column of check boxes and a Done
 * button. The tags list is the only state. Check boxes flip each NameId's selected flag in place,
 * and addTag appends a tag or re-selects one, then redraws through showTags. finishWithResult
 * returns that same list. Leaving by back or the up arrow sets no result, so choices are kept only
 * through Done.
 */
package co.valmera.app.ui.common.freeresources.selecttags;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Tag picker of the study material screens. It shows the tags passed under
 * "param_selectable_list" as check boxes (their selected state ticked), lets the user add a new
 * tag when "PARAM_SHOW_ADD_OPTION" is true, and returns the whole list with its selection under
 * "PARAM_ITEMS" as RESULT_OK.
 */
public class SelectTagsActivity extends BaseActivity {

    public static final String PARAM_SELECTABLE_LIST = "param_selectable_list";
    public static final String PARAM_SHOW_ADD_OPTION = "PARAM_SHOW_ADD_OPTION";
    public static final String PARAM_ITEMS = "PARAM_ITEMS";

    public ArrayList<NameId> tags = new ArrayList<>();
    public LinearLayout tagsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the screen starts from the empty list the field initializer made;
        // with it, the received list object itself is edited and later returned.
        ArrayList<NameId> incoming = getIntent().getParcelableArrayListExtra(PARAM_SELECTABLE_LIST);
        if (incoming != null) {
            tags = incoming;
        }
        boolean showAddOption = getIntent().getBooleanExtra(PARAM_SHOW_ADD_OPTION, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels with the screen density, for example 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        if (showAddOption) {
            LinearLayout addRow = new LinearLayout(this);
            addRow.setOrientation(LinearLayout.HORIZONTAL);
            final EditText etNewTag = new EditText(this);
            etNewTag.setHint("New tag");
            addRow.addView(etNewTag, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button bAdd = new Button(this);
            bAdd.setText("ADD");
            bAdd.setOnClickListener(v -> {
                // Input is trimmed, so a name of only spaces counts as empty and is refused with a
                // toast.
                String name = etNewTag.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("Enter tag name");
                    return;
                }
                addTag(name);
                etNewTag.setText("");
            });
            addRow.addView(bAdd);
            root.addView(addRow);
        }

        ScrollView scrollView = new ScrollView(this);
        tagsContainer = new LinearLayout(this);
        tagsContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(tagsContainer);
        // A height of 0 with weight 1 makes the scroll area take the space left between the add
        // row and the Done button.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button bDone = new Button(this);
        bDone.setText("DONE");
        bDone.setOnClickListener(v -> finishWithResult());
        root.addView(bDone);

        setContentView(root);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select Tags");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showTags();
    }

    public final void showTags() {
        // Old boxes are cleared first, so repeated redraws never duplicate rows; each new box's
        // listener writes straight to its own NameId.
        tagsContainer.removeAllViews();
        for (final NameId tag : tags) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(tag.getName());
            checkBox.setChecked(tag.isSelected());
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> tag.setIsSelected(isChecked));
            tagsContainer.addView(checkBox);
        }
    }

    /**
     * A new tag has no server id yet (0) and starts selected; a name already in the list is
     * selected instead of added twice.
     */
    public final void addTag(String name) {
        for (NameId tag : tags) {
            // The match ignores case, so entering "Math" when "math" exists only ticks the
            // existing tag.
            if (name.equalsIgnoreCase(tag.getName())) {
                tag.setIsSelected(true);
                showTags();
                return;
            }
        }
        NameId tag = new NameId();
        tag.setName(name);
        tag.setIsSelected(true);
        tags.add(tag);
        showTags();
    }

    public final void finishWithResult() {
        // The whole list goes back, including added and unchecked tags, and the caller reads each
        // tag's selected flag to tell which were chosen.
        setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PARAM_ITEMS, tags));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back, so it also leaves without returning the tag list.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
