/*
 * Runs a screen that either builds a new group chat from participants handed in by the caller or
 * lists and manages the participants of an existing conversation, picking its layout and actions
 * from the integer uiType in the launching intent. onCreate injects the presenter and attaches
 * this activity as its view. Then initFromIntent reads the extras, builds the options sheet, wires
 * the list, search, rename and add controls and, for an existing conversation, asks the presenter
 * for the first page. The presenter answers through the ParticipantsView callbacks, and the screen
 * hands results back to its caller through setResult before finishing.
 */
package co.valmera.app.ui.common.chatV2.createGroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.Conversation
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.Analytics.UserType
import co.valmera.app.utils.Analytics.YesNo
import co.valmera.app.utils.rx.GroupCreatedEvent
import co.valmera.llp.R
import com.github.siyamed.shapeimageview.CircularImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CreateGroupActivity : BaseActivity(), ParticipantsAdapter.ParticipantClickListener, ParticipantsView {

    /**
     * Stays -1 when the extra is absent; the uiType 2, 3, 5 and 8 branches finish the screen in
     * that case, while uiType 1 does not check it.
     */
    var conversationId = -1
        private set
    /**
     * Handed to the adapter when it is built; only the uiType 1 branch fills it directly, from the
     * values of selectedParticipants.
     */
    private val participants = ArrayList<ChatUser>()
    private var adapter: ParticipantsAdapter? = null
    /**
     * Built only by initBottomSheet, which runs only when PARAM_UI_TYPE is present; every use goes
     * through a safe call, so without it showing the sheet does nothing.
     */
    private var bottomSheet: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    /**
     * Set just before the sheet is shown; the sheet's show listener builds its options from this
     * user and dismisses itself when it is null.
     */
    var selectedUser: ChatUser? = null
        private set
    /**
     * These three hold YesNo values read from the intent and default to NO when an extra is
     * missing.
     */
    private var isAdmin = YesNo.NO.value
    private var canAddMembers = YesNo.NO.value
    private var canDeleteMembers = YesNo.NO.value
    // -1: new group, 0: name locked, 1: name being edited, 2: name hidden
    private var editMode = 0
    /**
     * Read from PARAM_UI_TYPE, or -1 without it; it decides the visible sections, the sheet
     * options, the add-participants action, paging and back behaviour.
     */
    var uiType = -1
        private set
    var conversation: Conversation? = null
        private set
    /**
     * Taken from the conversation name, or empty; the uiType 1 branch replaces it with the
     * new-group label.
     */
    var groupTitle: String = ""
        private set
    private var searchEditText: EditText? = null
    private var searchDisposable: Disposable? = null
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    /**
     * Only used for uiType 1: its values fill the list, its keys go to createConversation, and the
     * whole map is returned to the caller on back or add.
     */
    var selectedParticipants: HashMap<Int, ChatUser> = HashMap()
        private set
    /**
     * Set after a successful rename so that back returns RESULT_OK with EXT_TO_UPDATE_CONVERSTAION
     * instead of the default back.
     */
    private var conversationUpdated = false

    @Inject
    lateinit var presenter: ParticipantsPresenter<ParticipantsView>

    /**
     * Order matters: the layout must exist before initFromIntent looks up views, and the presenter
     * must be injected and attached before initFromIntent asks it for participants.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        injectDependencies()
        initFromIntent()
        setupToolbar()
    }

    /**
     * Completing the subject and disposing the subscription stops a debounced search from reaching
     * the presenter after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        searchSubject?.onComplete()
        if (null != searchDisposable && !searchDisposable!!.isDisposed()) {
            searchDisposable?.dispose()
        }
    }

    /**
     * The up arrow goes through onBackPressed so it hands back the same result as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun getActivityPresenter() =
        null

    /**
     * Both checks run on their own: a student opens only their own profile, and a tutor opens the
     * profile of any participant whose userType is 1; in other cases the click does nothing.
     */
    override fun onParticipantClicked(chatUser: ChatUser) {
        if (presenter.isStudent() && chatUser.userId == presenter.getCurrentUser().id) navigateToProfile(chatUser.userId)
        if (presenter.isTutor() && chatUser.userType == 1) navigateToProfile(chatUser.userId)
    }

    /**
     * No sheet for uiType 1; participants whose permissions mark them admin are skipped, and any
     * other user is remembered for the sheet's show listener.
     */
    override fun onParticipantOptionsClicked(user: ChatUser) {
        if (uiType != 1) {
            val permissions = user.permissions
            if (permissions != null && permissions.isAdmin == YesNo.YES.value) {
                return
            }
            selectedUser = user
            bottomSheet?.show()
        }
    }

    /**
     * Clears the presenter's loading flag first so the scroll listener may ask for the next page.
     * The header reads the label alone when totalCount is -1 or 0, otherwise the label plus the
     * count, e.g. 12 gives "(12)" after it. The header is written only for uiType 2, 3 and 8. The
     * empty state is then judged from the adapter's item count.
     */
    override fun onParticipantsFetched(data: ParticipantsResponseModel, isLoadMore: Boolean) {
        presenter.setLoading(false)
        data.participantsResponse?.run {
            if (participantList != null) {
                findViewById<LinearLayout>(R.id.ll_data)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_no_data)!!.visibility = View.GONE
                adapter?.let {
                    it.updateParticipants(participantList!!, isLoadMore)
                }
                var str  = StringBuilder()
                if(totalCount == -1 || totalCount == 0) str.append(applicationContext.getString(R.string.label_participants))
                else {
                    str.append(applicationContext.getString(R.string.label_participants))
                    str.append(" (").append(totalCount).append(")")
                }
                when{
                    (uiType == 2 || uiType == 3 || uiType == 8) -> findViewById<TextView>(R.id.tv_participants_group)!!.text = str
                }
            }
        }
        // Runs even when the response carried no list, so an empty adapter still shows the no-data
        // panel.
        adapter?.itemCount?.run {
            if (this <= 0){
                findViewById<LinearLayout>(R.id.ll_no_data)!!.visibility = View.VISIBLE
            }else
            {
                findViewById<LinearLayout>(R.id.ll_no_data)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Restarts from the first page with whatever is currently typed in the search box.
     */
    override fun refreshParticipants() {
        presenter.fetchParticipants( true, conversationId, searchEditText?.text.toString())
    }

    /**
     * Called once the presenter has renamed the group: it updates the field and the title, relocks
     * the field and sets editMode back to 0.
     */
    override fun onGroupNameUpdated(name: String) {
        findViewById<EditText>(R.id.et_grp_name)!!.setText(name)
        findViewById<TextView>(R.id.tv_title_name)!!.text = name
        editMode = 0
        findViewById<EditText>(R.id.et_grp_name)!!.isEnabled = false
        conversationUpdated = true
        showToast("Group name updated successfully!")
    }

    /**
     * Announces the new chat on the application's socket event bus and logs it under the tutor or
     * default event name, depending on the current user's type. It then returns RESULT_OK with
     * EXT_RESULT_INTENT set to 1 and closes.
     */
    override fun onGroupCreated(chatID: Int) {
        (application as ValmeraApplication).socketEventBus.send(GroupCreatedEvent(chatID))
        if (presenter.getCurrentUser().type == UserType.TUTOR.value) {
            AnalyticsTracker.logEvent(this,
                    AnalyticsTracker.getTutorEventName(), null, chatID)
        } else {
            AnalyticsTracker.logEvent(this,
                    AnalyticsTracker.getDefaultEventName(), null, chatID)
        }
        Intent().run {
            putExtra(EXT_RESULT_INTENT, 1)
            this@CreateGroupActivity.setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    /**
     * Only a successful return from the add-participants screen with data reloads the list, from
     * the first page and with no search filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ADD_PARTICIPANTS && resultCode == Activity.RESULT_OK && null != data) {
            presenter.fetchParticipants(true, conversationId, "")
            showToast("Information Updated")
        }
    }

    private fun injectDependencies() {
        // Injection has to come first so that presenter is set before this activity attaches to it
        // as the view.
        activityComponent!!.inject(this)
        presenter.onAttach(this@CreateGroupActivity)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The sheet holds two action rows and a cancel row; what the rows say and do is decided anew
     * each time it is shown.
     */
    private fun initBottomSheet() {
        bottomSheet = com.google.android.material.bottomsheet.BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val tvOption1 = view.findViewById<TextView>(R.id.tv_option_1)!!
        val tvOption2 = view.findViewById<TextView>(R.id.tv_option_2)!!
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)!!

        tvCancel.setOnClickListener { bottomSheet?.dismiss() }

        bottomSheet?.setOnShowListener {
            selectedUser?.apply {
                //group remove
                when {
                    // The first matching case wins. For example, uiType 5 with canDeleteMembers NO
                    // skips this case and the next one hides the remove row; with YES and a
                    // userType 3 user, the row offers to remove faculty.
                    uiType == 5 && canDeleteMembers == YesNo.YES.value && this.userType == 3 -> {
                        tvOption2.visibility = View.VISIBLE
                        tvOption2.text = tvOption2.context.getString(R.string.label_remove_faculty)
                        tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_cross_seconday, 0, 0, 0)
                        tvOption2.setOnClickListener {
                            IconConfirmDialog(this@CreateGroupActivity, 3, R.drawable.ic_delete_dialog, "Remove Confirmation", "Are you sure you want to remove faculty from this group? All related information will be lost forever.", "DELETE", object : IconConfirmDialog.ConfirmDialogListener {
                                override fun onPositiveClick(type: Int) {
                                    // Reads selectedUser again when the dialog is confirmed, not
                                    // when the row was tapped.
                                    selectedUser?.run {
                                        presenter.removeParticipant(conversationId, this.userId)
                                    }
                                }

                                override fun onNegativeClick(type: Int) {}

                            }, false, "").show()
                            // The sheet closes as soon as the dialog opens; the dialog stays up on
                            // its own.
                            bottomSheet?.dismiss()
                        }
                    }
                    uiType == 3 || uiType == 5 -> {
                        tvOption2.visibility = View.GONE
                    }
                    else -> {
                        tvOption2.visibility = View.VISIBLE
                        tvOption2.text = tvOption2.context.getString(R.string.label_remove_participants)
                        tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_cross_seconday, 0, 0, 0)
                        tvOption2.setOnClickListener {
                            IconConfirmDialog(this@CreateGroupActivity, 3, R.drawable.ic_delete_dialog, "Remove Confirmation", "Are you sure you want to remove participant from this group? All related information will be lost forever.", "DELETE", object : IconConfirmDialog.ConfirmDialogListener {
                                override fun onPositiveClick(type: Int) {
                                    // Confirming acts only for uiType 2 or an admin in uiType 8,
                                    // and then checks canDeleteMembers on the parcelled
                                    // conversation rather than the intent flag; with no
                                    // conversation that check fails and a message is shown.
                                    if (uiType == 2 ||
                                            (isAdmin == YesNo.YES.value && uiType == 8)) {
                                        if (conversation?.permissions?.canDeleteMembers == YesNo.YES.value) {
                                            selectedUser?.run {
                                                presenter.removeParticipant(conversationId, this.userId)
                                            }
                                        } else {
                                            showMessage("You don't have required permission")
                                        }
                                    }
                                }

                                override fun onNegativeClick(type: Int) {}
                            }, false, "").show()
                            bottomSheet?.dismiss()
                        }
                    }
                }

                //update reply
                tvOption1.visibility = View.VISIBLE
                // canReply 1 offers to turn replies off, and any other value except -1, including
                // a null permissions object, offers to turn them on. With -1 the row stays visible
                // but keeps whatever text and icon it already had.
                when {
                    permissions?.canReply != -1 -> {
                        when {
                            permissions?.canReply == 1 -> {
                                tvOption1.text = tvOption1.context.getString(R.string.label_turn_off_reply)
                                tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0)
                            }
                            else -> {
                                tvOption1.text = tvOption1.context.getString(R.string.label_turn_on_reply)
                                tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0)
                            }
                        }
                    }
                }
                // Flips the user's reply permission, 1 to 0 and anything else to 1, but only when
                // the conversation grants canTurnOffReply; either way the sheet closes.
                tvOption1.setOnClickListener {
                    if (conversation?.permissions?.canTurnOffReply == YesNo.YES.value) {
                        selectedUser?.run {
                            presenter.updateReplyPermission(conversationId, this.userId, if (selectedUser?.permissions?.canReply == 1) 0 else 1)
                        }
                    } else {
                        showMessage("You don't have required permission")
                    }
                    bottomSheet?.dismiss()
                }

            } ?: run {
                // No remembered user means nothing to offer, so the sheet closes at once.
                bottomSheet?.dismiss()
            }
        }

        bottomSheet?.setContentView(view)
        tvCancel.setOnClickListener { bottomSheet?.dismiss() }
    }

    /**
     * finish() does not return from this method: without PARAM_UI_TYPE the rest still runs with
     * uiType -1 and no bottom sheet.
     */
    private fun initFromIntent() {
        if (intent.hasExtra(PARAM_UI_TYPE)) {
            uiType = intent.getIntExtra(PARAM_UI_TYPE, -1)
            conversationId = intent.getIntExtra(PARAM_CONVERSATION_ID, -1)
            isAdmin = intent.getIntExtra(PARAM_IS_ADMIN, YesNo.NO.value)
            canAddMembers = intent.getIntExtra(PARAM_CAN_ADD_MEMBERS, YesNo.NO.value)
            canDeleteMembers = intent.getIntExtra(PARAM_CAN_DELETE_MEMBERS, YesNo.NO.value)
            if (intent.hasExtra(PARAM_CONVERSATION)) {
                conversation = intent.getParcelableExtra(PARAM_CONVERSATION)
            }
            groupTitle = if (!conversation?.conversationName.isNullOrEmpty()) conversation?.conversationName.toString() else ""
            initBottomSheet()
        } else {
            finish()
        }

        // The adapter receives uiType and the admin flag, so its rows can differ by mode.
        findViewById<RecyclerView>(R.id.rv_participants)!!.run {
            layoutManager = LinearLayoutManager(this@CreateGroupActivity, RecyclerView.VERTICAL, false)
            this@CreateGroupActivity.adapter = ParticipantsAdapter(this@CreateGroupActivity, participants, this@CreateGroupActivity, uiType, isAdmin == YesNo.YES.value)
            adapter = this@CreateGroupActivity.adapter
        }
        when (uiType) {
            // New group: the name is editable (editMode -1, so the Edit toggle ignores taps), Done
            // is shown, and the list comes from the participant map in the intent. The header
            // shows how many were selected.
            1 -> {
                findViewById<LinearLayout>(R.id.ll_name)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_participants_group)!!.visibility = View.VISIBLE
                editMode = -1
                findViewById<EditText>(R.id.et_grp_name)!!.isEnabled = true
                findViewById<LinearLayout>(R.id.ll_btn_done)!!.visibility = View.VISIBLE
                if (intent.hasExtra(PARAM_GROUP_NAME)) {
                    findViewById<EditText>(R.id.et_grp_name)!!.setText(intent.getStringExtra(PARAM_GROUP_NAME))
                }
                findViewById<TextView>(R.id.tv_edit)!!.visibility = View.GONE
                groupTitle = applicationContext.getString(R.string.label_new_group_chat)
                selectedParticipants = intent.getSerializableExtra(PARAM_PARTICIPANT_LIST) as HashMap<Int, ChatUser>
                participants.addAll(selectedParticipants.values)
                adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_participants_group)!!.text = getString(R.string.selected_participants, participants.size)
            }
            // Existing group: the name is shown locked with an Edit toggle, search is shown, and
            // the first page is requested.
            2 -> {
                when {
                    conversationId != -1 -> {
                        findViewById<LinearLayout>(R.id.ll_name)!!.visibility = View.VISIBLE
                        findViewById<EditText>(R.id.et_grp_name)!!.setText(groupTitle)
                        findViewById<EditText>(R.id.et_grp_name)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.ll_participants_group)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_search)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_edit)!!.visibility = View.VISIBLE
                        editMode = 0
                        presenter.fetchParticipants(true, conversationId, "")
                    }
                    else -> finish()
                }
            }
            // Same as uiType 2, except that the Edit toggle appears only for admins, and
            // non-admins also lose the add-participants row.
            8 -> {
                when {
                    conversationId != -1 -> {
                        findViewById<LinearLayout>(R.id.ll_name)!!.visibility = View.VISIBLE
                        findViewById<EditText>(R.id.et_grp_name)!!.setText(groupTitle)
                        findViewById<EditText>(R.id.et_grp_name)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.ll_participants_group)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_search)!!.visibility = View.VISIBLE
                        if (isAdmin == YesNo.YES.value) {
                            findViewById<TextView>(R.id.tv_edit)!!.visibility = View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.tv_edit)!!.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llAddParticipants)!!.visibility = View.GONE
                        }
                        editMode = 0
                        presenter.fetchParticipants(true, conversationId, "")
                    }
                    else -> finish()
                }
            }
            // The name section and the add row are hidden; editMode 2 makes the Edit toggle inert.
            3 -> {
                findViewById<LinearLayout>(R.id.llAddParticipants)!!.visibility = View.GONE
                when {
                    conversationId != -1 -> {
                        findViewById<LinearLayout>(R.id.ll_participants_group)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_name)!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_search)!!.visibility = View.VISIBLE
                        editMode = 2
                        presenter.fetchParticipants(true, conversationId, "")
                    }
                    else -> finish()
                }
            }
            // The add row appears, relabelled, only when canAddMembers is YES; the name is hidden
            // as in uiType 3.
            5 -> {
                if (canAddMembers == YesNo.YES.value) {
                    findViewById<LinearLayout>(R.id.llAddParticipants)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_description)!!.text = "Add Faculties"
                } else {
                    findViewById<LinearLayout>(R.id.llAddParticipants)!!.visibility = View.GONE
                }
                when {
                    conversationId != -1 -> {
                        findViewById<LinearLayout>(R.id.ll_participants_group)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_name)!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_search)!!.visibility = View.VISIBLE
                        editMode = 2
                        presenter.fetchParticipants(true, conversationId, "")
                    }
                    else -> finish()
                }
            }
        }
        findViewById<TextView>(R.id.tv_title_name)!!.text = groupTitle
        findViewById<CircularImageView>(R.id.iv_user_image)!!.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_group_chat_black, this))
        // editMode 0 unlocks the name for editing; editMode 1 sends the typed name to the
        // presenter and relocks the field. The final text is set again by onGroupNameUpdated on
        // success. Values -1 and 2 do nothing.
        findViewById<TextView>(R.id.tv_edit)!!.setOnClickListener {
            when (editMode) {
                0 -> {
                    editMode = 1
                    findViewById<TextView>(R.id.tv_edit)!!.text = "Save"
                    findViewById<EditText>(R.id.et_grp_name)!!.isEnabled = true
                }
                1 -> {
                    editMode = 0
                    presenter.updateGroupName(conversationId, findViewById<EditText>(R.id.et_grp_name)!!.text.toString())
                    findViewById<TextView>(R.id.tv_edit)!!.text = "Edit"
                    findViewById<EditText>(R.id.et_grp_name)!!.isEnabled = false
                }
            }
        }
        searchEditText = findViewById(R.id.et_search)
        // Each change pushes the trimmed text into the search subject; the debounce below decides
        // when a fetch happens.
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject?.onNext(s.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // A fetch runs only after 750 ms without new text, so typing "abc" quickly yields one
        // request for "abc". Results are delivered on the main thread, and an error is printed and
        // ends this subscription.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    presenter.fetchParticipants(true, conversationId, it)
                }, PrintErrorConsumer.instance)

        // Paging: when the last visible position plus one equals the item count, e.g. position 19
        // of 20 items, and nothing is loading, more pages exist and uiType is not 1, the next page
        // is requested with the current search text.
        findViewById<RecyclerView>(R.id.rv_participants)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemTotal = layoutManager.findLastVisibleItemPosition() + 1
                val adapter = recyclerView.adapter
                if (null != adapter && itemTotal == adapter.itemCount && !presenter.isLoading() && presenter.hasMore() && uiType != 1) {
                    presenter.fetchParticipants(false, conversationId, searchEditText?.text.toString())
                }
            }
        })

        // For uiType 1 this returns the selection and the typed name to the caller, so more people
        // can be picked there. For uiType 2, 5 and admin uiType 8 it opens the recipient picker
        // for this conversation; uiType 5 also marks it a course chat. Any other uiType does
        // nothing.
        findViewById<LinearLayout>(R.id.llAddParticipants)!!.setOnClickListener {
            when {
                uiType == 1 -> {
                    Intent().run {
                        putExtra(EXTRA_SELECTED_ITEMS, selectedParticipants)
                        putExtra(PARAM_GROUP_NAME, findViewById<EditText>(R.id.et_grp_name)?.text.toString())
                        this@CreateGroupActivity.setResult(Activity.RESULT_OK, this)
                    }
                    finish()
                }
                uiType == 5 -> {
                    val intent = Intent(this@CreateGroupActivity, SelectRecipientActivity::class.java)
                    intent.putExtra(PARAM_CONVERSATION_ID, conversationId)
                    intent.putExtra(EXTRA_TITLE, groupTitle)
                    intent.putExtra(EXTRA_IS_COURSE_CHAT, true)
                    intent.putExtra(EXTRA_TYPE, TYPE_UPDATE_GROUP_CHAT)
                    startActivityForResult(intent, REQUEST_CODE_ADD_PARTICIPANTS)
                }
                uiType == 2 -> {
                    val intent = Intent(this@CreateGroupActivity, SelectRecipientActivity::class.java)
                    intent.putExtra(PARAM_CONVERSATION_ID, conversationId)
                    intent.putExtra(EXTRA_TITLE, groupTitle)
                    intent.putExtra(EXTRA_TYPE, TYPE_UPDATE_GROUP_CHAT)
                    startActivityForResult(intent, REQUEST_CODE_ADD_PARTICIPANTS)
                }
                uiType == 8 && isAdmin == YesNo.YES.value -> {
                    val intent = Intent(this@CreateGroupActivity, SelectRecipientActivity::class.java)
                    intent.putExtra(PARAM_CONVERSATION_ID, conversationId)
                    intent.putExtra(EXTRA_TITLE, groupTitle)
                    intent.putExtra(EXTRA_TYPE, TYPE_UPDATE_GROUP_CHAT)
                    startActivityForResult(intent, REQUEST_CODE_ADD_PARTICIPANTS)
                }
            }
        }

        // A non-empty name, even one made only of spaces, is enough to request a group built from
        // the selected keys; otherwise a toast asks for a name.
        findViewById<Button>(R.id.btn_done)!!.setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_grp_name)!!.text.toString())) {
                presenter.createConversation(CREATE_TYPE_GROUP, findViewById<EditText>(R.id.et_grp_name)!!.text.toString(), ArrayList(selectedParticipants.keys))
            } else {
                Toast.makeText(this, "Group name required", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The profile screen receives the user id as a string extra.
     */
    fun navigateToProfile(userId: Int) {
        Intent(this@CreateGroupActivity, UserProfileActivity::class.java).run {
            putExtra(EXTRA_USER_ID, userId.toString())
            startActivity(this)
        }
    }

    /**
     * uiType 1 always hands the current selection and name back as RESULT_OK. After a rename the
     * caller is told to refresh the conversation; otherwise back behaves normally.
     */
    override fun onBackPressed() {
        when {
            uiType == 1 -> {
                Intent().run {
                    putExtra(EXTRA_SELECTED_ITEMS, selectedParticipants)
                    putExtra(PARAM_GROUP_NAME, findViewById<EditText>(R.id.et_grp_name)?.text.toString())
                    setResult(Activity.RESULT_OK, this)
                }
                finish()
            }
            conversationUpdated -> {

                Intent().apply {
                    putExtra(EXT_TO_UPDATE_CONVERSTAION, true)
                    setResult(Activity.RESULT_OK, this)
                }
                finish()
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Error handler for the search stream; one shared instance serves every subscription.
     */
    class PrintErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

        companion object {
            val instance = PrintErrorConsumer()
        }
    }

    /**
     * Extra keys, request code and creation type shared with the screens that launch this one or
     * are launched from it.
     */
    companion object {
        const val PARAM_UI_TYPE = "PARAM_UI_TYPE"
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_IS_ADMIN = "PARAM_IS_ADMIN"
        const val PARAM_CAN_ADD_MEMBERS = "PARAM_CAN_ADD_MEMBERS"
        const val PARAM_CAN_DELETE_MEMBERS = "PARAM_CAN_DELETE_MEMBERS"
        const val PARAM_CONVERSATION = "PARAM_CONVERSATION"
        const val PARAM_GROUP_NAME = "PARAM_GROUP_NAME"
        const val PARAM_PARTICIPANT_LIST = "PARAM_PARTICIPANT_LIST"
        const val EXTRA_SELECTED_ITEMS = "extra_selected_items"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_IS_COURSE_CHAT = "extra_is_course_chat"
        const val EXTRA_TYPE = "extra_type"
        const val TYPE_UPDATE_GROUP_CHAT = "update_group_chat"
        const val EXT_RESULT_INTENT = "extra_result_intent"
        const val EXT_TO_UPDATE_CONVERSTAION = "EXT_TO_UPDATE_CONVERSTAION"
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        /**
         * Matched in onActivityResult to recognise a return from the recipient picker.
         */
        const val REQUEST_CODE_ADD_PARTICIPANTS = 102
        /**
         * Passed as the first argument of createConversation when Done is pressed.
         */
        const val CREATE_TYPE_GROUP = 2
    }
}
