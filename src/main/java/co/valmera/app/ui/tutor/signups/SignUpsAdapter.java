/*
 * Feeds a RecyclerView of signed-up students, showing each row's photo, name, mobile, an optional
 * creation date and a badge for students without a batch. Selection is kept as a select-all flag
 * plus two maps keyed by student id: explicit picks and exclusions from select-all.
 * onBindViewHolder derives each checkbox from these, updateSelection edits them, and
 * updateSelectAll reports the combined state through SignUpsListener. Photo taps, checkbox toggles
 * and a per-row popup menu find the student from the holder's adapter position and pass it to the
 * listener, while selectMode swaps the checkbox area for the menu icon.
 */
package co.valmera.app.ui.tutor.signups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.model.signups.SignUpsStudentModel;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import co.valmera.app.ui.tutor.signups.SignUpsMvpView;
import co.valmera.app.ui.tutor.signups.SignUpsPresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.ImageLoader;

public class SignUpsAdapter extends RecyclerView.Adapter<SignUpsAdapter.SignUpsViewHolder> {
    /**
     * Explicit picks keyed by student id, each holding the student's name and mobile; a pick
     * checks the row whether or not selectAll is set.
     */
    public Map<Integer, ContactModel> selectedContacts;
    /**
     * Students excluded while selectAll is on; updateSelection adds entries here only when
     * selectAll is true.
     */
    public Map<Integer, ContactModel> deselectedContacts;
    public ArrayList<SignUpsStudentModel> students;
    public LayoutInflater inflater;
    public SignUpsListener listener;
    public Context context;
    public boolean selectMode;
    /**
     * Decides how selectAll(boolean) acts: true routes each student through updateSelection, false
     * resets the flag and clears both maps.
     */
    public boolean selectable;
    public boolean selectAll;
    public SignUpsPresenter<SignUpsMvpView> session;

    @SuppressLint("UseSparseArrays")
    public SignUpsAdapter(Context context, ArrayList<SignUpsStudentModel> students, SignUpsAdapter.SignUpsListener listener, SignUpsPresenter<SignUpsMvpView> session, boolean isSelectMode) {
        inflater = LayoutInflater.from(context);
        this.students = students;
        this.context = context;
        this.session = session;
        this.selectMode = isSelectMode;
        this.listener = listener;
        selectedContacts = new HashMap<>();
        deselectedContacts = new HashMap<>();
    }

    // Reports whether every listed student counts as selected; with no explicit picks the select-all flag decides.
    public void updateSelectAll() {
        // Starts true, so a null or empty list is reported as all selected.
        boolean isSelectAll = true;
        if (students != null) {
            for (SignUpsStudentModel student : students) {
                // Both maps empty means no individual toggles since the last reset, so the flag
                // alone decides; after selectAll(true) with selectable false, this reports true.
                if (selectedContacts.size() == 0 && deselectedContacts.size() == 0) {
                    isSelectAll = selectAll;
                    break;
                } else if (!selectedContacts.containsKey(student.getId()) || deselectedContacts.containsKey(student.getId())) {
                    // Any student not picked, or excluded, ends the scan with false; with
                    // selectAll on and one exclusion, the picks map is empty, so the first student
                    // already fails.
                    isSelectAll = false;
                    break;
                }
            }
        }

        if (listener != null) {
            if (!selectable) {
                boolean currentSelectAll = selectAll;
            }
            // Fires on every call, even when the result is unchanged; selectAll in selectable mode
            // triggers it once per student.
            listener.onSelectAllChanged(isSelectAll);
        }
    }

    public Map<Integer, ContactModel> getDeselectedContacts() {
        return deselectedContacts;
    }

