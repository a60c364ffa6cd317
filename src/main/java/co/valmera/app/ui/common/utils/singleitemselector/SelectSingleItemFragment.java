/*
 * Hosts a searchable single-selection list. Factory methods pack the list and the display flags
 * into arguments, onCreateView reads them back, and setupViews builds the adapter, the done button
 * and an optional fee-structure header. The fragment's items list is the same object the adapter
 * receives, so in-place changes here reach the adapter directly. Search text goes to the adapter's
 * filter, and the no-items text is driven both by the full list size and, when the empty-state
 * listener is enabled, by filter results. Setters that use the adapter need setupViews to have run
 * first, and loadedCallback signals that point.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import java.util.ArrayList;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.listeners.DoneCallback;

public class SelectSingleItemFragment extends BaseFragment implements SelectSingleItemAdapter.EmptyStateListener {
    public static final String TAG = SelectSingleItemFragment.class.getSimpleName();
    /**
     * Argument key stored only by the newInstance overload that takes a leading flag. When true,
     * the adapter reports empty filter results back to this fragment.
     */
    private static final String PARAM_SET_LISTENER = "param_set_listner";
    private static final String PARAM_SELECTABLE_LIST = "param_selectable_list";
    private static final String PARAM_IS_TEST_SELECTION = "param_is_test_selection";
    private static final String PARAM_SHOW_DONE_BUTTON = "param_show_done_button";
    private static final String PARAM_SHOW_ASSIGN = "param_show_assign";
    private static final String PARAM_IS_FEE_STRUCTURE_SELECTION = "PARAM_IS_FEE_STRUCTURE_SELECTION";
    private static final String PARAM_TO_SHOW_HEADER = "PARAM_TO_SHOW_HEADER";
    private static final String PARAM_HEADER_TEXT = "PARAM_HEADER_TEXT";

    @BindView(R.id.rv_list)
    public RecyclerView rv_list;

    @BindView(R.id.search_view)
    public SearchView search_view;

    @BindView(R.id.tv_search)
    public TextView tv_search;

    @BindView(R.id.ll_btn_done)
    public LinearLayout ll_btn_done;

    @BindView(R.id.tv_no_items)
    public TextView tv_no_items;

    //ezEMI header
    @BindView(R.id.ll_ezEMI)
    public LinearLayout llEzCreditLearnMore;

    @BindView(R.id.tv_ezEMI)
    public TextView tvEzCreditLearnMore;

    /**
     * Same list object handed to the adapter in setupViews, so addItem and updateItems change the
     * adapter's data.
     */
    public ArrayList<Selectable> items;
    public SelectSingleItemAdapter adapter;
    public boolean isTestSelection;
    public boolean isFeeStructure;
    public boolean showDoneButton;
    public boolean showAssign = false;
    public boolean hasListener = false;
    /**
     * Fired by the done button.
     */
    public DoneCallback doneCallback;
    /**
     * Fired at the end of setupViews, once the adapter exists and is attached.
     */
    public DoneCallback loadedCallback;
    public LearnMoreListener learnMoreListener;
    public boolean showHeader = false;
    public String headerText = null;

    public SelectSingleItemFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves the assign, fee-structure and header flags unset, so they read as false.
     */
    public static SelectSingleItemFragment newInstance(ArrayList<? extends Parcelable> selectableList, boolean isTestSelection, boolean showDoneButton) {
        SelectSingleItemFragment selectSingleItemFragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectableList);
        args.putBoolean(PARAM_IS_TEST_SELECTION, isTestSelection);
        args.putBoolean(PARAM_SHOW_DONE_BUTTON, showDoneButton);
        selectSingleItemFragment.setArguments(args);
        return selectSingleItemFragment;
    }

    public static SelectSingleItemFragment newInstance(boolean setListner, ArrayList<? extends Parcelable> selectableList, boolean isTestSelection, boolean showDoneButton) {
        SelectSingleItemFragment selectSingleItemFragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_SET_LISTENER, setListner);
        args.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectableList);
        args.putBoolean(PARAM_IS_TEST_SELECTION, isTestSelection);
        args.putBoolean(PARAM_SHOW_DONE_BUTTON, showDoneButton);
        selectSingleItemFragment.setArguments(args);
        return selectSingleItemFragment;
    }

    /**
     * Delegates with fee-structure selection and the header disabled and no header text.
     */
    public static SelectSingleItemFragment newInstance(ArrayList<? extends Parcelable> selectableList, boolean isTestSelection, boolean showDoneButton, boolean showAssign) {
        return newInstance(selectableList, isTestSelection, showDoneButton, showAssign, false, false, null);
    }

    public static SelectSingleItemFragment newInstance(ArrayList<? extends Parcelable> selectableList, boolean isTestSelection, boolean showDoneButton, boolean showAssign, boolean isFeeStructure, boolean showHeader, String headerText) {
        SelectSingleItemFragment selectSingleItemFragment = new SelectSingleItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectableList);
        args.putBoolean(PARAM_IS_TEST_SELECTION, isTestSelection);
        args.putBoolean(PARAM_SHOW_DONE_BUTTON, showDoneButton);
        args.putBoolean(PARAM_SHOW_ASSIGN, showAssign);
        args.putBoolean(PARAM_IS_FEE_STRUCTURE_SELECTION, isFeeStructure);
        args.putBoolean(PARAM_TO_SHOW_HEADER, showHeader);
        args.putString(PARAM_HEADER_TEXT, headerText);
        selectSingleItemFragment.setArguments(args);
        return selectSingleItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_item, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        // getArguments must not be null here, so the fragment has to be created through a
        // newInstance method.
        items = getArguments().getParcelableArrayList(PARAM_SELECTABLE_LIST);
        isTestSelection = getArguments().getBoolean(PARAM_IS_TEST_SELECTION);
        showAssign = getArguments().getBoolean(PARAM_SHOW_ASSIGN, false);
        hasListener = getArguments().getBoolean(PARAM_SET_LISTENER, false);
        if (showAssign) {
            getArguments().getParcelableArrayList(PARAM_SELECTABLE_LIST);
        }
        showDoneButton = getArguments().getBoolean(PARAM_SHOW_DONE_BUTTON);
        isFeeStructure = getArguments().getBoolean(PARAM_IS_FEE_STRUCTURE_SELECTION, false);
        showHeader = getArguments().getBoolean(PARAM_TO_SHOW_HEADER, false);
        headerText = getArguments().getString(PARAM_HEADER_TEXT);
        return view;
    }

    @Override
    public void setupViews(View view) {
        setupSearchView();
        // Tells the RecyclerView that adapter changes do not change its own size.
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        /*This flag help in checking the listener type
        if True:a SelectSingleItemAdapter.EmptyStateListener is used */
        if (hasListener)
            adapter = new SelectSingleItemAdapter(getActivity(), items, showAssign, this);
        else
            adapter = new SelectSingleItemAdapter(getActivity(), items, showAssign);
        adapter.setTestSelection(isTestSelection);
        adapter.setFeeStructure(isFeeStructure);
        rv_list.setAdapter(adapter);

        // Sets the no-items text from the full list before any search has run.
        updateEmptyState();

        if (showDoneButton) {
            ll_btn_done.setVisibility(View.VISIBLE);
        } else {
            ll_btn_done.setVisibility(View.GONE);
        }

        // Runs after the adapter is attached, so listeners passed to setItemSelectListener or
        // setPreviewListener now have an adapter to reach.
        if (loadedCallback != null) {
            loadedCallback.onDone();
        }

        // The header needs both flags. When headerText is empty, a default sentence is used.
        if (isFeeStructure && showHeader) {
            llEzCreditLearnMore.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(headerText))
                headerText = "Enable EZCred easy EMI option while creating structures. Learn more";
            tvEzCreditLearnMore.setText(headerText);
            tvEzCreditLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (learnMoreListener != null) {
                        learnMoreListener.onLearnMoreClicked();
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_done)
    public void onDoneClicked() {
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties the query and collapses the view when the screen pauses. A changed query goes
        // through onQueryTextChange, which brings back every item.
        clearSearch();
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        // The tv_search label sits in place of the collapsed search view and is hidden when the
        // view expands.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public final void clearSearch() {
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    public final void setupSearchView() {
        // search_plate is the query box inside SearchView; painting it white replaces its default
        // background.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(view -> tv_search.setVisibility(View.GONE));
        // Returning false lets SearchView carry out its normal collapse.
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            updateEmptyState();
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView; filtering already follows
                // every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Checks the full list first, and the filter result then sets the no-items text
                // through onEmpty or onNotEmpty when the listener is enabled. Example: with ten
                // items and a query matching none, this call hides the text and onEmpty shows it
                // again.
                updateEmptyState();
                // An empty query restores allItems directly, and no empty-state callback is made.
                if (TextUtils.isEmpty(s)) {
                    adapter.showAllItems();
                } else {
                    adapter.getFilter().filter(s);
                }
                return true;
            }
        });
    }

    /**
     * Looks only at the full list, not at filtered results. When items has size 0, the text is
     * shown.
     */
    public final void updateEmptyState() {
        if (items.size() == 0) {
            tv_no_items.setVisibility(View.VISIBLE);
        } else {
            tv_no_items.setVisibility(View.GONE);
        }
    }

    public void setDoneCallback(DoneCallback doneCallback) {
        this.doneCallback = doneCallback;
    }

    public void setLoadedCallback(DoneCallback loadedCallback) {
        this.loadedCallback = loadedCallback;
    }

    /**
     * Replaces this fragment's reference, while adapter.updateItems copies the elements into the
     * lists the adapter already holds.
     */
    public void setItems(ArrayList<Selectable> items) {
        this.items = items;
        adapter.updateItems(items);
        updateEmptyState();
    }

    /**
     * Changes the list in place and only redraws, which relies on the adapter still holding this
     * same list object.
     */
    public void updateItems(ArrayList<? extends Selectable> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void setSelectedItem(Selectable item) {
        if (adapter != null) {
            adapter.setSelectedItem(item);
        }
    }

    /**
     * Unlike setSelectedItem, this reads adapter without a null check, so setupViews must have run
     * first.
     */
    public Selectable getSelectedItem() {
        return adapter.getSelectedItem();
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Reaches the adapter directly, so this is valid only after setupViews.
     */
    public void setItemSelectListener(SelectSingleItemAdapter.ItemSelectListener listener) {
        adapter.setItemSelectListener(listener);
    }

    public void setLearnMoreListener(LearnMoreListener listener) {
        this.learnMoreListener = listener;
    }

    public void setPreviewListener(SelectSingleItemAdapter.PreviewListener listener) {
        adapter.setPreviewListener(listener);
    }

    /**
     * Inserts at index 0 so the new item appears at the top of the list.
     */
    public void addItem(Selectable item) {
        this.items.add(0, item);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }


    /**
     * Called by the adapter's filter only when the fragment was created with the listener flag
     * set.
     */
    @Override
    public void onEmpty() {
        tv_no_items.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotEmpty() {
        tv_no_items.setVisibility(View.GONE);
    }

    public interface LearnMoreListener {
        void onLearnMoreClicked();
    }
}
