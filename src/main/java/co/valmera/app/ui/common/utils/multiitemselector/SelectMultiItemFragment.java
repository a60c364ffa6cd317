/*
 * Presents a searchable list of Selectable items of which several can be chosen, backed by
 * SelectMultiItemAdapter. The factory methods pack the list, the done-button label, done-button
 * visibility and optional top text into the arguments. onCreateView reads them back, and
 * setupViews then builds the adapter, applies the values to the views and fires the init callback.
 * Search text flows from the SearchView into the adapter's filter, and the adapter reports back
 * through onFilterResultsPublished, so the empty-list label follows the filtered count. Methods
 * that reach the adapter need setupViews to have run first, since the adapter is null until then.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class SelectMultiItemFragment extends BaseFragment implements SelectMultiItemAdapter.FilterResultListener {

    public static final String TAG = SelectMultiItemFragment.class.getSimpleName();
    private static final String PARAM_SELECTABLE_LIST = "param_selectable_list";
    private static final String PARAM_DONE_BUTTON = "PARAM_DONE_TEXT";
    private static final String PARAM_SHOW_DONE_BUTTON = "param_show_done_button";
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.rv_list)
    public RecyclerView rv_list;
    @BindView(R.id.tv_no_items)
    public TextView tv_no_items;
    @BindView(R.id.b_done)
    public Button b_done;
    /**
     * doneCallback runs on each Done button click; initCallback runs once at the end of
     * setupViews, so a caller registered through setInitCallback learns when the adapter exists
     * and the adapter-backed methods become usable.
     */
    public DoneCallback doneCallback, initCallback;
    @BindView(R.id.ll_btn_done)
    public LinearLayout ll_btn_done;
    @BindView(R.id.text_info)
    public TextView text_info;
    /**
     * Null until setupViews creates it; every method below that touches the adapter relies on that
     * having happened.
     */
    public SelectMultiItemAdapter adapter;
    /**
     * Filled from the arguments in onCreateView and handed to the adapter in setupViews; setItems
     * and addItem change it afterwards.
     */
    public ArrayList<Selectable> selectableList;
    public boolean showDoneButton;
    private static final String IS_FROM_COURSE = "IS_FROM_COURSE";
    public boolean isFromCourse=false;
    private static final String PARAM_TOP_TEXT = "PARAM_TOP_TEXT";
    /**
     * Overwritten in onCreateView by the argument value, which getString yields as null when the
     * key is absent or the caller passed null; setupViews hides the info line for null or empty
     * text.
     */
    public String topText="";

    /**
     * Static accessor used by the query listener in setupSearchView to reach the adapter of the
     * enclosing instance.
     */
    public static SelectMultiItemAdapter getAdapter(SelectMultiItemFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Must be registered before setupViews runs, because the callback is invoked only at the end
     * of that method.
     */
    public void setInitCallback(DoneCallback doneCallback) {
        this.initCallback = doneCallback;
    }

    @Override
    public void onFilterResultsPublished() {
        if (adapter.getItemCount() < 1) {
            tv_no_items.setVisibility(View.VISIBLE);
        } else {
            tv_no_items.setVisibility(View.GONE);
        }
    }

    /**
     * Setup new items in the adapter
     *
     * @param items:list
     */
    public void setItems(ArrayList<? extends Selectable> items) {
        // Clears and refills the fragment's own list before passing the new items to the adapter,
        // then recounts so the empty label reflects the new size.
        selectableList.clear();
        selectableList.addAll(items);
        adapter.updateItems(items);
        onFilterResultsPublished();
    }

    /**
     * Replaces the selected items in the adapter
     *
     * @param selectableList: selected items
     */
    public void addItems(ArrayList<Selectable> selectableList) {
        // Delegates entirely to the adapter; the fragment's own selectableList is left unchanged.
        adapter.replaceSelectedMap(selectableList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_item, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        // getArguments() must be non-null here, which each of the three factory methods ensures;
        // the values read below are consumed later in setupViews.
        selectableList = getArguments().getParcelableArrayList(PARAM_SELECTABLE_LIST);
        showDoneButton = getArguments().getBoolean(PARAM_SHOW_DONE_BUTTON);
        // Falls back to false because newInstance and newInstanceWithTopText never store this key.
        isFromCourse=getArguments().getBoolean(IS_FROM_COURSE,false);
        topText=getArguments().getString(PARAM_TOP_TEXT);
        return view;
    }


    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        if (doneCallback != null)
            doneCallback.onDone();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Resetting the search on pause leaves the SearchView collapsed with an empty query when
        // the fragment comes back.
        clearSearch();
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Acts only when collapsed: hides the hint label and expands the SearchView so the user
        // can type.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public final void clearSearch() {
        // Order: empty the query without submitting, drop focus, then collapse back to the icon.
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    public void clearSelection() {
        adapter.deselectAll();
    }

    public ArrayList<Selectable> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    /**
     * Returns the adapter's filtered list, so while a query is active only the matching rows are
     * included.
     */
    public ArrayList<Selectable> getItems() {
        return adapter.getFilteredItems();
    }

    public void refreshList() {
        // Delegates to the adapter's selectAll.
        adapter.selectAll();
    }

    public final void setupDoneText() {
        // Keeps the layout's default label when the argument is null or empty.
        String text = getArguments().getString(PARAM_DONE_BUTTON);
        if (!TextUtils.isEmpty(text))
            b_done.setText(text);
    }

    public final void setupSearchView() {
        // Paints the SearchView's internal query plate white; this depends on the search_plate id
        // existing inside the appcompat SearchView layout.
        search_view.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(v -> tv_search.setVisibility(View.GONE));
        // Returning false lets SearchView carry on with its normal close handling after the hint
        // label is shown again.
        search_view.setOnCloseListener(() -> {
            tv_search.setVisibility(View.VISIBLE);
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A null or empty query is passed on as an empty string, so the filter never
                // receives null; for example, clearing the box filters with "".
                if (TextUtils.isEmpty(newText)) {
                    SelectMultiItemFragment.getAdapter(SelectMultiItemFragment.this).getFilter().filter("");
                } else {
                    SelectMultiItemFragment.getAdapter(SelectMultiItemFragment.this).getFilter().filter(newText);
                }
                return true;
            }

        });
    }

    /**
     * Like newInstance, but stores the caller's top text instead of an empty string;
     * IS_FROM_COURSE is not stored, so it reads as false.
     */
    public static SelectMultiItemFragment newInstanceWithTopText(ArrayList<? extends Selectable> selectables, String text, boolean isShowDoneButton, String topTxt) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectables);
        bundle.putString(PARAM_DONE_BUTTON, text);
        bundle.putBoolean(PARAM_SHOW_DONE_BUTTON, isShowDoneButton);
        fragment.setArguments(bundle);
        bundle.putString(PARAM_TOP_TEXT,topTxt);

        return fragment;
    }

    public static SelectMultiItemFragment newInstance(ArrayList<? extends Selectable> selectables, String text, boolean isShowDoneButton) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectables);
        bundle.putString(PARAM_DONE_BUTTON, text);
        bundle.putString(PARAM_TOP_TEXT,"");
        bundle.putBoolean(PARAM_SHOW_DONE_BUTTON, isShowDoneButton);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The only factory that stores IS_FROM_COURSE, which setupViews passes to the adapter
     * constructor.
     */
    public static SelectMultiItemFragment newInstanceFromCourse(ArrayList<? extends Selectable> selectables,boolean isFromCourse, String text, boolean isShowDoneButton) {
        SelectMultiItemFragment fragment = new SelectMultiItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PARAM_SELECTABLE_LIST, selectables);
        bundle.putString(PARAM_DONE_BUTTON, text);
        bundle.putBoolean(IS_FROM_COURSE,isFromCourse);
        bundle.putString(PARAM_TOP_TEXT,"");
        bundle.putBoolean(PARAM_SHOW_DONE_BUTTON, isShowDoneButton);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void setupViews(@Nullable View rootView) {
        // Runs after onCreateView has read the arguments, since selectableList, the flags and
        // topText all come from there.
        setupSearchView();
        setupDoneText();
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives this fragment as its FilterResultListener, which is how
        // onFilterResultsPublished gets called after filtering.
        adapter = new SelectMultiItemAdapter(getActivity(),isFromCourse, selectableList,this);
        rv_list.setAdapter(adapter);
        // Sets the empty label for the initial list before any search has run.
        onFilterResultsPublished();
        if(showDoneButton){
            ll_btn_done.setVisibility(View.VISIBLE);
        }else{
            ll_btn_done.setVisibility(View.GONE);
        }
        text_info.setText(topText);
        if(TextUtils.isEmpty(topText)){
            text_info.setVisibility(View.GONE);
        }else{
            text_info.setVisibility(View.VISIBLE);
        }

        // Comes last, so the callback sees a fully wired adapter and views.
        if (initCallback != null)
            initCallback.onDone();
    }

    public void addItem(Selectable selectable) {
        // Marks the item selected in the adapter, then inserts it at the top of the fragment's
        // list; notifyDataSetChanged redraws every row and the empty label is recomputed.
        adapter.addSelectedItem(selectable);
        selectableList.add(0,selectable);
        adapter.notifyDataSetChanged();
        onFilterResultsPublished();
    }

    public void setOnItemClickListener(SelectMultiItemAdapter.ItemSelectionListener listener) {
        // Needs the adapter, so call it only after setupViews.
        adapter.setItemSelectionListener(listener);
    }

    public void setDoneListener(DoneCallback doneListener) {
        this.doneCallback = doneListener;
    }
}
