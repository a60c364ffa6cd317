/*
 * Shows a paged list of tutor batches, either archived (type 1) or all (type 0), and drives it
 * through an injected BatchesPresenter that calls back into showBatches and the loading methods.
 * onCreate binds the layout, injects and attaches the presenter, then setupViews reads the type,
 * configures toolbar, search, sort and adapter, and requests the first page. Every load goes
 * through presenter.fetchBatches with the current search text, sortBy and batchType; the first
 * argument is true for fresh loads (initial, search, sort, refresh, returning from details) and
 * false for the next page when scrolled to the end. Search text is debounced through a
 * PublishSubject before it triggers a load.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.events.AllBatchesClosedEvent
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.databinding.ActivityAllBatchesBinding
import co.valmera.app.databinding.LayoutBatchBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.StringUtils
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.home.batches.BatchesPresenter
import co.valmera.app.ui.tutor.home.batches.BatchesView
import co.valmera.app.ui.tutor.home.batches.adapter.BatchesAdapter
import co.valmera.llp.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AllBatchesActivity : BaseActivity(), BatchesView {

    /**
     * Created in setupViews with an empty list; showBatches forwards every page to it.
     */
    private var adapter: BatchesAdapter? = null
    /**
     * Receives each search text change; setupSearch subscribes to it with a debounce.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    /**
     * 1 means archived, anything else means all batches; the initial 1 is always replaced in
     * setupViews before any load.
     */
    private var batchType = 1
    /**
     * Empty for archived lists, which have no sort; otherwise "createdAt" or "batchName". It is
     * sent with every fetch, so search, paging and refresh keep the chosen order.
     */
    private var sortBy = ""
    /**
     * Only built for non-archived lists; for archived it stays null, so the sort click does
     * nothing.
     */
    private var sortMenu: PopupMenu? = null

    /**
     * Injected in setupPresenter. It must be attached before setupViews runs, because setupViews
     * starts fetching.
     */
    @Inject
    lateinit var presenter: BatchesPresenter<BatchesView>

    // View binding
    private lateinit var binding: ActivityAllBatchesBinding
    private lateinit var layoutBatch: LayoutBatchBinding

    // Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllBatchesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        layoutBatch = binding.layoutBatch
        // The order matters: setupViews calls presenter.fetchBatches, which would throw on the
        // uninitialized lateinit presenter if setupPresenter ran later.
        setupPresenter()
        setupViews()
    }

    override fun buildActivityComponent(): ActivityComponent? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1011 is the request code used when opening batch details; only that screen returning
        // 12322 causes a full reload, which keeps the current search text and sort.
        if (requestCode == 1011 && resultCode == 12322) {
            presenter.fetchBatches(true, layoutBatch.searchView.query.toString(), sortBy, batchType)
        }
    }

    /**
     * The home item is the toolbar back arrow enabled in setupToolbar; routing it to onBackPressed
     * makes it post the same closed event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Posts AllBatchesClosedEvent on the application's primary event bus so subscribers learn this
     * screen closed, then finishes.
     */
    override fun onBackPressed() {
        (application as ValmeraApplication).eventBusPrimary.post(AllBatchesClosedEvent())
        finish()
    }

    // Base Presenter method implementation
    override fun showLoading() {
        showProgress()
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        hideProgress()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun isLoading() = !binding.swipeRefreshLayout.isRefreshing

    // Batches View methods
    override fun showBatches(totalBatches: BatchesListingModel.TotalBatchesNew, renew: Boolean) {
        adapter?.addBatches(totalBatches.batchList, renew)
        val totalCount = if (batchType == 1) totalBatches.archivedBatchesCount!! else totalBatches.totalBatchesCount!!
        showBatchCount(totalCount)
        // The empty state shows when the adapter holds no items.
        layoutBatch.llNoBatches.visibility = StringUtils.getVisibility(!StringUtils.isGreaterThan(adapter?.itemCount, 0))
        // itemCount is a non-null Int, so this runs whenever the adapter exists and reveals the
        // search container after the first result.
        adapter?.itemCount?.let {
            layoutBatch.layoutSearchContainer.visibility = View.VISIBLE
        }
    }

    // Search batches
    fun onSearchClicked() {
        if (layoutBatch.searchView.isIconified) {
            layoutBatch.tvSearch.visibility = View.GONE
            layoutBatch.searchView.isIconified = false
        }
    }

    // Handle presenter
    fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * The text is skipped for -1. Examples: 1 with type 1 gives "1 ARCHIVED BATCH"; 5 with type 0
     * gives "5 BATCHES". Locale.ENGLISH keeps the digits in ASCII.
     */
    fun showBatchCount(totalBatchCount: Int) {
        layoutBatch.tvBatchCount.visibility = StringUtils.getVisibility(StringUtils.hasValue(totalBatchCount))
        totalBatchCount.let {
            if (it != -1) {
                if (it == 1) {
                    layoutBatch.tvBatchCount.text = String.format(Locale.ENGLISH, "%d %sBATCH", it, if (batchType == 1) "ARCHIVED " else "")
                } else {
                    layoutBatch.tvBatchCount.text = String.format(Locale.ENGLISH, "%d %sBATCHES", it, if (batchType == 1) "ARCHIVED " else "")
                }
            }
        }
    }

    // Setup views
    fun setupSortMenu() {
        sortMenu = PopupMenu(this, layoutBatch.llSortType)
        val inflater = sortMenu?.menuInflater
        inflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu ?: null)
        sortMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sort_option_batch_name -> {
                    // set the name of batch sort options
                    layoutBatch.tvSortType.setText(R.string.sort_by_batch_name)
                    if (sortBy != "batchName") {
                        // set the sort by variable
                        sortBy = "batchName"
                        // make a call
                        presenter.fetchBatches(true, layoutBatch.searchView.query.toString(), sortBy, batchType)
                    }
                    true
                }
                R.id.sort_option_recently_added -> {
                    // set the name of batch sort options
                    layoutBatch.tvSortType.setText(R.string.sort_by_recently_added)
                    if (sortBy != "createdAt") {
                        // set the sort by variable
                        sortBy = "createdAt"
                        // make a call
                        presenter.fetchBatches(true, layoutBatch.searchView.query.toString(), sortBy, batchType)
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * The search plate gets a white background.
     */
    @SuppressLint("CheckResult")
    fun setupSearch() {
        val searchCont: View = layoutBatch.searchView.findViewById(androidx.appcompat.R.id.search_plate)!!
        searchCont.setBackgroundColor(resources.getColor(R.color.white))
        // create the search subject
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // The debounce emits only after 750 ms without new text: typing "a" then "ab" quickly
        // yields one fetch for "ab". Results are observed on the main thread, where fetchBatches
        // is then called.
        val subscription = searchSubject?.debounce(750L, TimeUnit.MILLISECONDS)
                ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        subscription?.subscribe( {
            presenter.fetchBatches(true, it, sortBy, batchType)
        }, {
            // An error ends this subscription, so later text changes no longer trigger fetches.
            it.printStackTrace()
        })

        layoutBatch.searchView.setOnSearchClickListener {
            layoutBatch.tvSearch.visibility = View.GONE
        }
        layoutBatch.searchView.setOnCloseListener {
            layoutBatch.tvSearch.visibility = View.VISIBLE
            return@setOnCloseListener false
        }
        layoutBatch.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; loads come only from
            // text changes.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the field sends an empty string, which reloads the unfiltered list.
                searchSubject?.onNext(newText)
                return true
            }
        })

        layoutBatch.searchButton.setOnClickListener {
            onSearchClicked()
        }
    }

    fun setupToolbar() {
        binding.toolbarAllBatches.setNavigationIcon(R.drawable.ic_arrow_back)
        binding.toolbarAllBatches.title = if (batchType == 1)
                "Archived Batches"
            else
                "All Batches"
        setSupportActionBar(binding.toolbarAllBatches)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun setupViews() {
        // Type 1 means archived (createIntent sets this extra); without it (the home's search) the
        // list is all batches, type 0.
        batchType = intent.getIntExtra("PARAM_TYPE", 0)
        setupToolbar()
        setupSearch()
        val isArchived = batchType == 1
        // Archived lists hide the sort row.
        layoutBatch.llSortType.visibility = StringUtils.getVisibility(!isArchived)
        if (isArchived) {
            // disable sort for archived batches
            sortBy = ""
        }
        else {
            sortBy = "createdAt"
            setupSortMenu()
            if (sortBy == "batchName") {
                layoutBatch.tvSortType.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatch.tvSortType.setText(R.string.sort_by_recently_added)
            }
        }

        layoutBatch.rvBatches.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Tapping a batch opens its details for a result using request code 1011, which
        // onActivityResult checks before reloading.
        adapter = BatchesAdapter(ArrayList<BatchesListingModel.BatchNew>(),
                object :
                    BatchesAdapter.BatchClickListener {

                    override fun onBatchClicked(batch: BatchesListingModel.BatchNew) {
                        val intent = Intent(this@AllBatchesActivity, BatchDetailsActivity::class.java)
                                .putExtra("PARAM_BATCH_CODE", batch.batchCode)
                        startActivityForResult(intent, 1011)
                    }
                })
        layoutBatch.rvBatches.adapter = adapter
        // First load: fresh, with no search text.
        presenter.fetchBatches(true, "", sortBy, batchType)
        layoutBatch.rvBatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastItemVisible = layoutManager!!.findLastVisibleItemPosition() + 1
                if (lastItemVisible == recyclerView.adapter!!.itemCount) {
                    // This fires on every scroll event at the bottom, so the presenter's loading
                    // and has-more checks stop duplicate or pointless page requests.
                    if (!presenter.isLoading() && presenter.hasMoreItems()) {
                        presenter.fetchBatches(false, layoutBatch.searchView.query.toString(), sortBy, batchType)
                    }
                }
            }
        })
        binding.swipeRefreshLayout.setOnRefreshListener {
            if (!isLoading()) {
                // if the type is active, reset the sort to "new"
                if (batchType != 1) {
                    layoutBatch.tvSortType.setText(R.string.sort_by_recently_added)
                    sortBy = "createdAt"
                }
                // A refresh with a non-empty query expands the search view so the filter stays
                // visible.
                if (!TextUtils.isEmpty(layoutBatch.searchView.query)) {
                    // keep the search view expanded while a query is set
                    if (layoutBatch.searchView.isIconified) {
                        layoutBatch.tvSearch.visibility = View.GONE
                        layoutBatch.searchView.isIconified = false
                    }
                }
                presenter.fetchBatches(true, layoutBatch.searchView.query.toString(), sortBy, batchType)
            }
        }
        layoutBatch.llSortType.setOnClickListener {
            // show sort options
            sortMenu?.show()
        }
        layoutBatch.searchButton.setOnClickListener {
            onSearchClicked()
        }
        // Archived lists get their own empty-state text and no subtitle.
        if (batchType == 1) {
            layoutBatch.tvNoBatchText.text = "No archived batch(s)."
            layoutBatch.tvNoBatchTextSubTitle.visibility = View.GONE
        }
    }

    // Companion
    companion object {
        /**
         * The type is stored under PARAM_TYPE, which setupViews reads; pass 1 for the archived
         * list.
         */
        fun createIntent(context: Context, type: Int): Intent {
            return Intent(context, AllBatchesActivity::class.java).putExtra("PARAM_TYPE", type)
        }
    }
}