    @Override
    public SignUpsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_signups, parent, false);
        return new SignUpsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Appends to the same list object stored at construction, then recomputes the select-all
     * report before redrawing.
     */
    public void addStudents(ArrayList<SignUpsStudentModel> students) {
        this.students.addAll(students);
        updateSelectAll();
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SignUpsViewHolder holder, int position) {
        SignUpsStudentModel student = students.get(position);

        ImageLoader.loadImage(holder.imageViewUser, student.getImageUrl(), student.getName());

        holder.tv_name.setText(student.getName());

        // The badge shows for students whose batch count is zero or below.
        if (student.getBatchCount() < 1) {
            holder.rl_badge.setVisibility(View.VISIBLE);
        } else {
            holder.rl_badge.setVisibility(View.GONE);
        }

        if (student.getCreatedDate() == null) {
            holder.tv_date.setVisibility(View.GONE);
        } else {
            holder.tv_date.setVisibility(View.VISIBLE);
            // Parses the stored creation date with one format resource and renders it with
            // another; a null date hides the view instead.
            holder.tv_date.setText(StringUtils.formatDate(student.getCreatedDate(), context.getString(R.string.date_format_Z_gmt), context.getString(R.string.date_format_day_month_year_slash_small)));
        }

        try {
            holder.tv_number.setText(student.getMobile());
        } catch (Exception e) {
            holder.tv_number.setText(student.getMobile());
            e.printStackTrace();
        }

        if (selectMode) {
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.iv_dots.setVisibility(View.GONE);
        } else {
            holder.ll_select.setVisibility(View.GONE);
            holder.iv_dots.setVisibility(View.VISIBLE);
        }

        // Checked when covered by select-all and not excluded, or when explicitly picked; with
        // selectAll false and picks {7}, student 7 is checked and student 8 is not. A change of
        // state here can also fire the checkbox listener set in the view holder, which feeds the
        // value into updateSelection.
        holder.cb_select.setChecked((selectAll && !deselectedContacts.containsKey(student.getId())) || selectedContacts.containsKey(student.getId()));
    }

    public Map<Integer, ContactModel> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Only empties the list; the selection maps and the flag keep their contents.
     */
    public void clear() {
        students.clear();
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelected) {
        // Without selectable, the choice lives only in the flag, so every row shows checked or
        // unchecked together at the next bind.
        if (!selectable) {
            selectAll = isSelected;
            selectedContacts.clear();
            deselectedContacts.clear();
        }

        // In selectable mode the flag is left as is; with selectAll false, selecting puts every
        // student into the picks map, and deselecting removes them all.
        if (selectable) {
            for (SignUpsStudentModel student : students) {
                updateSelection(student, isSelected);
            }
        }

        // Redraws every row so the checkboxes reflect the new state.
        notifyDataSetChanged();
    }


    /**
     * Records one student's choice against the current flag: selecting adds a pick only when
     * select-all does not already cover the student and clears any exclusion, while deselecting
     * adds an exclusion only under select-all and drops any pick. It ends by recomputing the
     * select-all report.
     */
    public final void updateSelection(SignUpsStudentModel student, boolean isSelected) {
        if (isSelected) {
            // Already covered by select-all or already picked, so no entry is added.
            if (selectAll || selectedContacts.containsKey(student.getId())) {

            } else {
                selectedContacts.put(student.getId(), new ContactModel(student.getName(), student.getMobile()));
            }
            deselectedContacts.remove(student.getId());
        } else {
            if (selectAll && !deselectedContacts.containsKey(student.getId())) {
                deselectedContacts.put(student.getId(), new ContactModel(student.getName(), student.getMobile()));
            }
            selectedContacts.remove(student.getId());
        }

        updateSelectAll();
    }

    /**
     * Listeners are attached once per holder and look up the student at event time through
     * getAdapterPosition, so a recycled row acts on the item it currently shows.
     */
    public class SignUpsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageViewUser)
        public CircularImageView imageViewUser;

        @BindView(R.id.tv_name)
        public TextView tv_name;

        @BindView(R.id.tv_number)
        public TextView tv_number;

        @BindView(R.id.iv_dots)
        public ImageView iv_dots;

        @BindView(R.id.rl_badge)
        public View rl_badge;

        @BindView(R.id.ll_select)
        public View ll_select;

        @BindView(R.id.cb_select)
        public CheckBox cb_select;

        @BindView(R.id.tv_date)
        public TextView tv_date;

        public SignUpsViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            imageViewUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStudentClick(students.get(getAdapterPosition()));
                }
            });

            // Skips rows without a position (-1) or when no listener is set; otherwise it also
            // sets the model's selected flag before updating the maps.
            cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null && getAdapterPosition() != -1) {
                    students.get(getAdapterPosition()).setSelected(isChecked);
                    updateSelection(students.get(getAdapterPosition()), isChecked);
                }
            });

            iv_dots.setOnClickListener(v -> {
                // A row that no longer has a position opens no menu.
                if (getAdapterPosition() == -1) {
                    return;
                }

                PopupMenu popupMenu = new PopupMenu(context, iv_dots);
                popupMenu.inflate(R.menu.menu_sign_ups);
                // The enquiry item is hidden and disabled when the app details' lite flag equals
                // the YES value, and shown otherwise.
                if (session.getAppDetails().getIsAppLite() == Analytics.YesNo.YES.getValue()) {
                    popupMenu.getMenu().findItem(R.id.item_add_to_enquiry).setEnabled(false).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.item_add_to_enquiry).setEnabled(true).setVisible(true);
                }
                // Known items return true as handled; any other id returns false so the click
                // counts as unhandled.
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    if (menuItem.getItemId() == R.id.item_add_to_batch) {
                        Analytics.logEvent(context, "Add student from app downloads click");
                        listener.onAddToBatch(students.get(getAdapterPosition()));
                    } else if (menuItem.getItemId() == R.id.item_call) {
                        listener.onCall(students.get(getAdapterPosition()));
                    } else if (menuItem.getItemId() == R.id.item_msg) {
                        listener.onMessage(students.get(getAdapterPosition()));
                    } else if (menuItem.getItemId() == R.id.item_edit) {
                        listener.onEdit(students.get(getAdapterPosition()));
                    } else if (menuItem.getItemId() == R.id.item_add_to_enquiry) {
                        listener.onAddToEnquiry(students.get(getAdapterPosition()));
                    } else {
                        return false;
                    }
                    return true;
                });
                popupMenu.show();
            });
        }
    }

    /**
     * Receives row actions and select-all changes; each student callback gets the model at the
     * row's current position.
     */
    public interface SignUpsListener {
        void onStudentClick(SignUpsStudentModel studentModel);

        void onAddToBatch(SignUpsStudentModel studentModel);

        void onCall(SignUpsStudentModel studentModel);

        void onMessage(SignUpsStudentModel studentModel);

        void onSelectAllChanged(boolean isSelected);

        void onEdit(SignUpsStudentModel studentModel);

        void onAddToEnquiry(SignUpsStudentModel studentModel);
    }
}
