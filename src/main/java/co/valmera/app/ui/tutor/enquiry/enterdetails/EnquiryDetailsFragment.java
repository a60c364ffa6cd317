/*
 * Collects an enquiry's name, mobile, subject, source, assigned lead, enquiry date, optional
 * follow-up and status. It hands a newly built Enquiry to the hosting activity through
 * OnEnquirySubmitListener. newInstance packs the arguments, and bindViews reads them, seeds
 * assignedLead from an existing enquiry and injects. setupViews creates both calendars, fills the
 * spinners and then calls populateFromArguments, which relies on statusAdapter and on the values
 * read by bindViews. The pickers write into followupCalendar, enquiryCalendar and the label views,
 * and submitEnquiry later reads those back. Contact-picker and lead-assign results arrive in
 * onActivityResult under request codes 671 and 123.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.pickcontact.PickContactActivity;
import co.valmera.app.ui.custom.NoDefaultSpinner;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment;
import co.valmera.app.ui.common.utils.listeners.BatchCodeListener;
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener;
import co.valmera.app.ui.common.utils.listeners.OnTimeSetListener;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryFollowupAdapter;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryStatusAdapter;
import co.valmera.app.ui.tutor.home.timetable.create.EnquiryTimeChecker;
import co.valmera.app.ui.tutor.home.timetable.create.TimeValidator;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

public class EnquiryDetailsFragment extends BaseFragment {

    public static final String TAG = EnquiryDetailsFragment.class.getSimpleName();

    @BindView(R.id.et_notes)
    public EditText et_notes;

    @BindView(R.id.cb_send_sms)
    public CheckBox cb_send_sms;

    @BindView(R.id.et_subject)
    public EditText et_subject;

    @BindView(R.id.et_phone)
    public EditText et_phone;

    @BindView(R.id.et_name)
    public EditText et_name;

    @Inject
    public TimeValidator<EnquiryTimeChecker> timeValidator;

    @BindView(R.id.spinner_source)
    public NoDefaultSpinner spinner_source;

    @BindView(R.id.iv_add_lead)
    public ImageView iv_add_lead;

    @BindView(R.id.spinner_followup_type)
    public NoDefaultSpinner spinner_followup_type;

    @BindView(R.id.spinner_enquiry_status)
    public NoDefaultSpinner spinner_enquiry_status;

    @BindView(R.id.tv_enquiry_file_name)
    public TextView tv_enquiry_date;

    @BindView(R.id.tv_select_date)
    public TextView tv_select_date;

    @BindView(R.id.tv_select_source)
    public TextView tv_select_source;

    @BindView(R.id.tv_select_follow_up)
    public TextView tv_select_follow_up;

    @BindView(R.id.tv_select_enquiry)
    public TextView tv_select_enquiry;

    @BindView(R.id.tv_select_enquiry_status)
    public TextView tv_select_enquiry_status;

    @BindView(R.id.tv_select_followup_date)
    public TextView tv_select_followup_date;

    @BindView(R.id.tv_send_sms)
    public TextView tv_send_sms;

    @BindView(R.id.tv_select_followup_type)
    public TextView tv_select_followup_type;

    @BindView(R.id.tv_lead)
    public TextView tv_lead;

    @BindView(R.id.b_done)
    public Button b_done;

    @BindView(R.id.iv_pick_contact)
    public ImageView iv_pick_contact;

    /**
     * Both calendars start at the current time in setupViews. The date and time pickers change
     * them in place, and submitEnquiry formats them into the follow-up time and createdAt.
     */
    public Calendar followupCalendar;
    public Calendar enquiryCalendar;

    public OnEnquirySubmitListener listener;

    /**
     * Read from the "param_to_show_followup" argument. It decides which follow-up views are
     * visible and whether onDoneClicked demands a follow-up type and date.
     */
    public boolean showFollowup;
    public Enquiry enquiry;
    /**
     * Must be non-null before the form can be submitted. It is seeded from an existing enquiry in
     * bindViews or replaced by the assign-lead screen's result.
     */
    public Selectable assignedLead;
    public EnquiryStatusAdapter statusAdapter;
    /**
     * Overwritten from the arguments in populateFromArguments; when false, only the add-lead icon
     * is hidden.
     */
    public boolean isEditable = true;

    /**
     * The hosting activity must implement this; onAttach throws otherwise.
     */
    public interface OnEnquirySubmitListener {
        void onEnquirySubmit(Enquiry enquiry);
    }

    /**
     * The order is relied on by the source spinner listener. Index 0 (DEFAULT) clears the source
     * label, and the last entry (OTHERS) opens the free-text dialog, so any new source must go
     * between them.
     */
    public static ArrayList<String> getLeadSourceNames() {
        ArrayList<String> sources = new ArrayList<>();
        sources.add(Analytics.LeadSource.DEFAULT.getName());
        sources.add(Analytics.LeadSource.JUSTDIAL.getName());
        sources.add(Analytics.LeadSource.SULEKHA.getName());
        sources.add(Analytics.LeadSource.HOARDINGS.getName());
        sources.add(Analytics.LeadSource.ONLINE_MARKETING.getName());
        sources.add(Analytics.LeadSource.REFERENCE.getName());
        sources.add(Analytics.LeadSource.OTHERS.getName());

        return sources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 671 is the request code used by onPickContactClicked.
        if (requestCode == 671 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("param_selected_contacts")) {
                ArrayList<ContactModel> selectedContacts = data.getParcelableArrayListExtra("param_selected_contacts");
                // Only the first selected contact's number is used.
                if (selectedContacts.size() > 0) {
                    String mobileNo = selectedContacts.get(0).getMobile();

                    // Strips a leading "91" from a 12-character number or "+91" from a
                    // 13-character one, leaving 10 digits; for example "910123456789" becomes
                    // "0123456789". Numbers in any other form are kept unchanged.
                    if (mobileNo.startsWith("91") && mobileNo.length() == 12) {
                        mobileNo = mobileNo.substring(2, 12);
                    } else if (mobileNo.startsWith("+91") && mobileNo.length() == 13) {
                        mobileNo = mobileNo.substring(3, 13);
                    }

                    et_phone.setText(mobileNo);
                }
            }
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("param_selected_item") && data.getParcelableExtra("param_selected_item") != null) {
                assignedLead = data.getParcelableExtra("param_selected_item");
                tv_lead.setText("To : " + assignedLead.getItemName());
            } else {
                // An empty result only raises an error when no lead was held before; an earlier
                // choice is otherwise kept.
                if (assignedLead == null) {
                    onError("Select Person to Assign Lead !!");
                }
            }
        }
    }

    @OnClick(R.id.iv_add_lead)
    public void onAssignLeadClick() {
        Intent intent = new Intent(getActivity(), AssignLeadActivity.class);
        // Passes the current lead so the assign screen receives the existing choice.
        intent.putExtra("param_selected_item", assignedLead);
        intent.putExtra("PARAM_TYPE", 1);
        startActivityForResult(intent, 123);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEnquirySubmitListener) {
            listener = (OnEnquirySubmitListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enquiry_details, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity so the detached fragment no longer calls into
        // it.
        this.listener = null;
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // Checks run in a fixed order: lead, name, mobile, then, only when showFollowup is set,
        // follow-up type and follow-up date. The first failing check reports its message and
        // nothing is submitted.
        if (assignedLead != null) {
            if (!TextUtils.isEmpty(et_name.getText())) {
                if (!TextUtils.isEmpty(et_phone.getText())) {
                    if (showFollowup) {
                        // Position 0 is the "Select followup type" placeholder added in
                        // setupSpinners, so it counts as no choice.
                        if (spinner_followup_type.getSelectedItemPosition() != 0) {
                            // tv_select_date holds the follow-up date label, which showTimePicker
                            // fills only after both a date and a valid time are chosen.
                            if (!TextUtils.isEmpty(tv_select_date.getText())) {
                                submitEnquiry();
                            } else {
                                onError("Select followup date !!");
                            }
                        } else {
                            onError("Select followup type !!");
                        }
                    } else {
                        submitEnquiry();
                    }
                } else {
                    onError("Enter mobile number !!");
                }
            } else {
                onError("Enter name !!");
            }
        } else {
            onError("Select Person to Assign Lead !!");
        }
    }

    @OnClick(R.id.iv_pick_contact)
    public void onPickContactClicked() {
        startActivityForResult(new Intent(getActivity(), PickContactActivity.class), 671);
    }

    @OnClick(R.id.tv_select_followup_date)
    public void onSelectDateTimeClicked() {
        clearAllFocusAndHideKeyboard();
        DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();
        // The picker opens at the follow-up date already held, and days before today cannot be
        // picked.
        datePickerDialog.setDate(followupCalendar.get(Calendar.YEAR), followupCalendar.get(Calendar.MONTH), followupCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.setOnDateSetListener(new DateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                followupCalendar.set(Calendar.YEAR, year);
                followupCalendar.set(Calendar.MONTH, month);
                followupCalendar.set(Calendar.DAY_OF_MONTH, day);

                // Choosing a date goes straight on to the time picker, and the label is written
                // only after the time is accepted there.
                showTimePicker();
            }
        });

        datePickerDialog.show(getChildFragmentManager(), DatePickerDialogFragment.TAG);
    }

    @OnClick(R.id.tv_select_date)
    public void onSelectEnquiryDateClicked() {
        clearAllFocusAndHideKeyboard();
        DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();
        datePickerDialog.setDate(enquiryCalendar.get(Calendar.YEAR), enquiryCalendar.get(Calendar.MONTH), enquiryCalendar.get(Calendar.DAY_OF_MONTH));
        // The enquiry date may lie anywhere from the epoch up to now but not in the future. No
        // time is asked, and the label updates at once.
        datePickerDialog.setMinDate(0L);
        datePickerDialog.setMaxDate(System.currentTimeMillis());
        datePickerDialog.setOnDateSetListener((year, month, day) -> {
            enquiryCalendar.set(Calendar.YEAR, year);
            enquiryCalendar.set(Calendar.MONTH, month);
            enquiryCalendar.set(Calendar.DAY_OF_MONTH, day);
            updateEnquiryDateLabel();
        });

        datePickerDialog.show(getChildFragmentManager(), DatePickerDialogFragment.TAG);
    }

    @OnClick(R.id.tv_select_enquiry)
    public void onSelectEnquiryeClicked() {
        clearAllFocusAndHideKeyboard();
        // The label stands in for the spinner: the tap opens the spinner's dropdown, and the
        // spinner's listener writes the choice back to the label.
        spinner_enquiry_status.performClick();
    }

    @OnClick(R.id.tv_select_follow_up)
    public void onSelectFollowClicked() {
        clearAllFocusAndHideKeyboard();
        // Same as the status label: this opens the follow-up spinner, whose listener fills
        // tv_select_follow_up.
        spinner_followup_type.performClick();
    }

    @OnClick(R.id.tv_select_source)
    public void onSelectSourceClicked() {
        clearAllFocusAndHideKeyboard();
        // Opens the source spinner. Its listener either writes the name into this label or opens
        // the free-text dialog.
        spinner_source.performClick();
    }

    public final void populateFromArguments() {
        // getBoolean defaults to false if the key were absent, but newInstance always stores it.
        isEditable = getArguments().getBoolean("PARAM_IS_EDITABLE");
        if (!isEditable) {
            iv_add_lead.setVisibility(View.GONE);
        }
        // Prefill happens only when a name was passed. A missing mobile becomes "" and gets the
        // same prefix stripping as in onActivityResult.
        if (getArguments().getString("PARAM_NAME") != null) {
            et_name.setText(getArguments().getString("PARAM_NAME", ""));
            String mobileNo = getArguments().getString("PARAM_MOBILE", "");

            if (mobileNo.startsWith("91") && mobileNo.length() == 12) {
                mobileNo = mobileNo.substring(2, 12);
            } else if (mobileNo.startsWith("+91") && mobileNo.length() == 13) {
                mobileNo = mobileNo.substring(3, 13);
            }

            et_phone.setText(mobileNo);
        }

        if (showFollowup) {
            tv_select_followup_type.setVisibility(View.VISIBLE);
            spinner_followup_type.setVisibility(View.VISIBLE);
            tv_select_followup_date.setVisibility(View.VISIBLE);
            tv_select_date.setVisibility(View.VISIBLE);
            tv_select_enquiry_status.setVisibility(View.VISIBLE);
            spinner_enquiry_status.setVisibility(View.VISIBLE);
            tv_select_enquiry.setVisibility(View.VISIBLE);
            tv_select_follow_up.setVisibility(View.VISIBLE);
        } else {
            tv_select_followup_type.setVisibility(View.GONE);
            tv_select_follow_up.setVisibility(View.GONE);
            spinner_followup_type.setVisibility(View.GONE);
            tv_select_followup_date.setVisibility(View.GONE);
            tv_select_date.setVisibility(View.GONE);
            // The status label and spinner are visible in both branches; only the follow-up views
            // change.
            tv_select_enquiry_status.setVisibility(View.VISIBLE);
            tv_select_enquiry.setVisibility(View.VISIBLE);
            spinner_enquiry_status.setVisibility(View.VISIBLE);

            // Maps the stored status value to its display name through EnquiryStatus and selects
            // that entry. This only happens in the branch without follow-up, and it needs
            // statusAdapter from setupSpinners.
            if (statusAdapter != null && !TextUtils.isEmpty(enquiry.getStatus())) {
                int selectedPos = statusAdapter.getPosition(EnquiryStatus.valueOfStatusName(enquiry.getStatus()).getName());
                spinner_enquiry_status.setSelection(selectedPos);
            }
        }

        // Values from an existing enquiry are applied after the prefill above, so they override
        // any PARAM_NAME or PARAM_MOBILE values.
        if (enquiry != null) {
            et_name.setText(enquiry.getName() == null ? "" : enquiry.getName());
            String mobileNo = enquiry.getMobile() == null ? "" : enquiry.getMobile();

            if (mobileNo.startsWith("91") && mobileNo.length() == 12) {
                mobileNo = mobileNo.substring(2, 12);
            } else if (mobileNo.startsWith("+91") && mobileNo.length() == 13) {
                mobileNo = mobileNo.substring(3, 13);
            }

            et_phone.setText(mobileNo);
            et_subject.setText(enquiry.getSubject() == null ? "" : enquiry.getSubject());
            // The source label is set through post, so it runs after the current pass on the UI
            // thread. The source spinner's listener empties this label whenever position 0 is
            // selected.
            tv_select_source.post(new Runnable() {
                @Override
                public void run() {
                    tv_select_source.setText(enquiry.getSource() == null ? "Select source" : enquiry.getSource());
                }
            });
            et_notes.setText(enquiry.getNotes() == null ? "" : enquiry.getNotes());
            // When an existing enquiry is shown, its mobile is greyed out and cannot be edited,
            // and the send-SMS option is hidden.
            et_phone.setEnabled(false);

            if (!TextUtils.isEmpty(enquiry.getAssignedLeadName())) {
                tv_lead.setText("To : " + enquiry.getAssignedLeadName());
            }
            et_phone.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText));
            tv_send_sms.setVisibility(View.GONE);
            cb_send_sms.setVisibility(View.GONE);

            // createdAt is parsed with the GMT date format, the same format submitEnquiry uses to
            // write it back, so an untouched date round-trips.
            enquiryCalendar.setTime(StringUtils.parseDate(enquiry.getCreatedAt(), getString(R.string.date_format_Z_gmt)));
            updateEnquiryDateLabel();
        } else {
            tv_send_sms.setVisibility(View.VISIBLE);
            cb_send_sms.setVisibility(View.VISIBLE);
            updateEnquiryDateLabel();
        }
    }

    /**
     * Builds a fresh Enquiry without an id, so a host that edits must copy the id itself.
     * assignedLead is non-null here because onDoneClicked checks it first. Optional fields are set
     * only when non-empty or when their lookup returns a value.
     */
    public final void submitEnquiry() {
        Enquiry enquiry = new Enquiry();
        enquiry.setName(String.valueOf(et_name.getText()));
        enquiry.setMobile(String.valueOf(et_phone.getText()));
        enquiry.setSubject(String.valueOf(et_subject.getText()));
        enquiry.setAssignedLead(assignedLead.getItemId());
        enquiry.setAssignedLeadName((assignedLead).getItemName());

        String createdAt = StringUtils.formatDate(enquiryCalendar.getTime(), getString(R.string.date_format_Z_gmt));
        if (createdAt != null) {
            enquiry.setCreatedAt(createdAt);
        }

        // The source is read from the label, not the spinner, so a source typed into the free-text
        // dialog is what gets sent.
        if (!TextUtils.isEmpty(tv_select_source.getText())) {
            enquiry.setSource(String.valueOf(tv_select_source.getText()));
        }

        EnquiryFollowup followup = EnquiryFollowup.valueOfFollowupName(String.valueOf(spinner_followup_type.getSelectedItem()));
        if (followup != null) {
            enquiry.setRecentFollowUpType(followup.getValue());
        }

        // Always set from followupCalendar, even when the follow-up views are hidden. In that case
        // it holds the time captured in setupViews. It uses a different format from createdAt.
        String followupTime = StringUtils.formatDate(followupCalendar.getTime(), getString(R.string.valmera_date_format));
        if (followupTime != null) {
            enquiry.setRecentFollowUpTime(followupTime);
        }

        EnquiryStatus status = EnquiryStatus.valueOfStatusName(String.valueOf(spinner_enquiry_status.getSelectedItem()));
        if (status != null) {
            enquiry.setStatus(status.getValue());
        }
        if (!TextUtils.isEmpty(et_notes.getText())) {
            enquiry.setNotes(String.valueOf(et_notes.getText()));
        }
        // The checkbox is sent as 1 or 0.
        enquiry.setSendSms(cb_send_sms.isChecked()? 1 : 0);
        listener.onEnquirySubmit(enquiry);
    }

    /**
     * Clearing focus on every text field before hideKeyboard stops an edit field from keeping the
     * keyboard up while a picker or dropdown is open.
     */
    public final void clearAllFocusAndHideKeyboard() {
        et_notes.clearFocus();
        et_subject.clearFocus();
        et_phone.clearFocus();
        et_name.clearFocus();
        hideKeyboard();
    }

    public final void setupSpinners() {
        // source spinner
        {
            // Held final so the listener below can map a spinner position back to its name.
            final ArrayList<String> leadSourceNames = getLeadSourceNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, leadSourceNames);
            spinner_source.setAdapter(adapter);
            spinner_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    clearAllFocusAndHideKeyboard();
                    // Position 0 (DEFAULT) empties the label, so submitEnquiry leaves the source
                    // unset.
                    if (position == 0) {
                        tv_select_source.setText("");
                        return;
                    }

                    // the last entry lets the user type a custom source
                    if (position == leadSourceNames.size() - 1) {
                        showSourceInputDialog();
                    } else {
                        tv_select_source.setText(leadSourceNames.get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }

        // followup type spinner
        {
            final ArrayList<EnquiryFollowup> enquiryFollowups = EnquiryFollowup.getEnquiryFollowups();
            // The placeholder at index 0 keeps list indices equal to spinner positions and gives
            // onDoneClicked its "not chosen" position.
            enquiryFollowups.add(0, new EnquiryFollowup("select", "Select followup type", R.drawable.ic_chevron_down));
            EnquiryFollowupAdapter adapter = new EnquiryFollowupAdapter(getActivity(), enquiryFollowups);
            spinner_followup_type.setAdapter(adapter);
            spinner_followup_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The placeholder's text is never copied into the label.
                    if (position != 0) {
                        tv_select_follow_up.setText(enquiryFollowups.get(position).getItemName());
                    }
                    clearAllFocusAndHideKeyboard();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }

        // enquiry status spinner
        {
            // There is no placeholder here, so every position maps directly to a status and the
            // label is always updated.
            final ArrayList<EnquiryStatus> enquiryStatuses = EnquiryStatus.getEnquiryStatuses();
            statusAdapter = new EnquiryStatusAdapter(getActivity(), enquiryStatuses);
            spinner_enquiry_status.setAdapter(statusAdapter);
            spinner_enquiry_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    tv_select_enquiry.setText(enquiryStatuses.get(position).getItemName());
                    clearAllFocusAndHideKeyboard();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }
    }

    public final void showSourceInputDialog() {
        // Reuses the generic text-input dialog to take a custom source name.
        final BatchCodeDialog batchCodeDialog = BatchCodeDialog.newInstance("Enter Source", "Cancel", "Done", "Enter your message", false, null);
        batchCodeDialog.setListener(new BatchCodeListener() {
            @Override
            public void onCancel(String batchCode) {
                batchCodeDialog.dismiss();
            }

            @Override
            public void onSubmit(String message) {
                // An empty entry only shows a toast and leaves the dialog open; a non-empty one
                // becomes the source label.
                if (TextUtils.isEmpty(message)) {
                    showToast("Empty source entered !!");
                } else {
                    hideKeyboard();
                    tv_select_source.setText(message);
                    batchCodeDialog.dismiss();
                }
            }
        });
        batchCodeDialog.show(getChildFragmentManager(), BatchCodeDialog.TAG);
    }

    public final void showTimePicker() {
        TimePickerFragment timePicker = new TimePickerFragment();
        // Opens at the hour and minute already held by followupCalendar.
        timePicker.setTime(followupCalendar.get(Calendar.HOUR_OF_DAY), followupCalendar.get(Calendar.MINUTE), false);
        timePicker.setOnTimeSetListener(new OnTimeSetListener() {
            @Override
            public void onTimeSet(int hour, int minute) {
                // A time before now shows a toast and reopens the picker, repeating until a valid
                // time is chosen. The calendar's hour and minute change only when the time is
                // accepted.
                if (timeValidator.isBeforeCurrentTime(followupCalendar, hour, minute)) {
                    showToast("Enquiry time should be after current time !!");
                    showTimePicker();
                } else {
                    followupCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    followupCalendar.set(Calendar.MINUTE, minute);

                    // 12-hour time with an AM/PM marker, followed by the month abbreviation, day
                    // and year.
                    tv_select_date.setText(StringUtils.formatDate(followupCalendar.getTime(), "hh:mm aa MMM dd, yyyy"));
                }
            }
        });
        timePicker.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    public final void updateEnquiryDateLabel() {
        // Reflects enquiryCalendar in the day/month/year slash format; it is called after each
        // change to that calendar.
        tv_enquiry_date.setText(StringUtils.formatDate(enquiryCalendar.getTime(), getString(R.string.date_format_day_month_year_slash)));
    }

    /**
     * A null prefillName skips the name and mobile prefill in populateFromArguments, and a null
     * enquiry means a new entry with the SMS option shown.
     */
    public static EnquiryDetailsFragment newInstance(Enquiry enquiry, boolean showFollowup, String prefillName, String prefillNumber,boolean isEditable) {
        EnquiryDetailsFragment fragment = new EnquiryDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_enquiry", enquiry);
        bundle.putBoolean("param_to_show_followup", showFollowup);
        bundle.putString("PARAM_NAME", prefillName);
        bundle.putString("PARAM_MOBILE", prefillNumber);
        bundle.putBoolean("PARAM_IS_EDITABLE", isEditable);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void bindViews(View view) {
        showFollowup = getArguments().getBoolean("param_to_show_followup");
        this.enquiry = (Enquiry) getArguments().getParcelable("param_enquiry");

        // Rebuilds the lead as a NameId only when both id and name are present. Integer.parseInt
        // throws NumberFormatException if the stored lead id is not numeric.
        if (enquiry != null && enquiry.getAssignedLead() != null && enquiry.getAssignedLeadName() != null) {
            NameId nameId = new NameId();
            nameId.setId(Integer.parseInt(enquiry.getAssignedLead()));
            nameId.setName(enquiry.getAssignedLeadName());
            this.assignedLead = nameId;
        }

        setUnbinder(ButterKnife.bind(this, view));
        // Injection supplies timeValidator, which showTimePicker needs.
        getFragmentComponent().inject(this);
    }

    @Override
    public void setupViews(View view) {
        // The calendars must exist before populateFromArguments, which may set enquiryCalendar
        // from createdAt and formats it into the date label.
        followupCalendar = Calendar.getInstance();
        enquiryCalendar = Calendar.getInstance();

        tv_enquiry_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
        tv_select_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
        tv_select_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);
        tv_select_follow_up.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);
        tv_select_enquiry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);

        // Spinners are built first because populateFromArguments uses statusAdapter to preselect
        // the status.
        setupSpinners();

        populateFromArguments();
    }
}
