/*
 * Feeds the status spinner, drawing each status as its name beside a colour dot built by the
 * details package's EnquiryStatusAdapter.colorDot. The closed spinner and the drop-down share
 * bind. getPosition lets the form turn a stored status name into an index.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.llp.R;

import java.util.ArrayList;

/**
 * The enquiry form's status spinner: each status as its colour dot and name. A status is found
 * by its name (getPosition(String)) to preselect the enquiry's current one.
 */
public class EnquiryStatusAdapter extends ArrayAdapter<EnquiryStatus> {

    public final LayoutInflater inflater;

    public EnquiryStatusAdapter(Context context, ArrayList<EnquiryStatus> statuses) {
        super(context, R.layout.item_enquiry_status, statuses);
        this.inflater = LayoutInflater.from(context);
    }

    /** The position of the status with this name (case ignored), 0 when there is none. */
    public int getPosition(String statusName) {
        for (int i = 0; i < getCount(); i++) {
            EnquiryStatus status = getItem(i);
            // Items with no name are skipped instead of being compared.
            if (status != null && status.getName() != null && status.getName().equalsIgnoreCase(statusName)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    public final View bind(int position, View convertView, ViewGroup parent) {
        // Reused rows keep their old content, so the name and the dot are both set every time.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_enquiry_status, parent, false);
        EnquiryStatus status = getItem(position);
        TextView name = view.findViewById(R.id.tv_status_name);
        name.setText(status == null ? "" : status.getName());
        // A missing status passes a null colour code to colorDot.
        view.findViewById(R.id.view_status_color).setBackground(
                co.valmera.app.ui.tutor.enquiry.details.EnquiryStatusAdapter.colorDot(status == null ? null : status.getColorCode()));
        return view;
    }
}
