/*
 * Shows the settings screen for one batch, identified by a batch code taken from the launching
 * intent. It links to a tab-reordering screen and offers a delete action behind a confirmation
 * dialog. Deletion is handed to the presenter, and its outcome returns through showMessage.
 * onCreate reads the code and injects the presenter before wiring the listeners, because both
 * click paths use the code and the delete path uses the presenter.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsPresenter
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsView
import co.valmera.app.utils.Analytics
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_online_batch_settings.*

class OnlineBatchSettingsActivity: BaseActivity(), OnlineBatchSettingsView {

    @Inject
    lateinit var presenter: OnlineBatchSettingsPresenter<OnlineBatchSettingsView>

    // The launching intent must carry PARAM_BATCH_CODE. Both click handlers read this lateinit,
    // and reading it while unset throws.
    lateinit var batchCode: String

    companion object {}

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_settings)
        intent.let {
            if (it.hasExtra("PARAM_BATCH_CODE")) {
                // The cast requires a non-null string stored under the key.
                batchCode = it.getStringExtra("PARAM_BATCH_CODE") as String
            }
        }
        // Injection has to happen before setupListeners, because the delete confirmation calls
        // presenter.
        attachPresenter()
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating any menu, so the bar shows only the toolbar title and the
        // up arrow.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the item the toolbar's up arrow sends once
        // setDisplayHomeAsUpEnabled(true) is set in setupToolbar.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.setView(this)
    }

    private fun setupToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The !! makes a layout without R.id.toolbar fail here rather than later.
        toolbar!!.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Settings"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupListeners(){
        setupToolbar()
        // Opens the tab-order screen for the current batch.
        ll_reorder_tabs.setOnClickListener {
            onBatchTabsOderClicked()
        }
        // The analytics event is logged on the tap itself, before the user confirms or cancels.
        ll_delete.setOnClickListener {
            Analytics.logEvent(
                    this,
                    "Online batch delete"
            )
            showDeleteBatchDialog()
        }
    }

    fun onBatchTabsOderClicked(){
        val batchTabsOrderIntent = Intent(this, BatchTabsSettingsActivity::class.java)
        // Forwards the batch code under the same key that this screen reads, so the next screen
        // gets the same batch.
        batchTabsOrderIntent.putExtra("PARAM_BATCH_CODE", batchCode)
        startActivity(batchTabsOrderIntent)
    }

    private fun showDeleteBatchDialog() {
        val deleteBatchDialog: ConfirmDialog = ConfirmDialog.newInstance(
                "Cancel",
                "Delete batch",
                "Delete batch?",
                "Are you sure ? All the batch data including students, attendance, announcements etc will be deleted."
        )

        deleteBatchDialog.setCallback(object : ConfirmDialogCallback {
            override fun onPositiveClicked() {
                // Only asks the presenter to delete. The result comes back later through
                // showMessage, so the dialog closes without waiting.
                presenter.deleteBatch(batchCode)
                deleteBatchDialog.dismiss()
            }

            override fun onNegativeClicked() {
                deleteBatchDialog.dismiss()
            }
        })
        // Shown through the fragment manager under ConfirmDialog.TAG.
        deleteBatchDialog.show(supportFragmentManager, ConfirmDialog.TAG)

    }

    // A null message means the batch was deleted: report it to the caller and close.
    override fun showMessage(message: String?) {
        message?.let {
            val builder = AlertDialog.Builder(this)
                    .setMessage(it)
                    .setNeutralButton("OK", DismissClickListener)
                    .setCancelable(true)

            val dialog = builder.create()
            dialog.show()
        }?:run{
            // RESULT_BATCH_DELETED tells the caller the batch is gone.
            setResult(OnlineBatchDetailActivity.RESULT_BATCH_DELETED)
            finish()
        }
    }
}
