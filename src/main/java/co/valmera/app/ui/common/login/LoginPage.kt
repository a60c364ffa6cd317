/*
 * Inflates a TextView layout and sets its text to one entry of the login_pages string array,
 * chosen by the position that create stores in the arguments.
 */
package co.valmera.app.ui.common.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.llp.R

/**
 * One page of the login landing's carousel: what the app offers, a line a page.
 */
class LoginPage : Fragment() {

    companion object {
        private const val PARAM_POSITION = "PARAM_POSITION"

        fun create(position: Int) = LoginPage().apply {
            arguments = Bundle().apply { putInt(PARAM_POSITION, position) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = inflater.inflate(R.layout.fragment_login_page, container, false) as TextView
        // requireArguments throws if the page was made without create, and a position past the
        // array's end throws too.
        page.text = resources.getStringArray(R.array.login_pages)[requireArguments().getInt(PARAM_POSITION)]
        return page
    }
}
