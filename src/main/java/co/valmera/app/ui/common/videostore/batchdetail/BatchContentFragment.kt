/*
 * Shows one folder of a store course, or one given item, as a list. Folders are loaded through a
 * BatchContentPresenter built from the hosting BaseActivity's DataManager and scheduler provider.
 * newInstance stores either folder, course and free-content ids or a serialized ContentBaseModel
 * in the arguments, and a present model skips the network entirely. Taps for folders, payment and
 * item detail go to the host through ContentFragmentListener, while videos, test reports and links
 * start activities directly. The presenter is detached in onDestroyView.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.llp.R
import io.reactivex.disposables.CompositeDisposable

/**
 * One level of a store course's contents: the folder's items (folders open the next level through
 * the activity, videos play, files and tests open their link), or, in detail view, a single item.
 * Locked items ask the activity to start the payment.
 */
class BatchContentFragment : BaseFragment(), BatchContentView {

    /** What the hosting activity does for the list. */
    interface ContentFragmentListener {
        fun showBatchContent(folderId: Int, amount: Long, courseId: Int, title: String)
        fun showContent(courseId: Int, model: ContentBaseModel?, amount: Long, title: String)
        fun getPaymentAmount(): Long
        fun startPayment()
        fun closeActivity()
        fun getAmountPaid(): Long?
        fun getBasePresenter(): BasePresenter<*>?
    }

    companion object {
        /**
         * Values of ContentBaseModel.type that the clicks and describe branch on; any other value
         * is handled like a file.
         */
        const val TYPE_FOLDER = 1
        const val TYPE_VIDEO = 2
        const val TYPE_FILE = 3
        const val TYPE_TEST = 4

        /**
         * isFreeContent defaults to -1, the same value onViewCreated reads when the key is absent,
         * and it reaches the presenter unchanged.
         */
        fun newInstance(folderId: Int, courseId: Int, isFreeContent: Int = -1): BatchContentFragment =
            BatchContentFragment().apply {
                arguments = Bundle().apply {
                    putInt("PARAM_FOLDER_ID", folderId)
                    putInt("PARAM_COURSE_ID", courseId)
                    putInt("PARAM_IS_FREE_CONTENT", isFreeContent)
                }
            }

        /**
         * No folder id is stored here, so folderId stays -1 and the model becomes the only row.
         */
        fun newInstance(courseId: Int, contentModel: ContentBaseModel): BatchContentFragment =
            BatchContentFragment().apply {
                arguments = Bundle().apply {
                    putInt("PARAM_COURSE_ID", courseId)
                    putSerializable("PARAM_CONTENT_MODEL", contentModel)
                }
            }
    }

