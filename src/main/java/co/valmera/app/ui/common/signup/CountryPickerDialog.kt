/*
 * Shows the countries in a plain ListView inside a Dialog, through an inline BaseAdapter that
 * draws each entry as a single TextView. Header rows show only their name in bold and are
 * disabled, so the list ignores taps on them. A country row shows flag, name and ISO code, and is
 * bold when its courtryCode equals the selected one's. A tap hands the country to the listener and
 * then closes the dialog. setup must run before show, because the content view is only set there.
 */
package co.valmera.app.ui.common.signup

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import co.valmera.app.data.model.signups.CountryResponse

/**
 * Picks the country of a mobile number from a list (letter header rows, isHeader, are not
 * pickable); the selected country is marked.
 */
class CountryPickerDialog(
    context: Context,
    private val selectedCountry: CountryResponse,
    private val countries: ArrayList<CountryResponse>,
    private val listener: CountryPickerListener
) : Dialog(context) {

    interface CountryPickerListener {
        fun onCountrySelected(countryResponse: CountryResponse)
    }

    /** Builds the list; show() then opens it. */
    fun setup() {
        setTitle("Select country")
        val list = ListView(context)
        list.adapter = object : BaseAdapter() {
            override fun getCount() = countries.size
            override fun getItem(position: Int) = countries[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun isEnabled(position: Int) = !countries[position].isHeader

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val country = countries[position]
                // A recycled row is reused as it is, and only a new row gets the padding; the text
                // and typeface are reset below for both kinds.
                val row = convertView as? TextView ?: TextView(context).apply {
                    // 12dp of padding in pixels: at density 2.0 this is 24px on every side.
                    val padding = (12 * resources.displayMetrics.density).toInt()
                    setPadding(padding, padding, padding, padding)
                }
                row.text = if (country.isHeader) country.countryname
                else "${country.countryFlag.orEmpty()} ${country.countryname.orEmpty()} (${country.countryISO.orEmpty()})"
                val selected = !country.isHeader && country.courtryCode == selectedCountry.courtryCode
                row.setTypeface(null, if (country.isHeader || selected) Typeface.BOLD else Typeface.NORMAL)
                return row
            }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            listener.onCountrySelected(countries[position])
            dismiss()
        }
        setContentView(list)
    }
}
