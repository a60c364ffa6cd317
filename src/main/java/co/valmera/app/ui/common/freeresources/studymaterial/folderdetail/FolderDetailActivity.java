/*
 * Shows one study-material folder and lets a user with edit rights attach one file at a time,
 * remove attachments or delete the folder. onCreate needs the folder id, name and tags as intent
 * extras and finishes at once if any is missing; otherwise it injects and attaches the presenter,
 * builds the views and asks the presenter to load the folder. Adding an attachment takes two
 * steps: a FileUploadTask uploads the picked file, then the presenter adds the returned Attachment
 * to the folder. The presenter's add and remove callbacks both reload the folder, and
 * showFolderDetail splits the loaded attachments into the document and photo lists behind two
 * adapters.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.FolderDetailModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter;
import co.valmera.llp.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.utils.upload.UploadListener;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailPresenter;
import co.valmera.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailView;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileUploadTask;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class FolderDetailActivity extends BaseActivity implements FolderDetailView {

    /**
     * Upper bound on photo plus document attachments. The add card, the document picker and the
     * photo picker each refuse to open once the combined count reaches it; for example, 60 photos
     * plus 40 documents make 100 and block any further add.
     */
    public int maxAttachments = 100;

    /**
     * Read from the PARAM_ID extra, with -1 if the extra holds no int. Every presenter call for
     * this folder receives this id.
     */
    public int folderId;
    public String folderName;

    @Inject
    public FolderDetailPresenter<FolderDetailView> presenter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_folder_name)
    public TextView tv_folder_name;

    @BindView(R.id.iv_tag)
    public ImageView iv_tag;

    @BindView(R.id.tv_tags)
    public TextView tv_tags;

    @BindView(R.id.cv_add_attachments)
    public CardView cv_add_attachments;

    @BindView(R.id.rv_photos)
    public RecyclerView rv_attachments_photos;

    @BindView(R.id.rv_docs)
    public RecyclerView rv_attachments_docs;

    @BindView(R.id.attachments_label)
    public View attachments_label;

    /**
     * Sheet offering document, image or cancel. It is built once in setupAttachSheet and shown
     * from onAddAttachmentsClicked.
     */
    public com.google.android.material.bottomsheet.BottomSheetDialog attachBottomSheet;

    public AttachmentsAdapter docAttachmentsAdapter;
    public AttachmentsAdapter photoAttachmentsAdapter;

    /**
     * The two adapters share these exact list objects, so the lists are cleared and refilled in
     * place rather than replaced.
     */
    public ArrayList<Attachment> docAttachments;
    public ArrayList<Attachment> photoAttachments;

    public ConfirmDialog deleteDialog;

    /**
     * The upload in progress, kept so onDestroy can cancel it. Each uploadFile call replaces this
     * reference with a new task.
     */
    public FileUploadTask uploadTask;
    /**
     * Created in onCreate on the main thread, so posted work runs there. Upload failure handling
     * is posted to it, and onDestroy clears anything still queued.
     */
    public Handler handler;

    public ArrayList<NameId> folderTags;

    public ActivityComponent provideComponent() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_detail);

        // All three extras must be present. If one is missing, a toast is shown and the activity
        // finishes before injection, so presenter and handler stay null; onDestroy checks for
        // that.
        if (getIntent().hasExtra("PARAM_ID") && getIntent().hasExtra("PARAM_FOLDER_NAME") && getIntent().hasExtra("PARAM_FOLDER_TAGS")) {
            this.folderId = getIntent().getIntExtra("PARAM_ID", -1);
            this.folderName = getIntent().getStringExtra("PARAM_FOLDER_NAME");
            this.folderTags = getIntent().getParcelableArrayListExtra("PARAM_FOLDER_TAGS");
        } else {
            showToast("Error loading!!!");
            finish();
            return;
        }
        // Injection and view binding must come first, because setupViews reads the presenter's
        // permissions and uses the bound views.
        bindAndInject();
        setupViews();

        presenter.initFolder(folderId);
        presenter.fetchFolderDetail(folderId);

        handler = new Handler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit/delete menu appears only when the presenter reports both edit permission and
        // editing enabled. The same check controls the add card and the adapters' editable flag.
        if(presenter.hasEditPermission() && presenter.isEditingEnabled())
            getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        // An upload still in progress is cancelled before the presenter detaches.
        if (uploadTask != null)
            uploadTask.cancel(true);

        if (presenter != null)
            presenter.onDetach();

        // onCreate may have finished early, before the handler was created
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.option_edit) {
            return true;
        }

        if (item.getItemId() == R.id.option_delete) {
            // Only opens the confirmation dialog. The folder is deleted only from the dialog's
            // positive callback.
            deleteDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 234 carries SELECTED_DOCS, 233 carries SELECTED_PHOTOS, and 123 carries an updated
        // folder name and tag list.
        switch (requestCode) {
            case 234:
                // Only the first selected Uri is used. It is passed through FileUtils.getPath to
                // build the File that uploadFile sends.
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    ArrayList<Uri> mSelected = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    // This progress dialog covers step 1. The upload success callback switches it
                    // to step 2, and upload failure hides it.
                    showProgress("Step 1 of 2", "Uploading File...");
                    uploadFile(new File(FileUtils.getPath(this, mSelected.get(0).toString())));
                }
                break;
            case 233:
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    ArrayList<Uri> mSelected = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    showProgress("Step 1 of 2", "Uploading File...");
                   uploadFile(new File(FileUtils.getPath(this, mSelected.get(0).toString())));
                }
                break;
            case 123:
                if (resultCode == RESULT_OK) {
                    // Both the stored fields and the on-screen name and tags are replaced from the
                    // returned data.
                    folderName = data.getStringExtra("PARAM_FOLDER_NAME");
                    folderTags = data.getParcelableArrayListExtra("PARAM_FOLDER_TAGS");
                    tv_folder_name.setText(folderName);
                    tv_tags.setText(StringUtils.joinNames(folderTags));
                    // An empty tag list hides both the tag text and its icon, and a non-empty one
                    // shows them again.
                    if (folderTags.size() < 1) {
                        tv_tags.setVisibility(View.GONE);
                        iv_tag.setVisibility(View.GONE);
                    } else {
                        tv_tags.setVisibility(View.VISIBLE);
                        iv_tag.setVisibility(View.VISIBLE);
                    }
                    // Running setupToolbar again sets the action bar title to the new folder name.
                    setupToolbar();
                }
                break;
        }
    }

    @OnClick(R.id.cv_add_attachments)
    public void onAddAttachmentsClicked() {
        // attachBottomSheet is null only until setupViews has run.
        if (attachBottomSheet != null) {
            if (photoAttachments.size() + docAttachments.size() >= maxAttachments) {
                showToast("Cannot send more than " + maxAttachments + " attachments !!");
            } else
                attachBottomSheet.show();
        }
    }

    @Override
    public void onFolderDeleted() {
        // The caller receives RESULT_OK with an empty intent, and then this activity closes.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAttachmentAdded() {
        // The folder is reloaded instead of the attachment being inserted locally, so both lists
        // show the folder as the presenter returns it.
        presenter.fetchFolderDetail(folderId); 
    }

    @Override
    public void hideProgress() {
       ErrorLogger.hideProgressDialog();
    }

    @Override
    public void onAttachmentRemoved() {
        presenter.fetchFolderDetail(folderId);
    }

    @Override
    public void showFolderDetail(FolderDetailModel.FolderDetail folderDetail) {

        // The lists are cleared in place because the adapters hold these same instances; assigning
        // new lists would leave the adapters showing the old ones.
        docAttachments.clear();
        photoAttachments.clear();

        for (Attachment a : folderDetail.getAttachments()) {
            // Any format that FileUtils.isDocument rejects goes to the photo list, so formats it
            // does not recognise end up there.
            if (FileUtils.isDocument(a.getFormat()))
                docAttachments.add(a);
            else
                photoAttachments.add(a);
        }

        photoAttachmentsAdapter.notifyDataSetChanged();
        docAttachmentsAdapter.notifyDataSetChanged();
        // Runs after both notify calls and reads its counts from the adapters.
        updateAttachmentsLabel();
    }

    public final void setupViews() {
        setupToolbar();
        setupAttachSheet();
        setupDeleteDialog();
        setupAttachmentLists();

        tv_folder_name.setText(folderName);
        tv_tags.setText(StringUtils.joinNames(folderTags));

        // Nested scrolling is turned off on both lists so they move with the enclosing page
        // instead of scrolling on their own.
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false);

        if(presenter.hasEditPermission() && presenter.isEditingEnabled())
            cv_add_attachments.setVisibility(View.VISIBLE);
        else
            cv_add_attachments.setVisibility(View.GONE);
    }

    public final void bindAndInject() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        // The presenter is attached only after injection and binding, so any view callback it
        // makes finds the bound views.
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // setSupportActionBar must run before getSupportActionBar, which is what makes the toolbar
        // the action bar that receives the title and up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(folderName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void uploadFile(File file) {
        // A new task is made for each file. The previous reference, if any, is overwritten, so
        // onDestroy can cancel only the latest task.
        uploadTask = new FileUploadTask(file,
                presenter.getDataManager());
        uploadTask.setListener(new UploadListener() {
            @Override
            public void onUploadSuccess(Attachment attachment) {
                // On success the dialog moves to step 2 and the presenter is asked to add the
                // uploaded attachment to this folder.
                showProgress("Step 2 of 2", "Updating folder...");
                presenter.addAttachment(folderId, attachment);
            }

            @Override
            public void onProgress(Long progress) {

            }

            @Override
            public void onUploadFailure(Exception e) {
                // Failure handling is posted to the main-thread handler, so the dialog and toast
                // are touched on that thread whichever thread reports the failure.
                handler.post(() -> {
                    hideProgress();
                    showToast("Error uploading attachments !!\nTry again..");
                });
            }
        });
        uploadTask.execute();
    }

    public final void pickDocuments() {
        hideKeyboard();
        // If storage permission is missing, it is requested under code 345 and the picker is not
        // opened in this call.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            openDocPicker();
        else
            requestPermissions(345, presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public final void pickPhotos() {
        hideKeyboard();
        // Photos need both storage and camera permission. If either is missing, both are requested
        // together under code 346.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA))
            openPhotoPicker();
        else
            requestPermissions(346, presenter.getPermissionRequests(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public final void openDocPicker() {
        // The limit is checked again here, as well as in onAddAttachmentsClicked, before the
        // picker opens.
        if (photoAttachments.size() + docAttachments.size() >= maxAttachments) {
            showToast("Cannot send more than " + maxAttachments + " attachments !!");
        } else {
            ArrayList<Uri> mSelected = new ArrayList<Uri>();
            droidninja.filepicker.FilePickerBuilder dialog = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
            // A maximum count of 1 matches onActivityResult, which uploads only the first selected
            // item.
            dialog.setMaxCount(1);
            // The picker starts from an empty selection, so nothing appears preselected.
            dialog.setSelectedFiles(mSelected);
            dialog.enableDocSupport(true);
            dialog.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
            dialog.setActivityTheme(R.style.FilePickerTheme);
            dialog.pickFile(FolderDetailActivity.this);
        }
    }

    public final void openPhotoPicker() {
        if (photoAttachments.size() + docAttachments.size() >= maxAttachments) {
            showToast("Cannot send more than " + maxAttachments + " attachments !!");
        } else {
            ArrayList<Uri> mSelected = new ArrayList<Uri>();
            droidninja.filepicker.FilePickerBuilder dialog = droidninja.filepicker.FilePickerBuilder.Companion.getInstance();
            dialog.setMaxCount(1);
            dialog.setSelectedFiles(mSelected);
            dialog.enableDocSupport(true);
            dialog.sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME);
            dialog.setActivityTheme(R.style.FilePickerTheme);
            // Uses the same builder settings as the document picker but opens the photo picker.
            // Its result comes back through onActivityResult under the photos key.
            dialog.pickPhoto(FolderDetailActivity.this);
        }
    }

    public final void setupAttachSheet() {
        attachBottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        // Inflated without a parent because it is handed to the sheet with setContentView below.
        View attachBottomSheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach, null);
        TextView tv_attach_doc = attachBottomSheetView.findViewById(R.id.tv_attach_doc);
        TextView tv_attach_image = attachBottomSheetView.findViewById(R.id.tv_attach_image);
        TextView tv_cancel = attachBottomSheetView.findViewById(R.id.tv_cancel);

        tv_attach_doc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_black, 0, 0, 0);
        tv_attach_image.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_black, 0, 0, 0);

        // Each option dismisses the sheet before starting its permission check or opening its
        // picker.
        tv_attach_doc.setOnClickListener(view -> {
            attachBottomSheet.dismiss();
            pickDocuments();
        });

        tv_attach_image.setOnClickListener(view -> {
            attachBottomSheet.dismiss();
            pickPhotos();
        });

        tv_cancel.setOnClickListener(view -> attachBottomSheet.dismiss());
        attachBottomSheet.setContentView(attachBottomSheetView);
    }

    public final void setupAttachmentLists() {
        //Photos
        rv_attachments_photos.setHasFixedSize(true);
        rv_attachments_photos.setLayoutManager(new LinearLayoutManager(FolderDetailActivity.this));
        photoAttachments = new ArrayList<>();
        // Both adapters get the presenter and an editable flag from the same permission check that
        // controls the add card.
        photoAttachmentsAdapter = new AttachmentsAdapter(FolderDetailActivity.this, photoAttachments, presenter, true, presenter.hasEditPermission() && presenter.isEditingEnabled());
        rv_attachments_photos.setAdapter(photoAttachmentsAdapter);

        // A remove tap in either list goes through removeAttachment, which asks for confirmation
        // before calling the presenter.
        photoAttachmentsAdapter.setRemoveListener(this::removeAttachment);

        //Docs
        rv_attachments_docs.setHasFixedSize(true);
        rv_attachments_docs.setLayoutManager(new LinearLayoutManager(FolderDetailActivity.this));
        docAttachments = new ArrayList<>();
        docAttachmentsAdapter = new AttachmentsAdapter(FolderDetailActivity.this, docAttachments, presenter, true, presenter.hasEditPermission() && presenter.isEditingEnabled());
        rv_attachments_docs.setAdapter(docAttachmentsAdapter);

        docAttachmentsAdapter.setRemoveListener(this::removeAttachment);
    }

    public final void setupDeleteDialog() {
        // Built once, so the same dialog instance is shown each time delete is chosen from the
        // menu.
        deleteDialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete the folder ?", null);
        deleteDialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                // The delete request goes to the presenter. When it reports back, onFolderDeleted
                // returns a result and closes the activity.
                presenter.deleteFolder(folderId);
                deleteDialog.dismiss();
            }

            @Override
            public void onNegativeClicked() {
                deleteDialog.dismiss();
            }
        });
    }

    public final void updateAttachmentsLabel() {
        // The label is hidden when both adapters are empty, for example 0 documents and 0 photos;
        // a single item in either list shows it.
        if (docAttachmentsAdapter.getItemCount() + photoAttachmentsAdapter.getItemCount() < 1) {
            attachments_label.setVisibility(View.GONE);
        } else {
            attachments_label.setVisibility(View.VISIBLE);
        }
    }

    public final void removeAttachment(Attachment attachment) {
         // A new dialog is made for each request and holds the attachment to remove in its
         // callback.
         ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Remove", "Remove Attachment ?", null);
             dialog.setCallback(new ConfirmDialogCallback() {
                 @Override
                 public void onPositiveClicked() {
                     presenter.removeAttachment(folderId, attachment);
                     dialog.dismiss();
                 }

                 @Override
                 public void onNegativeClicked() {
                     dialog.dismiss();
                 }
             });
             dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    public void showProgress(String title, String msg) {
        // ErrorLogger takes the message before the title, so the two arguments are passed in the
        // opposite order to this method's parameters.
        ErrorLogger.showProgressDialog(this, msg, title);
    }
}
