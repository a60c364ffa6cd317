/*
 * Shows a list of EMI schemes, built from a toolbar, a hint the user can dismiss and a vertical
 * RecyclerView. The scheme data comes from an EzCreditSchemesViewModel, which is built from the
 * injected DataManager, CompositeDisposable and SchedulerProvider. Each list that the view model's
 * schemes LiveData emits is passed into the adapter, and loadSchemes starts the fetch. onCreate
 * must run in its set order, because the views need the layout first and the factory reads
 * lateinit fields that only injection fills.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter.EzCreditSchemesAdapter
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.llp.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class EzCreditSchemesActivity : BaseActivity() {


    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    var adapter: EzCreditSchemesAdapter? = null

    var viewModel: EzCreditSchemesViewModel? = null

    /**
     * Returns null here; injectDependencies bypasses this and calls the base class version
     * directly.
     */
    override fun getActivityComponent(): ActivityComponent? =
            null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ezcredit_schemes)
        // Must come before the view model is created, because reading a lateinit field before
        // injection throws.
        injectDependencies()
        setupToolbar()
        setupCloseHint()
        setupRecyclerView()
        // ViewModelProvider keeps one instance per activity scope, so the factory runs only when
        // none exists yet.
        viewModel = ViewModelProvider(this, EzCreditSchemesViewModelFactory(dataManager = dataManager, compositeDisposable = compositeDisposable, schedulerProvider = schedulerProvider)).get(EzCreditSchemesViewModel::class.java)

        viewModel?.schemes?.observe(this, object : Observer<ArrayList<EzCreditScheme>>{
            override fun onChanged(t: ArrayList<EzCreditScheme>) {
                adapter?.updateSchemes(t)
            }
        })

        // Runs on every onCreate, including after a configuration change, against the retained
        // view model.
        viewModel?.loadSchemes()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model keeps the disposable of the screen that first built it; disposing that
        // one here ends its subscriptions with the screen, unless the screen is only being recreated.
        val disposable = viewModel?.compositeDisposable ?: compositeDisposable
        if (!isChangingConfigurations && !disposable.isDisposed) disposable.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item?.let{
            return when (it.itemId) {
                // The up arrow that setupToolbar enables arrives as android.R.id.home and is
                // handled as a back press.
                android.R.id.home -> {
                    onBackPressed()
                    true
                }

                else -> super.onOptionsItemSelected(it)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun injectDependencies() {
        // Calls BaseActivity's getActivityComponent, not the null-returning override above; !!
        // throws if that one is null too.
        super.getActivityComponent()!!.inject(this)
    }

    fun setupCloseHint() {
        findViewById<ImageView>(R.id.iv_close_hint)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // GONE takes the hint out of the layout so the list can use its space.
                findViewById<LinearLayout>(R.id.ll_hint)!!.visibility = View.GONE
            }
        })
    }

    fun setupRecyclerView() {
        adapter = EzCreditSchemesAdapter()
        findViewById<RecyclerView>(R.id.rvSchemes)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.rvSchemes)!!.layoutManager = LinearLayoutManager(this@EzCreditSchemesActivity)
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("EMI Schemes")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
