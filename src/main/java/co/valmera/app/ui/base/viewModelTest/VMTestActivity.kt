/*
 * Drives `MViewModel` through one fetch and reflects the result's status on screen. `fetchData`
 * starts in `onCreate`, and the result LiveData is observed from `onResume`. Loading shows a
 * spinner, an error hides it and reports the error's message, and success hides it and toasts the
 * item count.
 */
package co.valmera.app.ui.base.viewModelTest

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.llp.R
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.viewModelTest.MViewModel
import timber.log.Timber

class VMTestActivity : BaseActivity() {

    private lateinit var viewModel: MViewModel

    override fun getComponent(): BaseViewModel {
        return viewModel
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v_m_test)
        viewModel = ViewModelProvider(this, viewModelFactory)[MViewModel::class.java]
        viewModel.fetchData()
    }

    override fun onResume() {
        super.onResume()
        // The observer is bound to this activity's lifecycle, so it receives updates only while
        // the activity is started.
        viewModel.getResultLiveData().observe(this, Observer {
            when(it.status){
                ResourceStatus.LOADING -> {
                    showLoading()
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // With null data the toast reads "Data Received: #null".
                    showToast("Data Received: #${it.data?.size}")
                    Timber.d("Call Success:\n${it.data}")
                }
                else -> {

                }
            }
        })
    }
}
