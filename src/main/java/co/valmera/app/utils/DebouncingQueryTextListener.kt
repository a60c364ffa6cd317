/*
 * Debounces text changes: each change cancels the pending job and launches a new one in scope that
 * waits debounceDelay before passing the text to queryCallback, so only the last change in a quiet
 * spell is delivered. As a lifecycle observer it also cancels the pending job on destroy.
 */
package co.valmera.app.utils

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The scope and query callback are lateinit, so its user sets them before the first text change or
 * onTextChanged throws.
 */
open class DebouncingQueryTextListener : TextWatcher, LifecycleObserver{

    lateinit var scope: CoroutineScope
    private var searchJob: Job? = null
    var debounceDelay: Long = 0
    lateinit var queryCallback: ((String) -> Unit)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy(){
        searchJob?.cancel()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        searchJob?.cancel()
        searchJob = scope.launch {
            // Null text launches a job that ends at once without calling back.
            s?.let {
                delay(debounceDelay)
                queryCallback(it.toString())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
