/*
 * Shows the tutor's active batches in a RecyclerView and asks BatchesPresenter for pages. A full
 * reload (renew true) comes on first load, pull to refresh, a settled search, a sort change and a
 * return from the create or details screens. The next page (renew false) comes when the last row
 * comes into view. The search text and sortBy are read at each call, so every request uses the
 * current search and sort. The presenter answers through showBatches, which fills the adapter,
 * updates the count and empty state, and opens a batch code from the arguments once.
 */
package co.valmera.app.ui.tutor.home.batches

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.home.batches.adapter.BatchesAdapter
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.utils.Analytics
import co.valmera.llp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The tutor home's batches tab: the tutor's active batches a page at a time, searchable and
 * sortable (recently added or by name), each opening its details; the archived ones are one tap
 * away. A batch code handed in (e.g. from a notification) opens that batch once, on the tab given.
 */
class BatchesFragment : BaseFragment(), BatchesView {

    /** The home that hosts the batches tab. */
    interface BatchesListener

    /**
     * Injected in onCreateView just before onAttach. onDestroy checks that it was initialized,
     * because the fragment can be destroyed without a view ever having been created.
     */
    @Inject
    lateinit var presenter: BatchesPresenter<BatchesView>

    private var adapter: BatchesAdapter? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var searchView: SearchView? = null
    private var tvSearch: TextView? = null
    private var tvSortType: TextView? = null
    private var tvBatchCount: TextView? = null
    private var llNoBatches: View? = null
    private var sortMenu: PopupMenu? = null
    /**
     * The debounced search subscription. It is disposed in onDestroyView, while searchSubject
     * lives as long as the fragment.
     */
    private var searchDisposable: Disposable? = null
    private val searchSubject = PublishSubject.create<String>()
    /**
     * Server sort key, either createdAt or batchName. It starts as createdAt to match the
     * recently-added label set in setupSortMenu.
     */
    private var sortBy = "createdAt"
    /**
     * Batch code from the arguments. It is cleared the first time showBatches runs, so the batch
     * opens only once.
     */
    private var pendingBatchCode: String? = null
    private var pendingTabName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tutor_batches, container, false)
        // Injection has to come before any presenter call. onAttach gives the presenter this
        // fragment as the view for its callbacks.
        fragmentComponent.inject(this)
        presenter.onAttach(this)
        pendingBatchCode = arguments?.getString(ARG_BATCH_CODE)
        pendingTabName = arguments?.getString(ARG_TAB_NAME)
        return view
    }

    override fun setupViews(view: View) {
        swipeRefresh = view.findViewById(R.id.swipe_refresh_batches)
        searchView = view.findViewById(R.id.search_view)
        tvSearch = view.findViewById(R.id.tv_search)
        tvSortType = view.findViewById(R.id.tv_sort_type)
        tvBatchCount = view.findViewById(R.id.tv_batch_count)
        llNoBatches = view.findViewById(R.id.ll_no_batches)

        // The !! makes a missing list view fail here instead of on first use.
        val rvBatches: RecyclerView = view.findViewById(R.id.rv_batches)!!
        rvBatches.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        adapter = BatchesAdapter(ArrayList(), object : BatchesAdapter.BatchClickListener {
            override fun onBatchClicked(batch: BatchesListingModel.BatchNew) {
                openBatch(batch.batchCode, null)
            }
        })
        rvBatches.adapter = adapter
        rvBatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return
                // Asks for the next page when the last row is visible. For example, with 20 rows
                // the last visible index is 19, and 19 + 1 == 20. The loading and hasMore checks
                // stop repeated or pointless requests while scrolling goes on.
                if (layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.adapter?.itemCount
                        && !presenter.isLoading() && presenter.hasMoreItems()) {
                    // renew false continues from the presenter's offset, so the page is appended.
                    presenter.fetchBatches(false, query(), sortBy, TYPE_ACTIVE)
                }
            }
        })

        swipeRefresh?.setOnRefreshListener { refresh() }
        view.findViewById<TextView>(R.id.tv_view_archived_batches)?.setOnClickListener {
            startActivity(AllBatchesActivity.createIntent(requireContext(), TYPE_ARCHIVED))
        }
        setupSearch(view)
        setupSortMenu(view)
        // isDataLoaded is set by loadData, so a recreated view doesn't request the first page
        // again.
        if (!isDataLoaded) loadData()
    }

    private fun setupSearch(view: View) {
        view.findViewById<LinearLayout>(R.id.search_button)?.setOnClickListener {
            // Only expands an iconified search view. The hint text is hidden while the field is
            // open and shown again on close.
            if (searchView?.isIconified == true) {
                tvSearch?.visibility = View.GONE
                searchView?.isIconified = false
            }
        }
        searchView?.setOnCloseListener {
            tvSearch?.visibility = View.VISIBLE
            // Returning false lets the SearchView carry on with its own close handling.
            false
        }
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit is left to the SearchView, because the search already runs on text changes.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke goes into the subject, and the debounce below turns a burst of
                // them into one request.
                searchSubject.onNext(newText)
                return true
            }
        })
        // One fetch after typing pauses, not one per keystroke.
        searchDisposable = searchSubject.debounce(750L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ presenter.fetchBatches(true, it, sortBy, TYPE_ACTIVE) }, { it.printStackTrace() })
    }

    private fun setupSortMenu(view: View) {
        val llSortType: View = view.findViewById(R.id.ll_sort_type)!!
        // The label starts at recently added to match the initial sortBy.
        tvSortType?.setText(R.string.sort_by_recently_added)
        sortMenu = PopupMenu(requireContext(), llSortType).apply {
            menuInflater.inflate(R.menu.menu_batches_sort, menu)
            setOnMenuItemClickListener { item ->
                val newSort = when (item.itemId) {
                    R.id.sort_option_batch_name -> "batchName"
                    R.id.sort_option_recently_added -> "createdAt"
                    else -> return@setOnMenuItemClickListener false
                }
                // The label updates even when the same option is picked again. Only a different
                // key reloads the list.
                tvSortType?.setText(if (newSort == "batchName") R.string.sort_by_batch_name else R.string.sort_by_recently_added)
                if (newSort != sortBy) {
                    sortBy = newSort
                    // Uses renew true because the offset of the old order is meaningless in the
                    // new one.
                    presenter.fetchBatches(true, query(), sortBy, TYPE_ACTIVE)
                }
                true
            }
        }
        llSortType.setOnClickListener { sortMenu?.show() }
    }

    /**
     * Gives an empty string when the search view is absent or empty, and the presenter sends that
     * as it is.
     */
    private fun query(): String = searchView?.query?.toString() ?: ""

    override fun loadData() {
        // Always the first page. isDataLoaded is set as soon as the request starts, not when it
        // succeeds.
        presenter.fetchBatches(true, query(), sortBy, TYPE_ACTIVE)
        isDataLoaded = true
    }

    /** Reloads the first page (the home calls this when its tabs change). */
    fun refresh() {
        // Skipped before setupViews has created the adapter and while a request is running, so a
        // refresh during loading is dropped, not queued.
        if (adapter != null && !presenter.isLoading()) {
            presenter.fetchBatches(true, query(), sortBy, TYPE_ACTIVE)
        }
    }

    /** The home's add button: the batch form for a new batch. */
    fun openAddBatch() {
        Analytics.logEvent(activity, "Add batch click")
        // The result returns to onActivityResult under RC_CREATE_BATCH, which reloads the list.
        startActivityForResult(Intent(requireContext(), CreateBatchActivity::class.java), RC_CREATE_BATCH)
    }

    private fun openBatch(batchCode: String, tabName: String?) {
        // The batch code travels as PARAM_BATCH_CODE. The tab goes in param_open_tab, which is
        // added only when a tab name is known.
        val intent = Intent(requireContext(), BatchDetailsActivity::class.java).putExtra("PARAM_BATCH_CODE", batchCode)
        if (tabName != null) intent.putExtra("param_open_tab", tabName)
        startActivityForResult(intent, RC_BATCH_DETAILS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads after either screen whatever the result code, including a cancel.
        if (requestCode == RC_CREATE_BATCH || requestCode == RC_BATCH_DETAILS) refresh()
    }

    /**
     * Hands the fragment's component to the base class as the component to build.
     */
    override fun buildActivityComponent(): Any? = fragmentComponent

    override fun showLoading() {
        swipeRefresh?.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefresh?.isRefreshing = false
    }

    override fun showBatches(totalBatches: BatchesListingModel.TotalBatchesNew, renew: Boolean) {
        // renew is passed on to the adapter together with the page.
        adapter?.addBatches(totalBatches.batchList, renew)
        // Uses the server total first, then the rows held, then 0. For example, a null total with
        // 45 rows loaded shows "45 BATCHES".
        val total = totalBatches.totalBatchesCount ?: adapter?.itemCount ?: 0
        tvBatchCount?.visibility = if (total > 0) View.VISIBLE else View.GONE
        // Locale.ENGLISH fixes the digit format. A total of 1 gives "1 BATCH", and any other
        // number the plural.
        tvBatchCount?.text = String.format(Locale.ENGLISH, if (total == 1) "%d BATCH" else "%d BATCHES", total)
        // The empty view follows the rows actually held, not the server total.
        llNoBatches?.visibility = if ((adapter?.itemCount ?: 0) == 0) View.VISIBLE else View.GONE
        // A batch handed in opens once, after the first page.
        pendingBatchCode?.let { code ->
            pendingBatchCode = null
            // The code is cleared before opening, so a later page or refresh doesn't open the
            // batch again. pendingTabName is read only here.
            openBatch(code, pendingTabName)
        }
    }

    override fun onDestroyView() {
        // Disposed with the view, so a late debounced search can't call the presenter after the
        // view is gone.
        searchDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Guarded because onCreateView, which injects the presenter, may never have run.
        if (this::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val TAG = "BatchesFragment"
        /**
         * Keys for this fragment's own arguments only. ARG_BATCH_CODE happens to match the extra
         * name passed to BatchDetailsActivity.
         */
        private const val ARG_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val ARG_TAB_NAME = "PARAM_TAB_NAME"
        /**
         * batchType values for the presenter: 1 lists archived batches, and any other value lists
         * active ones.
         */
        private const val TYPE_ACTIVE = 0
        private const val TYPE_ARCHIVED = 1
        /**
         * Request codes only need to differ from each other so that onActivityResult can tell the
         * two screens apart.
         */
        private const val RC_CREATE_BATCH = 9011
        private const val RC_BATCH_DETAILS = 1011

        /** batchCode (may be null) opens that batch once loaded, on tabName when given. */
        fun newInstance(batchCode: String?, tabName: String?): BatchesFragment {
            // A null batchCode is stored as null, so no batch opens after loading.
            val fragment = BatchesFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_BATCH_CODE, batchCode)
                putString(ARG_TAB_NAME, tabName)
            }
            return fragment
        }
    }
}
