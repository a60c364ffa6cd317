/*
 * Row base that keeps the context it was built with to route feedback, and uses the row view's own
 * context and window for fallback toasts and the keyboard.
 */
package co.valmera.app.ui.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the list rows that give feedback themselves. Messages and toasts go to the screen when
 * the adapter's context is one (an MvpView, e.g. a BaseActivity), otherwise to a toast.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * This may differ from itemView's context, and only this one is checked for being an MvpView.
     */
    private final Context context;

    public BaseViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
    }

    public void showToast(String message) {
        if (context instanceof MvpView) {
            ((MvpView) context).showToast(message);
        } else {
            // Without an MvpView context, the fallback toast uses the row view's context, so
            // showMessage and showToast look the same here.
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        if (context instanceof MvpView) {
            ((MvpView) context).showMessage(message);
        } else {
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard for the window the row is attached to; flag 0 puts no condition
            // on how it was shown.
            imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
        }
    }
}
