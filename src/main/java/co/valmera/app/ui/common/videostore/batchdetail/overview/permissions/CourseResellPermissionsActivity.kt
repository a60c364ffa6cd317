/*
 * Lists a course's resell permissions, all passed through the intent built by createIntent, and
 * runs in one of two modes chosen by the type extra. With type 1, a done button returns the
 * adapter's current permission list to the caller as an activity result under the same key it
 * arrived with. With type 0, the button is hidden and tapping a permission shakes the header,
 * shows a disclaimer toast and vibrates. Every tap logs an analytics event with the course id,
 * course name and the tapped permission's label. The toolbar title falls back to a fixed string
 * when no title extra is present.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.helpers.analytics.AnalyticsHelper
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.decoration.DrawableDividerDecoration
import co.valmera.app.ui.common.utils.verticalShake
import co.valmera.llp.R
import kotlinx.android.synthetic.main.activity_course_resell_permissions.*

class CourseResellPermissionsActivity : BaseActivity(), ResellPermissionAdapter.Listener {


    companion object FACTORY {

        /**
         * The extra keys set here must match the ones onCreate reads. The list travels as a
         * parcelable ArrayList.
         */
        fun createIntent(
            context: Context,
            courseId: Int,
            courseName: String,
            title: String,
            courseResellList: ArrayList<ResellPermissionModel>,
            permissionType: Int
        )
                : Intent {
            return Intent(context, CourseResellPermissionsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_TYPE", permissionType)
                .putExtra("PARAM_PERMISSIONS_LIST", courseResellList)
        }
    }

    private var permissionList: ArrayList<ResellPermissionModel>? = null
    private var adapter: ResellPermissionAdapter? = null
    private var courseId: Int = 0
    // Only 1 and 0 are tested. Any other value hides the done button and skips the shake and
    // vibration on click.
    private var permissionType: Int = 0
    private var courseName: String = ""
    private var screenTitle: String = ""


    fun getPresenter(): ActivityComponent? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId){
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        // Up is reported as handled here, and only other items reach super.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_resell_permissions)
        permissionList = intent.getParcelableArrayListExtra("PARAM_PERMISSIONS_LIST")
        courseId = intent.getIntExtra("PARAM_COURSE_ID", 0)
        permissionType = intent.getIntExtra("PARAM_TYPE", 0)
        // The course name extra is required: !! throws if it is absent. The title extra is
        // optional.
        courseName = intent.getStringExtra("PARAM_COURSE_NAME")!!
        if (intent.hasExtra("PARAM_TITLE")) {
            screenTitle = intent.getStringExtra("PARAM_TITLE")!!
        }

        // Injection runs before setupViews, so injected members are ready when the views are
        // built.
        attachListener()
        setupViews()
    }


    fun attachListener() {
        getActivityComponent().inject(this)
    }


    fun setupToolbar() {
        toolbar_permission_resell.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_permission_resell)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = if(screenTitle.isNotEmpty()) screenTitle else "Edit Permissions"
        }
    }


    fun setupViews() {
        setupToolbar()

        adapter = ResellPermissionAdapter(this, arrayListOf(), this, permissionType).apply adapterScope@{
            rv_course_permissions.apply {
                layoutManager = LinearLayoutManager(this@CourseResellPermissionsActivity, RecyclerView.VERTICAL, false)
                adapter = this@adapterScope
                val divider = DrawableDividerDecoration(ContextCompat.getDrawable(this@CourseResellPermissionsActivity, R.drawable.divider)!!)
                addItemDecoration(divider)
            }
        }


        permissionList?.let { adapter?.updateList(it) }

        // The button is shown only in editable mode (type 1). The click handler checks the type
        // again, so a tap in any other mode just goes back.
        btn_done.visibility = if (permissionType == 1) View.VISIBLE else View.GONE
        btn_done.setOnClickListener {
            if (permissionType == 1) {
                val intent = Intent()
                // Sends back the adapter's list, which may differ from the one passed in, under
                // the input key.
                intent.putExtra("PARAM_PERMISSIONS_LIST", adapter?.getPermissionList())
                setResult(RESULT_OK, intent)
                finish()
            } else {
                onBackPressed()
            }
        }

    }


    override fun onPermissionClick(permissionModel: ResellPermissionModel) {
        val map = HashMap<String, Any>()
        map["courseId"] = courseId
        map["courseName"] = courseName
        // Each tapped model must have a non-null label, because !! throws before logging
        // otherwise.
        map["resellerPermissionLabel"] = permissionModel.label!!
        AnalyticsHelper.logResellerPermissionEvent(this,map)

        if (permissionType == 0) {
            tv_header?.verticalShake()


            Toast.makeText(this@CourseResellPermissionsActivity, getString(R.string.owner_change_permission_disclaimer), Toast.LENGTH_SHORT).show()
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // API 26 and above take a VibrationEffect for the 100 ms one-shot. Older versions use
            // the duration-only call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else vibrator.vibrate(100)
        }
    }
}
