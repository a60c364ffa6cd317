/*
 * Shows one faculty permission passed in the launching intent as a heading line plus a vertical
 * list of permission texts. onCreate sets up the toolbar, reads the parcelable, fills the heading,
 * and then builds the list. The list puts every doList entry first, marked allowed, followed by
 * every dontList entry, marked not allowed. The screen is read-only and closes on the toolbar's up
 * button.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import kotlinx.android.synthetic.main.activity_store_faculty_permission.*

class StoreFacultyPermissionActivity : BaseActivity() {

    var facultyPermission: FacultyPermissionModel? = null
    // setupPermissionList appends to this list and does not clear it, so it holds one row per
    // entry only while that method runs once.
    var permissionTexts = arrayListOf<FacultyPermissionTextModel>()

    var adapter: FacultyPermissionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_faculty_permission)
        this.setupToolbar()

        facultyPermission = intent.getParcelableExtra("param_faculty_permission")

        tv_faculty_permission_text.text = facultyPermission!!.line1

        setupPermissionList()
    }

    fun getPresenter(): ActivityComponent? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After finishing, control still falls through to super, and its result is returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupPermissionList() {
        // Both doList and dontList must be non-null, because !! throws otherwise. An empty list
        // simply adds no rows.
        facultyPermission?.doList!!.forEach {
            permissionTexts.add(FacultyPermissionTextModel(permissionText = it, isAllowed = true))
        }

        // Added after the allowed entries. With two do and one dont, the rows run allowed,
        // allowed, not allowed.
        facultyPermission?.dontList!!.forEach {
            permissionTexts.add(FacultyPermissionTextModel(permissionText = it, isAllowed = false))
        }

        rv_faculty_permission.apply {
            isNestedScrollingEnabled = false
            // Fixed size lets the RecyclerView skip relayout when its contents change.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@StoreFacultyPermissionActivity)
            addItemDecoration(DividerItemDecoration(this@StoreFacultyPermissionActivity, DividerItemDecoration.VERTICAL))
        }
        adapter = FacultyPermissionAdapter(context = this, data = permissionTexts)
        rv_faculty_permission?.adapter = adapter
    }

    fun setupToolbar() {
        toolbar_faculty_permission.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_faculty_permission)

        supportActionBar?.apply {
            title = getString(R.string.store_faculty_permission)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
