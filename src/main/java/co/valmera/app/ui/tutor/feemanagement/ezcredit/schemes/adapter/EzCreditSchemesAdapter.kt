package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import co.valmera.llp.R

/** The EMI schemes list: name, tenure and down payment, price range, and the charges of each. */
class EzCreditSchemesAdapter : RecyclerView.Adapter<EzCreditSchemesAdapter.SchemeViewHolder>() {

    private val schemes = ArrayList<EzCreditScheme>()

    fun updateSchemes(items: ArrayList<EzCreditScheme>) {
        schemes.clear()
        schemes.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ezcredit_scheme, parent, false)
        return SchemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SchemeViewHolder, position: Int) {
        holder.bind(schemes[position])
    }

    override fun getItemCount(): Int = schemes.size

    class SchemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById<TextView>(R.id.tv_scheme_name)!!
        private val tenure: TextView = itemView.findViewById<TextView>(R.id.tv_scheme_tenure)!!
        private val priceRange: TextView = itemView.findViewById<TextView>(R.id.tv_scheme_price_range)!!
        private val charges: TextView = itemView.findViewById<TextView>(R.id.tv_scheme_charges)!!

        fun bind(scheme: EzCreditScheme) {
            name.text = scheme.name ?: scheme.scheme ?: ""
            tenure.text = "${scheme.totalEMI} EMIs over ${scheme.effectiveTenure} months, ${scheme.downpayment} down payment"
            priceRange.text = "Fees from ${scheme.minPrice ?: "-"} to ${scheme.maxPrice ?: "-"}"
            charges.text = "Processing fee ${scheme.processingFee ?: "-"}, subvention ${scheme.subventionCharges ?: "-"}"
        }
    }
}
