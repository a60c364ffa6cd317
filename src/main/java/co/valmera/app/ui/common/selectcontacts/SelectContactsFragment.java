/*
 * Reads contacts into contacts, copies those matching the search into shown, and keeps the ticked
 * ones in selected. The inner adapter draws shown and toggles rows in selected. onViewCreated
 * wires up the list and the search box, then calls loadContacts, which ends in filter, so the
 * adapter must exist before either runs. Every change to the query, the list or a tick redraws the
 * whole list. onDoneClicked hands a copy of selected to the host.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.llp.R;

/**
 * Lists the phone's contacts (one row per name and number) with a search box; the user ticks
 * several and the done button hands them to the host activity's {@link Callback}.
 */
public class SelectContactsFragment extends Fragment {

    public static final String TAG = SelectContactsFragment.class.getSimpleName();
    /**
     * Argument key for the single-selection flag; a fragment made without arguments allows several
     * ticks.
     */
    private static final String PARAM_SINGLE = "param_single_selection";

    /** The host activity receives the chosen contacts. */
    public interface Callback {
        void onContactsSelected(ArrayList<ContactModel> contactModelArrayList);

        /** Called once the contacts list is ready. */
        default void setUp() {
        }
    }

    public SearchView search_view;
    public TextView tv_search;
    public RecyclerView rv_contacts;
    public TextView tv_no_contacts;
    public ProgressBar progress_bar;
    public FloatingActionButton fab_done;

    private Unbinder unbinder;
    private boolean singleSelection;
    private final ArrayList<ContactModel> contacts = new ArrayList<>();
    /**
     * The contacts that match the current query, in name order; these are the adapter's rows.
     */
    private final ArrayList<ContactModel> shown = new ArrayList<>();
    /**
     * The ticked contacts, in the order they were ticked.
     */
    private final ArrayList<ContactModel> selected = new ArrayList<>();
    private ContactsAdapter adapter;

    public static SelectContactsFragment newInstance(boolean singleSelection) {
        SelectContactsFragment fragment = new SelectContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_SINGLE, singleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_contacts, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        singleSelection = getArguments() != null && getArguments().getBoolean(PARAM_SINGLE, false);
        adapter = new ContactsAdapter();
        rv_contacts.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_contacts.setAdapter(adapter);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return true;
            }
        });
        loadContacts();
    }

    /** Reads the contacts with a phone number, deduplicated by number, sorted by name. */
    public final void loadContacts() {
        contacts.clear();
        Context context = getContext();
        // Without the contacts permission, nothing is read and the list stays empty; filter still
        // runs below, so the empty text shows. The method is public, so it can be run again once
        // the permission is granted.
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            progress_bar.setVisibility(View.VISIBLE);
            ContentResolver resolver = context.getContentResolver();
            LinkedHashMap<String, ContactModel> byNumber = new LinkedHashMap<>();
            // Rows come sorted by display name, and the LinkedHashMap keeps that order.
            try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) continue;
                    // Everything except digits and '+' is stripped, so "+1 (555) 010-2000" and
                    // "+15550102000" count as one number. The first name met for that number,
                    // alphabetically, is kept.
                    String key = number.replaceAll("[^0-9+]", "");
                    // The model holds the stripped number, which is what both the row and the
                    // search see.
                    if (!byNumber.containsKey(key)) byNumber.put(key, new ContactModel(name, key));
                }
            } catch (Exception e) {
                // A failing query is only logged; numbers read before the failure are still
                // listed.
                e.printStackTrace();
            }
            contacts.addAll(byNumber.values());
            progress_bar.setVisibility(View.GONE);
        }
        // Applies the current search again, so a reload keeps the user's filter.
        filter(search_view.getQuery() == null ? "" : search_view.getQuery().toString());
    }

    public final void filter(String query) {
        shown.clear();
        // The query is trimmed and lowercased, so "Ann " matches "Joanna". Numbers are compared as
        // stored, so "555 010" matches none, because their spaces were stripped.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        for (ContactModel contact : contacts) {
            if (q.isEmpty() || (contact.getName() != null && contact.getName().toLowerCase(Locale.getDefault()).contains(q))
                    || (contact.getMobile() != null && contact.getMobile().contains(q))) {
                shown.add(contact);
            }
        }
        // The empty text shows both when nothing matches and when no contacts were read.
        tv_no_contacts.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps the search label for the search box and opens it with focus, so typing can start at
     * once.
     */
    public void onSearchClicked() {
        tv_search.setVisibility(View.GONE);
        search_view.setVisibility(View.VISIBLE);
        search_view.setIconified(false);
        search_view.requestFocus();
    }

    public void onDoneClicked() {
        if (selected.isEmpty()) {
            android.widget.Toast.makeText(getContext(), "Select at least one contact", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // The host gets a copy, so later ticks don't change the list it holds. A host that isn't a
        // Callback gets nothing, and no message is shown.
        if (getActivity() instanceof Callback) {
            ((Callback) getActivity()).onContactsSelected(new ArrayList<>(selected));
        }
    }

    @Override
    public void onDestroyView() {
        // unbinder is null if the view was never created.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    private final class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform's multiple-choice row is a CheckedTextView, which the cast in
            // onBindViewHolder relies on.
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is created.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ContactModel contact = shown.get(position);
            CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(contact.getName() + "\n" + contact.getMobile());
            // The tick comes from selected, not from the view, so a recycled row never shows
            // another contact's tick.
            row.setChecked(selected.contains(contact));
            row.setOnClickListener(v -> {
                if (selected.contains(contact)) {
                    selected.remove(contact);
                } else {
                    // In single mode the old tick is cleared first, so at most one contact is
                    // selected. Tapping the selected contact unticks it and leaves none.
                    if (singleSelection) selected.clear();
                    selected.add(contact);
                }
                // The whole list is redrawn because, in single mode, another row's tick may change
                // too.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
