/*
 * Feeds a spinner with follow-up types, drawing each as a name with an optional icon from one row
 * layout. The closed spinner and its drop-down list both go through bind, so both look the same.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.llp.R;

import java.util.ArrayList;

/**
 * The enquiry form's follow-up type spinner (call, demo class, counselling): each type as its
 * icon and name. Position 0 is the form's "Select followup type" placeholder.
 */
public class EnquiryFollowupAdapter extends ArrayAdapter<EnquiryFollowup> {

    /**
     * Made once from the adapter's context and reused for every newly inflated row.
     */
    public final LayoutInflater inflater;

    public EnquiryFollowupAdapter(Context context, ArrayList<EnquiryFollowup> followups) {
        super(context, R.layout.item_enquiry_followup, followups);
        this.inflater = LayoutInflater.from(context);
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
        // A recycled row is reused as it is, so every field below must be set again on each call.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_enquiry_followup, parent, false);
        EnquiryFollowup followup = getItem(position);
        TextView name = view.findViewById(R.id.tv_followup_name);
        ImageView icon = view.findViewById(R.id.iv_followup_icon);
        // A null item, such as an empty slot, shows a blank name.
        name.setText(followup == null ? "" : followup.getName());
        // An icon of 0 means no drawable, and the else branch hides the image so a reused row does
        // not keep a previous type's icon.
        if (followup != null && followup.getIcon() != 0) {
            icon.setImageResource(followup.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return view;
    }
}