    private var listener: ContentFragmentListener? = null
    private var presenter: BatchContentPresenter<BatchContentView>? = null
    private val contents = ArrayList<ContentBaseModel>()
    private var rvContent: RecyclerView? = null
    private var tvEmpty: TextView? = null
    private var progressBar: ProgressBar? = null
    private var courseId = -1
    private var folderId = -1
    private var isFreeContent = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves listener null for a host without the interface instead of throwing, and
        // onContentClicked then ignores every tap.
        listener = context as? ContentFragmentListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_batch_content, container, false)
        rvContent = view.findViewById(R.id.rv_content)
        tvEmpty = view.findViewById(R.id.tv_empty_content)
        progressBar = view.findViewById(R.id.pb_content)
        rvContent?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvContent?.adapter = ContentAdapter()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        courseId = args.getInt("PARAM_COURSE_ID", -1)
        folderId = args.getInt("PARAM_FOLDER_ID", -1)
        isFreeContent = args.getInt("PARAM_IS_FREE_CONTENT", -1)
        // Checked before any presenter exists, so a passed model is shown as the single row and
        // nothing is fetched.
        val single = args.getSerializable("PARAM_CONTENT_MODEL") as ContentBaseModel?
        if (single != null) {
            onContentsLoaded(arrayListOf(single))
            return
        }
        val activity = activity as? BaseActivity ?: return
        // setView must come before fetchContents, which calls view.showLoading at once; each view
        // gets a fresh CompositeDisposable.
        presenter = BatchContentPresenter<BatchContentView>(activity.dataManager, activity.schedulerProvider, CompositeDisposable()).also {
            it.setView(this)
            it.fetchContents(courseId, folderId, isFreeContent)
        }
    }

    override fun onDestroyView() {
        // The presenter's callbacks check isViewAttached before touching the view, so detaching
        // here keeps late responses away from views that are gone.
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    override fun onContentsLoaded(contents: ArrayList<ContentBaseModel>) {
        this.contents.clear()
        this.contents.addAll(contents)
        rvContent?.adapter?.notifyDataSetChanged()
        tvEmpty?.visibility = if (contents.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Locked for this user: the content is for buyers (and this one is not a preview). */
    private fun isLocked(content: ContentBaseModel): Boolean =
        content.isLockedForStudent == 1 && content.isPreview != 1

    /**
     * The lock check runs first, so a locked test opens payment even with attempts taken; folders
     * skip it, so a locked folder still opens its next level.
     */
    private fun onContentClicked(content: ContentBaseModel) {
        val host = listener ?: return
        if (content.type != TYPE_FOLDER && isLocked(content)) {
            host.startPayment()
            return
        }
        // Only a test with at least one attempt opens its stats screen; one with none falls
        // through to its link below.
        if (content.type == TYPE_TEST && content.totalAttempts > 0) { // a test taken: its report
            startActivity(Intent(requireContext(), StoreTestStatsActivity::class.java).putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_BATCH_TEST_ID", content.testId).putExtra("PARAM_CONTENT_ID", content.id)
                .putExtra("PARAM_NO_OF_ATTEMPTS", content.numberOfAttemptsRemaining).putExtra("PARAM_TEST_NAME", content.name))
            return
        }
        // Files, untaken tests and unknown types open url, or testUrl when url is null, through
        // ACTION_VIEW; only when both are null does the host show the item.
        when (content.type) {
            // A null folder name becomes an empty title, and the host passes its current payment
            // amount along with it.
            TYPE_FOLDER -> host.showBatchContent(content.id, host.getPaymentAmount(), courseId, content.name ?: "")
            TYPE_VIDEO -> startActivity(OnlineExoPlayerActivity.intent(requireContext(), content, -1, content.format))
            else -> (content.url ?: content.testUrl)?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                ?: host.showContent(courseId, content, host.getPaymentAmount(), content.name ?: "")
        }
    }

    /**
     * Second text of a row: folders show counts such as "3 videos · 2 files · 1 tests", videos
     * their duration, tests their maximum marks and others the description; anything missing gives
     * an empty string.
     */
    private fun describe(content: ContentBaseModel): String = when (content.type) {
        TYPE_FOLDER -> content.contentFolderResourceModel?.let {
            "${it.videos} videos · ${it.files} files · ${it.tests} tests"
        } ?: ""
        TYPE_VIDEO -> content.duration ?: ""
        TYPE_TEST -> content.maxMarks?.let { "Max marks ${it}" } ?: ""
        else -> content.description ?: ""
    }

    private inner class ContentAdapter : RecyclerView.Adapter<ContentAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * !! makes a row layout without these ids fail when the holder is created, not later
             * when it is bound.
             */
            val tvName: TextView = view.findViewById<TextView>(R.id.tv_content_name)!!
            val tvInfo: TextView = view.findViewById<TextView>(R.id.tv_content_info)!!
            val ivLock: ImageView = view.findViewById<ImageView>(R.id.iv_content_lock)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_batch_content, parent, false))

        override fun getItemCount(): Int = contents.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val content = contents[position]
            holder.tvName.text = content.name
            holder.tvInfo.text = describe(content)
            // Same rule as onContentClicked, so the lock icon marks exactly the rows whose tap
            // starts payment.
            holder.ivLock.visibility = if (content.type != TYPE_FOLDER && isLocked(content)) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { onContentClicked(content) }
        }
    }
}
