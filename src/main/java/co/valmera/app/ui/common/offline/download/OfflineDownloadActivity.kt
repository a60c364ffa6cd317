/*
 * Lists offline content that has a matching tracked download, and lets the user play, start or
 * remove each item. The presenter fetches the content and calls back showDownloads. showDownloads
 * joins that content with the download map held by the application's DownloadHelper and passes the
 * result to the adapter. A socket event bus pushes status changes for single items to the adapter,
 * or triggers a full refetch. Injection and presenter attachment in onCreate must run before any
 * presenter call, and the event subscription lasts until onDestroy disposes it.
 */
package co.valmera.app.ui.common.offline.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.offline.OfflineContent
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog
import co.valmera.app.ui.common.offline.manager.DownloadHelper
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.utils.ErrorLogger
import co.valmera.llp.R

import java.util.ArrayList
import java.util.HashMap

import javax.inject.Inject

import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_offline_download.*

class OfflineDownloadActivity : BaseActivity(), DownloadView, DownloadHelper.Listener {

    @Inject
    lateinit var presenter: DownloadPresenter<DownloadView>
    // Created in onCreate before the first fetch, so showDownloads always has an adapter to fill.
    private var adapter: OfflineContentAdapter? = null
    private var downloadHelper: DownloadHelper? = null
    // Used only to remove a download by its URL after the user confirms.
    private var downloadManager: com.google.android.exoplayer2.offline.DownloadManager? = null
    // Items to display, keyed by content id and rebuilt on every showDownloads call, so an id
    // matched twice keeps only its last match.
    private var selectedContents: HashMap<String, OfflineContent> = HashMap()
    // Holds the event bus subscription so onDestroy can dispose it.
    private var compositeDisposable: CompositeDisposable? = null

    override fun hideRefreshing() {
        swipe_refresh_layout?.isRefreshing = false
    }

    override fun showRefreshing() {
        swipe_refresh_layout?.isRefreshing = true
    }

    override fun refreshList() {
        presenter.fetchOfflineDownloads()
    }

    fun provideComponent(): ActivityComponent? {
        return null
    }

    override fun showDownloads(list: ArrayList<OfflineContent>) {
        // Starts from the empty state and switches once the matches are counted.
        rv_content.visibility = View.GONE
        ll_empty_state.visibility = View.VISIBLE
        selectedContents.clear()
        // Only contents that have a tracked download are listed
        for (i in list) {
            val downloads = downloadHelper?.downloads
            if (downloads != null) {
                for ((k, v) in downloads) {
                    // Parsed Uris are compared, so a content url must equal a download key
                    // exactly. If the helper is null, nothing matches and the empty state stays.
                    if (k == Uri.parse(i.url)) {
                        i.download = v
                        selectedContents[i.id] = i
                    }
                }
            }
        }
        rv_content.visibility = if(selectedContents.size>0) View.VISIBLE else View.GONE
        ll_empty_state.visibility =  if(selectedContents.size>0) View.GONE else View.VISIBLE
        // For 5 fetched items of which 2 have tracked downloads, this reads OFFLINE DOWNLOADS(2).
        tv_count.text = "OFFLINE DOWNLOADS(" + selectedContents.size + ")"
        adapter?.setContents(selectedContents)
    }

