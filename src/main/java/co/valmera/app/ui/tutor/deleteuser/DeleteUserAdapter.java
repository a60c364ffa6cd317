/*
 * Turns a growing list of users into rows showing photo, name, number and type, each with either a
 * delete icon or a selection checkbox depending on selectMode. The hosting screen controls paging:
 * it appends pages with addUsers or empties the list with clearUsers, and each change redraws
 * every row. Row taps are forwarded through ActionListener. Checkbox changes also write the
 * selected flag into the user model, so a rebound row keeps its tick.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.user.DeleteUserModel;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ImageLoader;

public class DeleteUserAdapter extends RecyclerView.Adapter<DeleteUserAdapter.ViewHolder> {

    /**
     * Changed only through addUsers and clearUsers; the holders index into it by adapter position.
     */
    public ArrayList<DeleteUserModel> users;
    public LayoutInflater inflater;
    public ActionListener listener;
    /**
     * Flipped through setSelectMode, which rebinds every row.
     */
    public boolean selectMode;

    public DeleteUserAdapter(Context context, ArrayList<DeleteUserModel> users, ActionListener listener, boolean selectMode) {
        this.users = users;
        this.selectMode = selectMode;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    public void addUsers(ArrayList<DeleteUserModel> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_registered_users, parent, false));
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeleteUserModel user = users.get(position);
        ImageLoader.loadImage(holder.imageViewUser, user.getImageUrl(), user.getName());
        holder.tv_name.setText(user.getName());

        // Select mode swaps the delete icon for the checkbox area.
        if (selectMode) {
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            holder.ll_select.setVisibility(View.GONE);
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
        // The tick comes from the model, which the activity sets from its selection map as each
        // page arrives.
        holder.cb_select.setChecked(user.isSelected());

        try {
            // The first two characters are dropped, so ab1234 shows 1234. A number shorter than
            // two characters makes substring throw, and the catch then shows it unchanged.
            holder.tv_number.setText(user.getMobile().substring(2));
        } catch (Exception e) {
            holder.tv_number.setText(user.getMobile());
            e.printStackTrace();
        }
        // Type codes are compared with the Analytics.UserType values to choose a label.
        if (user.getType() == Analytics.UserType.STUDENT.getValue()) {
            holder.tv_user_type.setText("Student");
        } else if (user.getType() == Analytics.UserType.PARENT.getValue()) {
            holder.tv_user_type.setText("Parent");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewUser)
        public CircularImageView imageViewUser;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.iv_delete)
        public ImageView iv_delete;
        @BindView(R.id.ll_select)
        public View ll_select;
        @BindView(R.id.cb_select)
        public CheckBox cb_select;
        @BindView(R.id.tv_number)
        public TextView tv_number;
        @BindView(R.id.tv_user_type)
        public TextView tv_user_type;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            imageViewUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 while the row has no position, for example
                    // during removal, and such taps are ignored.
                    if (listener != null && getAdapterPosition() != -1) {
                        listener.onItemClick(users.get(getAdapterPosition()));
                    }
                }
            });

            iv_delete.setOnClickListener(view -> {
                if (listener != null && getAdapterPosition() != -1) {
                    listener.onDeleteClick(users.get(getAdapterPosition()));
                }
            });

            cb_select.setOnCheckedChangeListener((compoundButton, value) -> {
                if (listener != null && getAdapterPosition() != -1) {
                    // The model's flag is updated before the listener runs, so both agree when the
                    // activity records the change.
                    users.get(getAdapterPosition()).setSelected(value);
                    listener.onItemSelectionChanged(users.get(getAdapterPosition()), value);
                }
            });
        }
    }

    /**
     * Implemented by the screen hosting the list, to handle profile taps, delete taps and tick
     * changes.
     */
    public interface ActionListener {
        void onItemClick(DeleteUserModel user);

        void onItemSelectionChanged(DeleteUserModel user, boolean value);

        void onDeleteClick(DeleteUserModel user);
    }
}
