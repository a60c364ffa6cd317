package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Fetches the EzCredit EMI schemes and publishes them in schemes. The subscriptions go into the
 * screen's CompositeDisposable, which the screen disposes of when it is destroyed.
 */
class EzCreditSchemesViewModel(
        val dataManager: DataManager,
        val compositeDisposable: CompositeDisposable,
        val schedulerProvider: SchedulerProvider
) : ViewModel() {

    val schemes = MutableLiveData<ArrayList<EzCreditScheme>>()

    fun loadSchemes() {
        compositeDisposable.add(dataManager.ezCreditSchemes
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    schemes.value = response.emiSchemes?.schemes ?: ArrayList()
                }, { error ->
                    ErrorLogger.logException(error)
                }))
    }
}
