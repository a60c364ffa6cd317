/*
 * Holds one compose screen whose controls and send path depend on the message type read from the
 * intent. setupScreen first hides the optional controls, then turns on those the type needs. For
 * SMS types it also wires a text watcher to the length ring. A new announcement is not sent here:
 * its text, document paths, SMS choice and batches are bundled and handed to a background service,
 * and the screen closes at once. Edits and enquiry SMS are posted here, with the sending flag
 * blocking a second send until the request ends.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.AttachmentsPresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNoticeTask;
import co.valmera.app.ui.common.utils.multipleselection.MultipleSelectionActivity;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileUtils;
import co.valmera.llp.R;
import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Composes a text for one of four callers, chosen by "param_message_type":
 * type_announcement (a new announcement, with documents attached and the SMS option, to batch
 * PARAM_BATCH_CODE / PARAM_BATCH_NAME or to the batches picked with the add-recipient icon, handed to
 * SendNewNoticeService to upload and send),
 * TYPE_ENQUIRY_SMS (an SMS to one enquiry: PARAM_ENQUIRY_ID, PARAM_ENQUIRY_MOBILE, CARETAKER_TUTOR_ID),
 * TYPE_MULTI_ENQUIRY_SMS (an SMS to the enquiries picked by the filter in PARAM_ENQUIRY_JSON, labelled
 * PARAM_MULTI_ENQUIRY_SMS_RECIPIENT_LABEL), and type_announcement_edit (changing the text of the
 * announcement PARAM_NOTICE of batch PARAM_BATCH_CODE / PARAM_BATCH_NAME). The SMS length is shown as
 * a ring out of 160 characters per SMS. On success RESULT_OK is returned.
 */
public class CreateMessageActivity extends BaseActivity {
    public static final String PARAM_MESSAGE_TYPE = "param_message_type";
    public static final String TYPE_ENQUIRY_SMS = "TYPE_ENQUIRY_SMS";
    public static final String TYPE_MULTI_ENQUIRY_SMS = "TYPE_MULTI_ENQUIRY_SMS";
    public static final String TYPE_ANNOUNCEMENT_EDIT = "type_announcement_edit";
    public static final String TYPE_ANNOUNCEMENT = "type_announcement";
    /**
     * One SMS is counted as 160 characters; the ring and the SMS count in updateSmsProgress are
     * both based on this.
     */
    public static final int SMS_LENGTH = 160;
    /**
     * Tells the batch picker's result apart from the file picker's in onActivityResult.
     */
    public static final int REQUEST_BATCHES = 7012;

    @BindView(R.id.nested_scroll_view)
    public NestedScrollView nested_scroll_view;
    @BindView(R.id.rl_recipients)
    public RelativeLayout rl_recipients;
    @BindView(R.id.rv_recipients)
    public RecyclerView rv_recipients;
    @BindView(R.id.tv_type_msg)
    public TextView tv_type_msg;
    @BindView(R.id.et_message)
    public EditText et_message;
    @BindView(R.id.rv_attachments_photos)
    public RecyclerView rv_attachments_photos;
    @BindView(R.id.rv_attachments_docs)
    public RecyclerView rv_attachments_docs;
    @BindView(R.id.rv_attachments_audio)
    public RecyclerView rv_attachments_audio;
    @BindView(R.id.rv_attachments_prefilled)
    public RecyclerView rv_attachments_prefilled;
    @BindView(R.id.iv_add_recipient)
    public ImageView iv_add_recipient;
    @BindView(R.id.cb_send_sms)
    public CheckBox cb_send_sms;
    @BindView(R.id.ll_attach)
    public View ll_attach;
    @BindView(R.id.ll_sms_progress)
    public View ll_sms_progress;
    @BindView(R.id.donut_progress)
    public DonutProgress donut_progress;
    @BindView(R.id.tv_recipient_label)
    public TextView tv_recipient_label;
    @BindView(R.id.selected_text)
    public TextView selected_text;
    @BindView(R.id.card_recipients)
    public CardView card_recipients;
    @BindView(R.id.iv_info)
    public ImageView info_btn;

