/*
 * Shows a dialog with a vertical list of the parcelable items passed in its arguments under
 * "param_list". Each item is drawn by a DrawerChildrenAdapter. Callers must call setCallbacks
 * before the view is created so that the adapter gets the selection and done listeners.
 * ButterKnife binds rv_list in onCreateView, and the binding is released in onDestroy.
 */
package co.valmera.app.ui.common.drawer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.valmera.llp.R;

import co.valmera.app.ui.common.utils.listeners.DoneCallback;
import co.valmera.app.ui.common.drawer.StudentClickListener;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class DrawerChildrenFragment extends DialogFragment {

    public static final String TAG = DrawerChildrenFragment.class.getSimpleName();

    private DoneCallback listener;
    private StudentClickListener selection;
    private DrawerChildrenAdapter adapter;

    @BindView(R.id.rv_list)
    protected RecyclerView rv_list;
    private Unbinder unbinder;

    /**
     * Only stores the two listeners. They reach the adapter in onViewCreated, so a call made after
     * the view exists has no effect on the current list.
     */
    public void setCallbacks(StudentClickListener selection, DoneCallback listener) {
        this.selection = selection;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_select_child, container);
        // Window features must be requested before the dialog's content is set. DialogFragment
        // sets that content only after this view is returned, so the title bar can still be
        // removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This runs in onStart, once the dialog window exists. It makes the dialog span the
            // full screen width and only as tall as the list needs.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The arguments must carry this key. The list is read as a raw ArrayList, so its element
        // type is not checked here.
        ArrayList list = args.getParcelableArrayList("param_list");
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DrawerChildrenAdapter(getActivity(), list, true);
        // The listeners are attached only when both have been set. If either is missing, the
        // adapter is built without any.
        if (selection != null && listener != null) {
            adapter.setListeners(selection, listener);
        }
        rv_list.setAdapter(adapter);

    }
}
