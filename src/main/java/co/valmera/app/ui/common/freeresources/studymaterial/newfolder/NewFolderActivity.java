/*
 * Screen for creating or editing a study-material folder: onCreate reads the folder type and any
 * existing name, tags, parent and batch values from the launching Intent, then wires dependencies
 * and views. The menu action checks the name and sends it, with tags held by the presenter, to one
 * of six presenter calls chosen by folder type. Presenter callbacks then set a result and finish
 * the screen. Tag choice round-trips through the presenter and a separate selection screen. A
 * bottom sheet leads to a file picker whose returned URIs replace the photo or document attachment
 * list.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter;
import co.valmera.llp.R;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderPresenter;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderMvpView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

/**
 * Folder types 1 to 3 create a folder and 4 to 6 edit an existing one; the type selects the
 * toolbar title, the menu label, the presenter call and how tags are preselected.
 */
public class NewFolderActivity extends BaseActivity implements NewFolderMvpView {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Inject
    public NewFolderPresenter<NewFolderMvpView> presenter;

    @BindView(R.id.et_folder_name)
    public EditText et_folder_name;

    @BindView(R.id.ll_select_category)
    public View ll_select_category;

    @BindView(R.id.tv_categories)
    public TextView tv_categories;

    /**
     * Set from PARAM_TYPE in onCreate; -1 is both the value before that and the fallback passed to
     * getIntExtra.
     */
    public int folderType = -1;
    /**
     * Only batchResourceId gets the -1 initializer here; folderId and parentFolderId start at 0,
     * though onCreate then overwrites parentFolderId and batchResourceId unconditionally.
     */
    public int folderId, parentFolderId, batchResourceId = -1;
    public String folderName;
    public String batchResource;
    /**
     * Tags the folder already has when editing; initViews marks each one selected, and
     * onTagsLoaded uses them to preselect fetched tags.
     */
    public ArrayList<NameId> selectedTags;
    public BottomSheetDialog attachBottomSheet;

