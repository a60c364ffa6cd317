/*
 * The form is built in code by buildForm. In create mode the entity type and id come from the
 * intent; in edit mode loadSession fills the form and supplies them from the server. scheduleTime
 * is one Calendar shared by the date and time pickers, the "Starts ..." text and save(). save()
 * validates the form, builds one JSON body and sends it to createLiveSession or updateLiveSession,
 * depending on whether liveSessionId is -1. Requests are kept in disposables and cleared in
 * onDestroy.
 */
package co.valmera.app.ui.common.liveClasses

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Schedules a live class for a batch (or edits a scheduled one): its title, how long it runs, when
 * (now, or a picked date and time) and whether it is hosted on the web. Open it through [launcher].
 */
class AgoraLiveClassesActivity : BaseActivity() {

    /** The intents that open the screen. */
    class Launcher {
        /**
         * The ids travel as strings and onCreate parses them, so a non-numeric one becomes -1.
         */
        fun newSessionIntent(context: Context, entityType: String, entityId: String): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra(PARAM_ENTITY_TYPE, entityType)
                .putExtra(PARAM_ENTITY_ID, entityId)

        /**
         * Only the session id is passed; loadSession supplies the entity type and id.
         */
        fun editSessionIntent(context: Context, liveSessionId: String): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java).putExtra(PARAM_LIVE_SESSION_ID, liveSessionId)
    }

    private val disposables = CompositeDisposable()
    private lateinit var etTitle: EditText
    private lateinit var etDuration: EditText
    private lateinit var cbSchedule: CheckBox
    private lateinit var tvScheduleTime: TextView
    private lateinit var cbWeb: CheckBox
    /**
     * This starts at the moment the screen opens. The pickers change it in place, and it is read
     * only while cbSchedule is checked.
     */
    private val scheduleTime: Calendar = Calendar.getInstance()
    /**
     * -1 means a new session, and any other value puts the screen in edit mode.
     */
    private var liveSessionId = -1
    private var entityType = -1
    private var entityId = -1

    /**
     * Looked up from the application component on every access.
     */
    private val dataManager: DataManager
        get() = (applicationContext as ValmeraApplication).getAppComponent().dataManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-numeric extra, "abc" say, gives -1.
        liveSessionId = intent.getStringExtra(PARAM_LIVE_SESSION_ID)?.toIntOrNull() ?: -1
        entityType = intent.getStringExtra(PARAM_ENTITY_TYPE)?.toIntOrNull() ?: -1
        entityId = intent.getStringExtra(PARAM_ENTITY_ID)?.toIntOrNull() ?: -1
        setContentView(buildForm())
        supportActionBar?.title = if (liveSessionId == -1) "Schedule live class" else "Edit live class"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (liveSessionId != -1) loadSession()
    }

    private fun buildForm(): ScrollView {
        // This is 16 dp in pixels, so on a density of 2.0 it is 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        etTitle = EditText(this).apply { hint = "Title"; inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES }
        etDuration = EditText(this).apply { hint = "Duration (minutes)"; inputType = InputType.TYPE_CLASS_NUMBER }
        cbSchedule = CheckBox(this).apply { text = "Schedule for later" }
        tvScheduleTime = TextView(this).apply {
            setPadding(0, padding / 2, 0, padding / 2)
            setOnClickListener { pickDateTime() }
        }
        cbWeb = CheckBox(this).apply { text = "Host on the web" }
        val btnSave = Button(this).apply {
            text = "Save"
            setOnClickListener { save() }
        }
        cbSchedule.setOnCheckedChangeListener { _, checked -> updateScheduleText(checked) }
        // The text starts as "Starts now" and disabled, matching the unchecked box.
        updateScheduleText(false)
        listOf(etTitle, etDuration, cbSchedule, tvScheduleTime, cbWeb, btnSave).forEach {
            form.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return ScrollView(this).apply { addView(form) }
    }

    private fun updateScheduleText(scheduled: Boolean) {
        tvScheduleTime.isEnabled = scheduled
        tvScheduleTime.text = if (scheduled)
            "Starts " + SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(scheduleTime.time) + " (tap to change)"
        else "Starts now"
    }

    private fun pickDateTime() {
        // The text acts as a picker only while scheduling, so a tap does nothing when the box is
        // unchecked.
        if (!cbSchedule.isChecked) return
        // The date dialog opens first and the time dialog only from its callback, so the text
        // changes once both are picked. The month is zero-based, as Calendar expects.
        DatePickerDialog(this, { _, year, month, day ->
            scheduleTime.set(year, month, day)
            // The time dialog opens on scheduleTime's current hour and minute, and its false
            // argument gives a 12-hour clock, as the "hh:mm a" text shows.
            TimePickerDialog(this, { _, hour, minute ->
                scheduleTime.set(Calendar.HOUR_OF_DAY, hour)
                scheduleTime.set(Calendar.MINUTE, minute)
                updateScheduleText(true)
            }, scheduleTime.get(Calendar.HOUR_OF_DAY), scheduleTime.get(Calendar.MINUTE), false).show()
        }, scheduleTime.get(Calendar.YEAR), scheduleTime.get(Calendar.MONTH), scheduleTime.get(Calendar.DAY_OF_MONTH)).apply {
            // The minimum is one second before now, so today stays selectable while past days are
            // not. A past time today is caught by save().
            datePicker.minDate = System.currentTimeMillis() - 1000
        }.show()
    }

    private fun loadSession() {
        showProgress()
        disposables.add(dataManager.getLiveSessionDetails(liveSessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                hideProgress()
                // With no data, the form stays as onCreate left it.
                response.data?.let { session ->
                    etTitle.setText(session.title.orEmpty())
                    // A missing or non-positive duration leaves the field empty for the user to
                    // fill.
                    session.expectedDuration?.takeIf { it > 0 }?.let { etDuration.setText(it.toString()) }
                    // Server values win, and a null keeps what the intent gave.
                    entityType = session.type ?: entityType
                    entityId = session.entityId ?: entityId
                    cbWeb.isChecked = session.isWeb == 1
                    val time = session.scheduleTime ?: -1
                    // Both conditions are needed: isSchedule 1 with a time of 0 or a missing time
                    // leaves the class starting now.
                    if (session.isSchedule == 1 && time > 0) {
                        scheduleTime.time = Date(time)
                        // When the box was already checked, setting it again fires no change
                        // event, so the text is redrawn explicitly below.
                        cbSchedule.isChecked = true
                        updateScheduleText(true)
                    }
                }
            }, { error ->
                hideProgress()
                showMessage(error.message ?: "Couldn't load the live class")
            }))
    }

    private fun save() {
        val title = etTitle.text.toString().trim()
        // Empty or non-numeric input becomes 0, which the check below rejects.
        val duration = etDuration.text.toString().toLongOrNull() ?: 0
        when {
            title.isEmpty() -> showMessage("Enter a title")
            duration <= 0 -> showMessage("Enter how long the class runs")
            // The checks run in order and the first failure wins. For example, a time picked for
            // 10:00 and saved at 10:05 is rejected here.
            cbSchedule.isChecked && scheduleTime.timeInMillis < System.currentTimeMillis() -> showMessage("Pick a time later than now")
            else -> {
                val body = JsonObject().apply {
                    addProperty("title", title)
                    addProperty("expectedDuration", duration)
                    addProperty("isSchedule", if (cbSchedule.isChecked) 1 else 0)
                    // -1 marks that there is no schedule time when the class starts now.
                    addProperty("scheduleTime", if (cbSchedule.isChecked) scheduleTime.timeInMillis else -1L)
                    addProperty("isWeb", if (cbWeb.isChecked) 1 else 0)
                    // Either value may still be -1 when neither the intent nor the server gave
                    // one.
                    addProperty("type", entityType)
                    addProperty("entityId", entityId)
                    // The id is sent only when editing, which is also when updateLiveSession is
                    // chosen below.
                    if (liveSessionId != -1) addProperty("liveSessionId", liveSessionId)
                }
                val request: Observable<CreateLiveSessionResponseModel> =
                    if (liveSessionId == -1) dataManager.createLiveSession(body) else dataManager.updateLiveSession(body)
                showProgress()
                disposables.add(request
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        hideProgress()
                        showToast(if (liveSessionId == -1) "Live class scheduled" else "Live class updated")
                        // RESULT_OK is set only on a successful save.
                        setResult(RESULT_OK)
                        finish()
                    }, { error ->
                        hideProgress()
                        showMessage(error.message ?: "Couldn't save the live class")
                    }))
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // This disposes pending calls so their callbacks never reach a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val PARAM_LIVE_SESSION_ID = "PARAM_LIVE_SESSION_ID"
        const val PARAM_ENTITY_TYPE = "PARAM_ENTITY_TYPE"
        const val PARAM_ENTITY_ID = "PARAM_ENTITY_ID"

        @JvmField
        val launcher = Launcher()
    }
}