    // Reloads whenever any launched activity returns RESULT_OK, including the player started with
    // request code 112.
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        if (i2 == RESULT_OK) {
            refreshList()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The layout must be inflated before setupToolbar, because the toolbar view comes from it;
        // injection attaches the presenter before any later presenter call.
        setContentView(R.layout.activity_offline_download)
        setupToolbar()
        injectDependencies()
        // Both come from the application object, so this screen reads the download state the
        // application holds rather than its own copy.
        downloadHelper = (application as ValmeraApplication).playerManager
        downloadManager = (application as ValmeraApplication).downloadManager
        PublishSubject.create<Any>()
        compositeDisposable = CompositeDisposable()
        val list = ArrayList<OfflineContent>()
        adapter = OfflineContentAdapter(list, object : OfflineContentAdapter.ContentClickListener {
            override fun onContentClicked(content: OfflineContent) {
                presenter.onPlayContent(content)
                startActivityForResult(ExoPlayerActivity.createIntent(this@OfflineDownloadActivity, content), 112)
            }

            override fun onDownloadClicked(content: OfflineContent) {
                // Status 3 or 4 asks before removing, and 0, -1 and 2 ignore the tap. Any other
                // status toggles the download through the helper as an .m3u8 (HLS) stream, with a
                // renderers factory taken from the application.
                when (content.status) {
                    0, -1, 2, 0 -> {
                    }
                    4, 3 ->
                        confirmRemove(content)
                    else -> {
                        val renderersFactory = (application as ValmeraApplication).createRenderersFactory(true)
                        downloadHelper?.toggleDownload(supportFragmentManager, content.name, Uri.parse(content.url), ".m3u8", renderersFactory, false)
                    }
                }
            }
        })
        val mLayoutManager = LinearLayoutManager(this)
        offline_download_recyclerview.apply {
            layoutManager = mLayoutManager
            adapter = this@OfflineDownloadActivity.adapter
        }

        // Subscribed on the io scheduler and observed on the main thread, so adapter updates run
        // on the UI thread. An error goes to ThrowableLogger and ends the subscription, so later
        // events are no longer received.
        compositeDisposable?.add((applicationContext as ValmeraApplication).getSocketEventBusSecondary()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A DownloadSocketEvent updates one row only when it carries an id; events
                    // without one are dropped. A DownloadUpdateSocketEvent refetches the whole
                    // list.
                    when (it) {
                        is DownloadSocketEvent -> it.id?.let { id -> adapter?.updateDownloadStatus(id, it.status) }
                        is DownloadUpdateSocketEvent -> refreshList()
                    }
                }, ThrowableLogger))

        // Runs after downloadHelper is assigned, so the first showDownloads can match downloads.
        presenter.fetchOfflineDownloads()
        tv_storage_usage.setOnClickListener { showStorageUsage() }

        // The spinner is turned off at once instead of waiting for the fetch to finish.
        swipe_refresh_layout.setOnRefreshListener {
            refreshList()
            swipe_refresh_layout.isRefreshing = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable?.dispose()
        setResult(RESULT_OK)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem?.itemId == 16908332) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("Offline Downloads")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun showStorageUsage() {
        val bottomSheetDialog = BottomSheetDialog(this)
        // Each view lookup is forced non-null, so the layout must contain all six ids.
        val vu: View = layoutInflater.inflate(R.layout.layout_storage_usage, null)
        val btnDone = vu.findViewById<TextView>(R.id.btn_done)!!
        val ivClose = vu.findViewById<ImageView>(R.id.iv_close)!!
        val tvVideoStorage = vu.findViewById<TextView>(R.id.tv_video_storage)!!
        val pbStorage = vu.findViewById<ProgressBar>(R.id.pb_storage)!!
        val tvUnusedStorage = vu.findViewById<TextView>(R.id.tv_unused_storage)!!
        val tvContent = vu.findViewById<TextView>(R.id.tv_content)!!
        tvVideoStorage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_storage, 0, 0, 0)
        tvUnusedStorage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_storage_unused, 0, 0, 0)
        // Sets the bar to the percentage of the limit in use: 250 used of a 1000 limit gives 25. A
        // NumberFormatException is printed, and the sheet is still filled and shown below.
        try {
            val value = (application as ValmeraApplication)!!.downloadCacheSpace *
                    100 / ErrorLogger.getStorageLimit()
            pbStorage.progress = value.toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            bottomSheetDialog.dismiss()
        }
        tvVideoStorage.text = "  Storage Used : " + ErrorLogger.formatSize((application as ValmeraApplication).downloadCacheSpace)
        tvUnusedStorage.text = "  Available Storage : " + ErrorLogger.formatSize(ErrorLogger.getStorageLimit())
        tvContent.text = "You can download content upto " + ErrorLogger.formatSize(ErrorLogger.getStorageLimit()) + " at a time and access them from anywhere."
        btnDone.setOnClickListener { bottomSheetDialog.dismiss() }
        ivClose.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(vu)
        bottomSheetDialog.show()
    }

    // Removal happens in two places: the exoplayer DownloadManager drops the download keyed by the
    // content url, and the presenter deletes the stored record by content id.
    private fun confirmRemove(content: OfflineContent) {
        val dialog: ConfirmDialog = ConfirmDialog.newInstance("CANCEL", "YES, REMOVE", "Are you sure you want to remove this content from offline downloads ?", null)
        dialog.setCallback(object : ConfirmDialogCallback {
            override fun onPositiveClicked() {
                downloadManager?.removeDownload(content.url)
                presenter.deleteOfflineContent(content.id)
                dialog.dismiss()
            }

            override fun onNegativeClicked() {
                dialog.dismiss()
            }
        })
        dialog.show(this.supportFragmentManager, "DD")
    }

}
