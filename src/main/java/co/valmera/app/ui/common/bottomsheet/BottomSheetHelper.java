/*
 * Keeps the option list and the title flag in the fragment's arguments, so both survive
 * recreation; the FragmentManager, listener and options container live in fields. showOptions
 * stores the options, flushes pending transactions and shows the sheet only if it isn't already
 * added. bindOptions rebuilds the rows from the arguments whenever a view exists. A recreated
 * instance has a null fragmentManager field and finds its listener in onCreate.
 */
package co.valmera.app.ui.common.bottomsheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO;
import co.valmera.llp.R;

/**
 * A bottom sheet of options (an icon and a text each). A pick closes the sheet and goes to the
 * FilterListener with the tag the sheet was shown with. With showTitle the tag is also shown as
 * the sheet's title. One helper may show different option lists one after another.
 */
public class BottomSheetHelper extends BottomSheetDialogFragment {

    /**
     * Argument keys. Both values live in the arguments Bundle, so the fragment restores them when
     * it is recreated.
     */
    private static final String ARG_SHOW_TITLE = "show_title";
    private static final String ARG_OPTIONS = "options";

    /**
     * Set only by the constructors that take it; null on an instance made through the no-argument
     * constructor.
     */
    private FragmentManager fragmentManager;
    private FilterListener listener;
    private LinearLayout optionsLayout;

    /** For the fragment manager when it recreates a shown sheet; the listener is then its host. */
    public BottomSheetHelper() {
    }

    public BottomSheetHelper(FragmentManager fragmentManager, FilterListener listener) {
        this(fragmentManager, listener, false);
    }

    public BottomSheetHelper(FragmentManager fragmentManager, FilterListener listener, boolean showTitle) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        // setArguments isn't allowed once the fragment's state has been saved, so it is called
        // here, before any show.
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_TITLE, showTitle);
        setArguments(args);
    }

    /** Sets the options, also while the sheet is shown. */
    public void setOptions(List<MyBottomSheetDTO> options) {
        // A copy goes into the arguments, so later changes to the caller's list don't reach the
        // sheet; ArrayList is the type putParcelableArrayList accepts.
        requireArguments().putParcelableArrayList(ARG_OPTIONS, new ArrayList<>(options));
        // optionsLayout is non-null only between onCreateView and onDestroyView, so rows are
        // rebuilt here only while a view exists; otherwise onCreateView binds them later.
        if (optionsLayout != null) {
            bindOptions();
        }
    }

    /** Shows the options in the sheet, tagged with tag. */
    public void showOptions(List<MyBottomSheetDTO> options, String tag) {
        setOptions(options);
        // A sheet just dismissed is removed only when the fragment manager runs its queue.
        fragmentManager.executePendingTransactions();
        // When the sheet is already showing, setOptions has refreshed the rows in place, and the
        // tag stays the one from the earlier show.
        if (!isAdded()) {
            show(fragmentManager, tag);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled here only when no listener was passed in, as after recreation. The parent
        // fragment is tried before the activity.
        if (listener == null) {
            if (getParentFragment() instanceof FilterListener) {
                listener = (FilterListener) getParentFragment();
            } else if (getActivity() instanceof FilterListener) {
                listener = (FilterListener) getActivity();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bottom_sheet_options, container, false);
        TextView title = view.findViewById(R.id.tv_sheet_title);
        // The title needs both the flag and a non-empty tag; a sheet shown with a null tag hides
        // it.
        boolean showTitle = requireArguments().getBoolean(ARG_SHOW_TITLE) && !TextUtils.isEmpty(getTag());
        title.setText(getTag());
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        optionsLayout = view.findViewById(R.id.ll_sheet_options);
        bindOptions();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that setOptions doesn't write rows into a destroyed view; the next
        // onCreateView sets it again.
        optionsLayout = null;
        super.onDestroyView();
    }

    private void bindOptions() {
        // Rows are cleared first, so rebinding after setOptions replaces the old rows instead of
        // appending to them.
        optionsLayout.removeAllViews();
        ArrayList<MyBottomSheetDTO> options = requireArguments().getParcelableArrayList(ARG_OPTIONS);
        // If no options have been set yet, the sheet stays empty.
        if (options == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(optionsLayout.getContext());
        for (final MyBottomSheetDTO option : options) {
            // The root of the row layout must be a TextView, or this cast fails.
            TextView row = (TextView) inflater.inflate(R.layout.item_bottom_sheet_option, optionsLayout, false);
            row.setText(option.getTitle());
            Integer icon = option.getImage();
            // A null image becomes 0, which the platform treats as no drawable, so the text
            // appears on its own.
            row.setCompoundDrawablesWithIntrinsicBounds(icon != null ? icon : 0, 0, 0, 0);
            row.setOnClickListener(v -> onOptionClicked(option));
            optionsLayout.addView(row);
        }
    }

    private void onOptionClicked(MyBottomSheetDTO option) {
        // The tag is read before dismiss. The listener then runs while the sheet is already
        // closing, so it can show this helper again with a new list.
        String tag = getTag();
        dismiss();
        if (listener != null) {
            listener.onBottomSheetItemClicked(option, tag);
        }
    }
}