    public ArrayList<Attachment> photoAttachments;
    public ArrayList<Attachment> documentAttachments;
    /**
     * One cap for photos and documents together, checked before the picker opens and passed to it
     * as the maximum count.
     */
    public int maxAttachments = 100;
    public AttachmentsAdapter photosAdapter;
    public AttachmentsAdapter documentsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_folder);

        // Without a folder type there is no save action to choose, so the screen closes; the
        // return keeps the rest of onCreate from touching presenter or views.
        if (!getIntent().hasExtra("PARAM_TYPE")){
            showToast("Error loading!!");
            finish();
            return;
        }
        folderType = getIntent().getIntExtra("PARAM_TYPE", -1);

        // Existing values are read only when all three extras are present, which marks an edit;
        // otherwise folderName and selectedTags stay null.
        if(getIntent().hasExtra("PARAM_NAME") && getIntent().hasExtra("PARAM_TAGS") && getIntent().hasExtra("PARAM_ID")){
            folderId = getIntent().getIntExtra("PARAM_ID", -1);
            folderName = getIntent().getStringExtra("PARAM_NAME");
            selectedTags = getIntent().getParcelableArrayListExtra("PARAM_TAGS");
        }

        // -1 means no parent folder, the same value onFolderAdded checks for.
        parentFolderId = getIntent().getIntExtra("PARAM_PARENT_FOLDER", -1);

        batchResource = getIntent().getStringExtra("PARAM_BATCH_RESOURCE");
        batchResourceId = getIntent().getIntExtra("PARAM_BATCH_RESOURCE_ID", -1);

        // Injection must come before initViews, because initViews uses both the presenter and the
        // bound views.
        injectDependencies();

        initViews();
    }

    public ActivityComponent createActivityComponent() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem addOption = menu.findItem(R.id.option_1);

        // Edit types 4 to 6 label the action Save; create types 1 to 3 and any other value get
        // Add.
        if (folderType == 4 || folderType == 5 || folderType == 6) {
            addOption.setTitle("Save");
        } else {
            addOption.setTitle("Add");
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The null check covers onCreate finishing early, before injection ran.
        if (presenter != null)
            presenter.onDetach();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.option_1){
            // A blank name stops here with an error and no presenter call.
            if (TextUtils.isEmpty(et_folder_name.getText().toString())){
                onError("Enter folder name..");
                return true;
            }
            // Types 1 to 3 create using the presenter's tags; types 4 to 6 edit folderId. Any
            // other type matches no case, so nothing is sent, but the tap is still consumed.
            switch (folderType){
                case 1:
                    presenter.addResourceFolder(et_folder_name.getText().toString(), presenter.getTags(), parentFolderId, batchResourceId);
                    break;
                case 2:
                    presenter.addFolder(et_folder_name.getText().toString(), presenter.getTags(), parentFolderId);
                    break;
                case 3:
                    presenter.addBatchFolder(et_folder_name.getText().toString(), presenter.getTags(), parentFolderId, batchResource);
                    break;
                case 4:
                    // Edit cases fall back to the tags from PARAM_TAGS while the presenter list is
                    // empty, which holds until tags are loaded or chosen, since initViews resets
                    // that list to empty.
                    if (presenter.getTags().size() > 0)
                        presenter.editResourceFolder(folderId, et_folder_name.getText().toString(), presenter.getTags(), batchResourceId);
                    else
                        presenter.editResourceFolder(folderId, et_folder_name.getText().toString(), selectedTags, batchResourceId);
                    break;
                case 5:
                    if (presenter.getTags().size() > 0)
                        presenter.editFolder(folderId, et_folder_name.getText().toString(), presenter.getTags());
                    else
                        presenter.editFolder(folderId, et_folder_name.getText().toString(), selectedTags);
                    break;
                case 6:
                    if (presenter.getTags().size() > 0)
                        presenter.editBatchFolder(folderId, et_folder_name.getText().toString(), presenter.getTags(), batchResource);
                    else
                        presenter.editBatchFolder(folderId, et_folder_name.getText().toString(), selectedTags, batchResource);
                    break;
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ll_select_category)
    public void onSelectCategoryClicked(){
        // Tags are fetched only while the presenter holds none; once it has a list, from a fetch
        // or a selection result, that list goes straight to the selector.
        if (presenter.getTags().size() > 0)
            openTagSelector();
        else
            presenter.fetchTags();
    }

    @Override
    public void onTagsLoaded(ArrayList<NameId> nameIds) {
        // Create types hand the fetched list to the selector unchanged.
        if (folderType == 1 || folderType == 2 || folderType == 3){
            presenter.setTags(nameIds);
            openTagSelector();
        }
        else {
            // Edit types mark each fetched tag whose id matches an existing tag, so the selector
            // opens with current tags checked; for example, fetched ids 3, 5 and 8 with existing
            // id 5 leave only 5 selected. The inner loop stops at the first match.
            for (NameId idx : nameIds){
                for (NameId idy : selectedTags){
                    if (idy.getId() == idx.getId()){
                        idx.setIsSelected(true);
                        break;
                    }
                }
            }

            presenter.setTags(nameIds);
            openTagSelector();
        }
    }

    @Override
    public void onFolderCreated(String folderName, ArrayList<NameId> tags) {
        // The local list shadows the field; only tags flagged selected go back to the caller,
        // together with the name.
        ArrayList<NameId> selectedTags = new ArrayList<>();
        for (NameId nameId : tags) {
            if (nameId.isSelected())
                selectedTags.add(nameId);
        }
        setResult(RESULT_OK, new Intent().putExtra("PARAM_FOLDER_NAME", folderName).putParcelableArrayListExtra("PARAM_FOLDER_TAGS", selectedTags));
        finish();
    }

    @Override
    public void onFolderAdded(String folderName, ArrayList<NameId> tags, int parentId) {
        // -1 means the folder has no parent folder
        if (parentId == -1) {
            Analytics.logEvent("Study material Video folder added");
            Analytics.logEventWithContext(this, "Study material Video folder added");
        } else {
            Analytics.logEvent("Video subfolder added");
            Analytics.logEventWithContext(this, "Video subfolder added");
        }

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFolderSaved(String folderName, ArrayList<NameId> tags) {
        // Same filtering as onFolderCreated: the result carries the name and only the selected
        // tags.
        ArrayList<NameId> selectedTags = new ArrayList<>();
        for (NameId nameId : tags) {
            if (nameId.isSelected())
                selectedTags.add(nameId);
        }
        setResult(RESULT_OK, new Intent().putExtra("PARAM_FOLDER_NAME", folderName).putParcelableArrayListExtra("PARAM_FOLDER_TAGS", selectedTags));
        finish();
    }

    @Override
    public void onFolderUpdated(String folderName, ArrayList<NameId> tags) {
        // Same filtering again, so every create and edit callback returns the same result shape.
        ArrayList<NameId> selectedTags = new ArrayList<>();
        for (NameId nameId : tags) {
            if (nameId.isSelected())
                selectedTags.add(nameId);
        }
        setResult(RESULT_OK, new Intent().putExtra("PARAM_FOLDER_NAME", folderName).putParcelableArrayListExtra("PARAM_FOLDER_TAGS", selectedTags));
        finish();
    }

    @Override
    public void onBatchFolderAdded(String folderName, ArrayList<NameId> selectedBatches) {
        // Logs the event and returns RESULT_OK with no extras; the name and batches passed in are
        // not used.
        Analytics.logEvent("Batch videos subfolder added");
        Analytics.logEventWithContext(this, "Batch videos subfolder added");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBatchSubfolderAdded(String folderName, ArrayList<NameId> selectedBatches) {
        // Logs the same event name as onBatchFolderAdded and also returns no extras.
        Analytics.logEvent("Batch videos subfolder added");
        Analytics.logEventWithContext(this, "Batch videos subfolder added");

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1234 is the request code openTagSelector uses; the returned PARAM_ITEMS list replaces
        // the presenter's tags and the summary text is rebuilt from it. A cancelled selection
        // leaves both unchanged.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            presenter.setTags(data.getParcelableArrayListExtra("PARAM_ITEMS"));
            tv_categories.setText(presenter.getSelectedTagsText());

        } else if (requestCode == 233) {
            // A cancelled or empty pick returns early and keeps the current photos.
            if (resultCode != RESULT_OK || data == null || data.getStringArrayListExtra("SELECTED_PHOTOS") == null
                    || data.getStringArrayListExtra("SELECTED_PHOTOS").size() <= 0) {
                return;
            }

            ArrayList<Uri> selected = new ArrayList<>();
            ArrayList<Uri> currentPhotos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            ArrayList<Uri> docsList = toUris(documentAttachments);

            // Drops any returned URI already held as a document, so a file is not attached twice;
            // for example, documents [a] and returned [a, b] leave photos [b].
            for (Uri existingPath : docsList) {
                for (Uri newPath : currentPhotos) {
                    if (newPath.equals(existingPath)) {
                        selected.add(newPath);
                    }
                }
            }

            currentPhotos.removeAll(selected);

            // remove old selected photos
            photoAttachments.clear();
            // add newly selected photos
            photoAttachments.addAll(toAttachments(currentPhotos));
            // notify photo adapter
            photosAdapter.notifyDataSetChanged();

        } else if (requestCode == 234) {
            // A cancelled or empty pick returns early and keeps the current documents.
            if (resultCode != RESULT_OK || data == null || data.getStringArrayListExtra("SELECTED_DOCS") == null
                    || data.getStringArrayListExtra("SELECTED_DOCS").size() <= 0) {
                return;
            }

            ArrayList<Uri> selected = new ArrayList<>();
            ArrayList<Uri> currentDocs = data.getParcelableArrayListExtra("SELECTED_DOCS");
            ArrayList<Uri> photosList = toUris(photoAttachments);

            // Mirror of the photo case: returned URIs already attached as photos are removed
            // before the document list is replaced.
            for (Uri existingPath : photosList) {
                for (Uri newPath : currentDocs) {
                    if (newPath.equals(existingPath)) {
                        selected.add(newPath);
                    }
                }
            }

            currentDocs.removeAll(selected);

            //remove old selected documents
            documentAttachments.clear();

            //add newly selected documents
            documentAttachments.addAll(toAttachments(currentDocs));

            // notify document adapter
            documentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order matters: the component injects the presenter, ButterKnife binds the views and
     * hands its unbinder to the base class, and then the presenter attaches to this view.
     */
    public final void injectDependencies() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setUpToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        // Create types get the New Folder title and every other type gets Edit Folder, matching
        // the menu label rule.
        if (folderType == 1 || folderType == 2 || folderType == 3) {
            getSupportActionBar().setTitle("New Folder");
        } else {
            getSupportActionBar().setTitle("Edit Folder");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViews() {
        setUpToolbar();
        setUpAttachBottomSheet();
        // Starting with an empty list makes the first category tap fetch tags, and makes edit
        // saves use selectedTags until tags are chosen.
        presenter.setTags(new ArrayList<NameId>());

        if (folderName != null)
            et_folder_name.setText(folderName);
        // Marked selected so they count as chosen when sent to the presenter or returned as a
        // result.
        if (selectedTags != null){
            for (NameId selectedTag : selectedTags) {
                selectedTag.setIsSelected(true);
            }
            tv_categories.setText(StringUtils.getNames(selectedTags));
        }
    }

    public final void openTagSelector(){
        // The result comes back to onActivityResult under code 1234, with the chosen list in
        // PARAM_ITEMS.
        startActivityForResult(new Intent(this, SelectTagsActivity.class).putExtra("PARAM_SHOW_ADD_OPTION", true)
                .putParcelableArrayListExtra("param_selectable_list", presenter.getTags()), 1234);
    }

    /**
     * Each option dismisses the sheet before starting its own permission check.
     */
    public final void setUpAttachBottomSheet() {
        attachBottomSheet = new BottomSheetDialog(this);
        View contentView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach, null);
        TextView tvImage = contentView.findViewById(R.id.tv_attach_image);
        TextView tvDoc = contentView.findViewById(R.id.tv_attach_doc);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);

        tvDoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_black, 0, 0, 0);
        tvImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_black, 0, 0, 0);
        tvDoc.setOnClickListener(view -> {
            attachBottomSheet.dismiss();
            requestDocumentPermissionAndPick();
        });

        tvImage.setOnClickListener(view -> {
            attachBottomSheet.dismiss();
            requestPhotoPermissionAndPick();
        });

        tvCancel.setOnClickListener(view -> {
            attachBottomSheet.dismiss();
        });

        attachBottomSheet.setContentView(contentView);
    }

    public final void requestDocumentPermissionAndPick() {
        hideKeyboard();
        // With storage permission the document picker opens now; otherwise permissions are
        // requested under code 345 and this call opens no picker.
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
            pickDocuments();
        else {
            requestPermissions(345, presenter.buildPermissions("android.permission.WRITE_EXTERNAL_STORAGE"));
        }
    }

    public final void requestPhotoPermissionAndPick() {
        hideKeyboard();
        // Photos need both storage and camera permission; if either is missing, both are requested
        // under code 346.
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") && hasPermission("android.permission.CAMERA"))
            pickPhotos();
        else {
            requestPermissions(346, presenter.buildPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"));
        }
    }

    public final void pickDocuments() {
        // Counts both lists together, so once 100 attachments of either kind are held the picker
        // does not open.
        if (photoAttachments.size() + documentAttachments.size() >= maxAttachments) {
            showToast("Cannot send more than " + maxAttachments + " attachments !!");
        } else {
            // send already selected documents
            ArrayList<Uri> docs = new ArrayList<>();
            // Photo and document URIs are both passed as already selected, so the picker starts
            // from every current attachment.
            docs.addAll(toUris(photoAttachments));
            docs.addAll(toUris(documentAttachments));

            //Start file Manager
            FilePickerBuilder.Companion.getInstance().setMaxCount(maxAttachments)
                    .setSelectedFiles(docs)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickFile(this);
        }

    }

    public final void pickPhotos() {
        if (photoAttachments.size() + documentAttachments.size() >= maxAttachments) {
            showToast("Cannot send more than " + maxAttachments + " attachments !!");
        } else {
            // send already selected photos
            ArrayList<Uri> photos = new ArrayList<>();
            photos.addAll(toUris(photoAttachments));
            photos.addAll(toUris(documentAttachments));

            // Same limit and preselection as pickDocuments, but opens the photo picker.
            FilePickerBuilder.Companion.getInstance().setMaxCount(maxAttachments)
                    .setSelectedFiles(photos).enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickPhoto(this);
        }

    }

    /**
     * Keeps the order, with one URI for each attachment.
     */
    public final ArrayList<Uri> toUris(ArrayList<Attachment> attachments) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Attachment att : attachments) {
            uris.add(att.getPathUri());
        }

        return uris;
    }

    public final ArrayList<Attachment> toAttachments(ArrayList<Uri> uris) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        for (Uri uri : uris) {
            // FileUtils resolves a local path from the URI string, and the URI is stored alongside
            // it.
            String filePath = FileUtils.getPath(NewFolderActivity.this, uri.toString());
            Attachment attachment = new Attachment();
            attachment.setPathUri(uri);
            attachment.setLocalPath(filePath);
            attachments.add(attachment);
        }
        return attachments;
    }
}