    /**
     * Decides every branch in setupScreen and send; any value other than the two announcement
     * types is treated as an SMS.
     */
    public String messageType;
    /**
     * Only filled for an edit; send adds its id to the body only when it is present.
     */
    public NoticeHistoryItem notice;
    /**
     * Set before an edit or SMS request starts and cleared in both of its callbacks, so a failed
     * send can be retried.
     */
    public boolean sending;
    /**
     * The documents adapter holds this same list, so onActivityResult refills it in place rather
     * than replacing it.
     */
    public final ArrayList<Attachment> attachments = new ArrayList<>();
    /** The batches a new announcement goes to, once picked with the add-recipient icon (else the batch it was opened from). */
    public ArrayList<Selectable> pickedBatches;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);
        setUnbinder(ButterKnife.bind(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messageType = getIntent().getStringExtra(PARAM_MESSAGE_TYPE);
        // Without a type there is no screen to set up, so the activity closes before setupScreen
        // runs.
        if (messageType == null) {
            showMessage("Nothing to send");
            finish();
            return;
        }
        setupScreen();
    }

    public final void setupScreen() {
        // Starts from a common state with the optional controls hidden; each branch below turns on
        // only what its type uses.
        iv_add_recipient.setVisibility(View.GONE);
        info_btn.setVisibility(View.GONE);
        ll_attach.setVisibility(View.GONE);
        if (TYPE_ANNOUNCEMENT_EDIT.equals(messageType)) {
            getSupportActionBar().setTitle("Edit announcement");
            notice = getIntent().getParcelableExtra("PARAM_NOTICE");
            String batchName = getIntent().getStringExtra("PARAM_BATCH_NAME");
            selected_text.setText(batchName != null ? batchName : "");
            tv_type_msg.setText("Announcement");
            if (notice != null && notice.getDescription() != null) {
                et_message.setText(notice.getDescription());
                // Puts the cursor after the existing text so that editing carries on at the end.
                et_message.setSelection(et_message.getText().length());
            }
            cb_send_sms.setVisibility(View.VISIBLE);
            ll_sms_progress.setVisibility(View.GONE);
        } else if (TYPE_ANNOUNCEMENT.equals(messageType)) {
            getSupportActionBar().setTitle("New announcement");
            String batchName = getIntent().getStringExtra("PARAM_BATCH_NAME");
            selected_text.setText(batchName != null ? batchName : "");
            tv_type_msg.setText("Announcement");
            cb_send_sms.setVisibility(View.VISIBLE);
            ll_sms_progress.setVisibility(View.GONE);
            ll_attach.setVisibility(View.VISIBLE);
            iv_add_recipient.setVisibility(View.VISIBLE);
            rv_attachments_docs.setLayoutManager(new LinearLayoutManager(this));
            // The adapter reads the attachments field directly, which is why changes to that list
            // only need notifyDataSetChanged.
            rv_attachments_docs.setAdapter(new AttachmentsAdapter(this, attachments, new AttachmentsPresenter<MvpView>() { }, false, false));
        } else {
            getSupportActionBar().setTitle("Send SMS");
            cb_send_sms.setVisibility(View.GONE);
            tv_type_msg.setText("SMS");
            if (TYPE_MULTI_ENQUIRY_SMS.equals(messageType)) {
                String label = getIntent().getStringExtra("PARAM_MULTI_ENQUIRY_SMS_RECIPIENT_LABEL");
                selected_text.setText(label != null ? label : "Selected enquiries");
            } else {
                String mobile = getIntent().getStringExtra("PARAM_ENQUIRY_MOBILE");
                selected_text.setText(mobile != null ? mobile : "");
            }
            ll_sms_progress.setVisibility(View.VISIBLE);
            et_message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSmsProgress(s.length());
                }
            });
            // Draws the starting state before any typing: an empty ring with "1 SMS".
            updateSmsProgress(0);
        }
    }

    /** The ring fills with the characters of the current SMS; its text tells how many SMS the message takes. */
    public final void updateSmsProgress(int length) {
        // Rounds up the number of 160-character parts, never below 1: 0 gives 1, 160 gives 1, 161
        // gives 2, 321 gives 3.
        int smsCount = Math.max(1, (length + SMS_LENGTH - 1) / SMS_LENGTH);
        // Characters used in the last part, so a full part shows a full ring rather than an empty
        // one: 160 gives 160, 161 gives 1, 0 gives 0.
        int inCurrent = length == 0 ? 0 : ((length - 1) % SMS_LENGTH) + 1;
        donut_progress.setMax(SMS_LENGTH);
        donut_progress.setProgress(inCurrent);
        donut_progress.setInnerBottomText(smsCount + " SMS");
    }

    /**
     * Returns false so the text box still handles the touch itself (cursor, selection) after the
     * parent has been told to stop taking it.
     */
    public boolean onEditMessageTouched(View v, MotionEvent event) {
        // Lets the text box scroll on its own inside the scrolling screen.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Masking removes the pointer-index bits, so the check sees the action alone; on lift the
        // parent may intercept scrolls again.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    /** A new announcement's batches are picked among the tutor's own (this one ticked) in the batch picker. */
    public void onAddRecipientsClicked() {
        // Only a new announcement can change its recipients; the other types keep what the intent
        // gave.
        if (!TYPE_ANNOUNCEMENT.equals(messageType)) {
            showMessage("Recipients of this message are fixed");
            return;
        }
        dataManager.getBatchesWithStudents().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(model -> {
                    ArrayList<BatchList> batches = model.getTotalBatches().getBatchesList();
                    // Reopening the picker starts from the last picks. Before any pick, only the
                    // batch whose code matches PARAM_BATCH_CODE is ticked.
                    ArrayList<Selectable> picked = pickedBatches != null ? pickedBatches : new ArrayList<>();
                    for (BatchList batch : batches)
                        if (pickedBatches == null && batch.getBatchCode().equals(getIntent().getStringExtra("PARAM_BATCH_CODE"))) picked.add(batch);
                    startActivityForResult(new Intent(this, MultipleSelectionActivity.class).putExtra("extra_type", "TYPE_MULTI_ANNOUNCEMENT")
                            .putParcelableArrayListExtra("extra_selectable_items", batches).putParcelableArrayListExtra("extra_selected_items", picked), REQUEST_BATCHES);
                }, throwable -> onError("Could not load your batches, please try again"));
    }

    public void onAttachClicked() {
        if (!TYPE_ANNOUNCEMENT.equals(messageType)) {
            showMessage("Attachments can't be added to this message");
            return;
        }
        // Only documents are offered; their result comes back with
        // FilePickerConst.REQUEST_CODE_DOC.
        FilePickerBuilder.getInstance().enableDocSupport(true).pickFile(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FilePickerConst.REQUEST_CODE_DOC && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> docs = data.getParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS);
            if (docs == null) return;
            // A new pick replaces the earlier attachments instead of adding to them; documents
            // whose path can't be resolved are dropped.
            attachments.clear();
            for (Uri doc : docs) {
                Attachment attachment = new Attachment();
                attachment.localPath = FileUtils.getPath(this, doc.toString());
                if (attachment.localPath != null) attachments.add(attachment);
            }
            rv_attachments_docs.getAdapter().notifyDataSetChanged();
        } else if (requestCode == REQUEST_BATCHES && resultCode == RESULT_OK && data != null) {
            // The picked batches replace the earlier choice, and the label lists their names, for
            // example "Batch A, Batch B".
            pickedBatches = data.getParcelableArrayListExtra("extra_selected_items");
            ArrayList<String> names = new ArrayList<>();
            for (Selectable batch : pickedBatches) names.add(batch.getItemName());
            selected_text.setText(TextUtils.join(", ", names));
        }
    }

    /** The announcement goes to SendNewNoticeService, which uploads its documents and sends it. */
    public final void sendAnnouncement(String message) {
        Bundle bundle = new Bundle();
        // The opening batch code is always sent. The picked list is added only after the picker
        // has returned, and is otherwise left out of the bundle.
        bundle.putString(SendNoticeTask.PARAM_BATCH_CODE, getIntent().getStringExtra("PARAM_BATCH_CODE"));
        if (pickedBatches != null) bundle.putParcelableArrayList(SendNoticeTask.PARAM_BATCHES, pickedBatches);
        ArrayList<String> documents = new ArrayList<>();
        for (Attachment attachment : attachments) documents.add(attachment.localPath);
        bundle.putStringArrayList(SendNoticeTask.PARAM_DOCUMENTS, documents);
        bundle.putString(SendNoticeTask.PARAM_NOTE, message);
        bundle.putBoolean(SendNoticeTask.PARAM_SMS, cb_send_sms.isChecked());
        startService(new Intent(this, SendNewNoticeService.class).putExtra("param_bundle", bundle));
        showMessage("Sending announcement");
        // RESULT_OK is returned as soon as the service is started, before the upload or the send
        // is known to have worked.
        setResult(RESULT_OK);
        finish();
    }

    public void onEmptySpaceClicked() {
        et_message.requestFocus();
        showKeyboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built in code with a single always-visible Send action, which
        // onOptionsItemSelected routes to send.
        menu.add(0, R.id.menu_send_message, 0, "Send").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_send_message) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void send() {
        // Trimmed first, so a message of only spaces or newlines counts as empty and is refused.
        String message = et_message.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            showMessage("Please type a message");
            return;
        }
        if (sending) return;
        // A new announcement bypasses the sending flag, because sendAnnouncement finishes the
        // activity straight away.
        if (TYPE_ANNOUNCEMENT.equals(messageType)) {
            sendAnnouncement(message);
            return;
        }
        Observable<BaseResponseModel> call;
        if (TYPE_ANNOUNCEMENT_EDIT.equals(messageType)) {
            JsonObject body = new JsonObject();
            if (notice != null) body.addProperty("id", notice.getId());
            body.addProperty("batchCode", getIntent().getStringExtra("PARAM_BATCH_CODE"));
            body.addProperty("description", message);
            body.addProperty("sendSms", cb_send_sms.isChecked());
            call = dataManager.editAnnouncement(body);
        } else {
            JsonObject body;
            // For several enquiries the caller's filter JSON becomes the body as given, with the
            // message added; it must parse as a JSON object.
            if (TYPE_MULTI_ENQUIRY_SMS.equals(messageType) && getIntent().getStringExtra("PARAM_ENQUIRY_JSON") != null) {
                body = new JsonParser().parse(getIntent().getStringExtra("PARAM_ENQUIRY_JSON")).getAsJsonObject();
            } else {
                body = new JsonObject();
                JsonArray ids = new JsonArray();
                // A single enquiry is sent as a one-element enquiryIds array; a missing extra
                // gives -1.
                ids.add(getIntent().getIntExtra("PARAM_ENQUIRY_ID", -1));
                body.add("enquiryIds", ids);
            }
            int caretakerTutorId = getIntent().getIntExtra("CARETAKER_TUTOR_ID", -1);
            // The caretaker id is added only when the intent carries one, so -1 never goes into
            // the body.
            if (caretakerTutorId != -1) body.addProperty("caretakerTutorId", caretakerTutorId);
            body.addProperty("message", message);
            call = dataManager.sendEnquirySms(body);
        }
        sending = true;
        showProgress();
        call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    sending = false;
                    hideProgress();
                    // Shows the server's message when there is one, and "Sent" otherwise.
                    showMessage(response.getMessage() != null ? response.getMessage() : "Sent");
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    sending = false;
                    hideProgress();
                    ErrorLogger.log(throwable);
                    onError("Could not send the message, please try again");
                });
    }
}
