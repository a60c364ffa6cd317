/*
 * Shows posters in a two-column grid fed by a PostersViewModel. onCreate gets the view model,
 * starts loadPosters, injects dependencies, builds the RecyclerView and then observes the posters
 * LiveData. Each Resource it emits either shows the loader, shows an error message, or hands the
 * list to PostersAdapter.
 */
package co.valmera.app.ui.tutor.grow

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.llp.R

class PostersActivity : BaseActivity() {
    /**
     * Reads the lateinit viewModel, so a call before onCreate assigns it throws.
     */
    override fun getActivityComponent(): ActivityComponent? =
            viewModel.getComponent()

    lateinit var viewModel: PostersViewModel
    private var adapter: PostersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posters)
        viewModel = ViewModelProvider(this, viewModelFactory).get(PostersViewModel::class.java)
        // Starting the load before observing is fine, because LiveData delivers its latest value
        // once observe registers.
        viewModel.loadPosters()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        injectDependencies()
        setupViews()
        observeViewModel()
    }

    fun getAdapter(): PostersAdapter? {
        return adapter
    }

    fun observeViewModel() {
        // setupViews runs first, so the adapter exists and getAdapter returns it when SUCCESS
        // arrives.
        viewModel.posters.observe(this, object : Observer<Resource<ArrayList<PosterItemModel>>> {
            override fun onChanged(t: Resource<ArrayList<PosterItemModel>>) {
                when (t.status) {
                    ResourceStatus.ERROR -> {
                        hideLoading()
                        onError(t.error?.localizedMessage)
                    }
                    ResourceStatus.LOADING -> showLoading()
                    ResourceStatus.SUCCESS -> {
                        hideLoading()
                        // A SUCCESS with null data only hides the loader.
                        t.data?.let {
                            getAdapter()?.updatePosters(it)
                        }
                    }
                }
            }
        })
    }

    fun setupRecyclerView() {
        adapter = PostersAdapter()
        findViewById<RecyclerView>(R.id.postersRecyclerView)!!.adapter = adapter
        val gridLayoutManager = GridLayoutManager(this, 1)
        // Built with one span and then set to two, which gives two columns.
        gridLayoutManager.setSpanCount(2)
        findViewById<RecyclerView>(R.id.postersRecyclerView)!!.layoutManager = gridLayoutManager
    }

    fun setupViews() {
        setupRecyclerView()
    }

    fun injectDependencies() {
        super.getActivityComponent()!!.inject(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object

}
