/*
 * Base for list tabs. onViewCreated connects a RecyclerView to the fragment's CardRowAdapter and a
 * SwipeRefreshLayout, then starts the first load. Each pull or refresh() call subscribes to
 * loadRows() on the IO scheduler and receives the result on the main thread. A successful load
 * replaces every row and shows the empty text only when no rows came back. A failed load keeps the
 * rows already shown and shows the retry text only when there are none. Subscriptions are
 * collected and cleared with the view, and the view references are dropped at the same time.
 */
package co.valmera.app.ui.common.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseFragment
import co.valmera.llp.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A tab that lists cards it loads from the server (layout/fragment_dynamic_list): pull to refresh,
 * a message when there is nothing or the load failed. Subclasses say what to load and how each
 * item becomes a row.
 */
abstract class CardListFragment : BaseFragment() {

    /**
     * The adapter is a field of the fragment, so it outlives the view. When the view is rebuilt,
     * the rows from the last load show until refresh replaces them.
     */
    protected val adapter = CardRowAdapter()
    private val disposables = CompositeDisposable()
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var tvEmpty: TextView? = null

    /**
     * This is looked up on every read through the application's component. requireContext throws
     * when the fragment is not attached.
     */
    protected val dataManager: DataManager
        get() = (requireContext().applicationContext as ValmeraApplication).getAppComponent().dataManager()

    /** The rows to show, loaded off the main thread. */
    protected abstract fun loadRows(): Observable<List<CardRow>>

    /**
     * refresh writes this text again on every success, because a failure puts the retry text in
     * the same view.
     */
    protected open fun emptyText(): String = "Nothing to show yet"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_dynamic_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_dynamic_list)!!
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        tvEmpty = view.findViewById(R.id.tv_dynamic_list_empty)
        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_dynamic_list)!!.also {
            it.setOnRefreshListener { refresh() }
        }
        refresh()
    }

    /**
     * This may be called before the view exists or after it is gone; the nullable views make those
     * steps do nothing. Loads already in flight are not cancelled, so when two overlap, whichever
     * finishes last sets the rows.
     */
    fun refresh() {
        swipeRefresh?.isRefreshing = true
        disposables.add(loadRows()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rows ->
                swipeRefresh?.isRefreshing = false
                setDataLoaded(true)
                adapter.setRows(rows)
                tvEmpty?.text = emptyText()
                tvEmpty?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
            }, { error ->
                swipeRefresh?.isRefreshing = false
                tvEmpty?.text = "Couldn't load. Pull down to try again."
                // This checks itemCount rather than clearing the rows. A failed refresh over
                // loaded rows therefore keeps them and hides the message.
                tvEmpty?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                // Errors without a message are never passed to onError.
                error.message?.let { onError(it) }
            }))
    }

    override fun onDestroyView() {
        // clear rather than dispose, so the same CompositeDisposable still accepts the
        // subscriptions of a later view's refresh.
        disposables.clear()
        swipeRefresh = null
        tvEmpty = null
        super.onDestroyView()
    }
}
