/*
 * Wraps the listener given to setOnItemSelectedListener in one that stays silent until
 * setSelection has been called once. It also makes setSelection report a repeat of the current
 * position itself. The automatic selection made when an adapter is set never reaches the caller,
 * while every later setSelection does, changed or not. The flag is never reset, so once it is set,
 * selections that follow an adapter change are reported too.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells its listener only about real choices: the first item it selects by itself
 * when it gets an adapter is not reported, while picking the item that is already selected is
 * (a plain Spinner stays silent then), so a screen can show the choice elsewhere and open this
 * spinner with performClick.
 */
public class NoDefaultSpinner extends AppCompatSpinner {

    /** Set once a selection was asked for, by the user or by code; until then callbacks are held back. */
    private boolean selectionRequested;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        // null passes straight through, so the listener can be cleared without being wrapped.
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectionRequested) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (selectionRequested) {
                    listener.onNothingSelected(parent);
                }
            }
        });
    }

    @Override
    public void setSelection(int position) {
        // Compared before super moves the position; afterwards the two would always match.
        boolean reselected = position == getSelectedItemPosition();
        // Set before super, so the callback that super's change may bring is passed on.
        selectionRequested = true;
        super.setSelection(position);
        // A real change of position is already reported by the spinner's own callback. Only a
        // repeat needs this call, so no pick is reported twice.
        if (reselected) {
            notifyReselected(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean reselected = position == getSelectedItemPosition();
        selectionRequested = true;
        super.setSelection(position, animate);
        if (reselected) {
            notifyReselected(position);
        }
    }

    /** The spinner reports a change of position only, so a pick of the selected item is passed on here. */
    private void notifyReselected(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        // getOnItemSelectedListener returns the wrapper, whose flag is now set, so the caller's
        // listener is told. A position outside the adapter, such as -1, is skipped.
        if (listener != null && position >= 0 && position < getCount()) {
            listener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
        }
    }
}
