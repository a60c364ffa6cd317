/*
 * Wraps CountryPickerDialog for Java callers. It keeps the arguments, builds the dialog lazily on
 * the first show and reuses it afterwards. It adapts its own listener interface to the dialog's
 * through a method reference. dismiss only acts on a dialog that exists and is showing, so it may
 * be called before show or twice.
 */
package co.valmera.app.ui.common.signup;

import android.content.Context;

import co.valmera.app.data.model.signups.CountryResponse;

import java.util.ArrayList;

/**
 * Country picker of the classic sign-up screen: the list (with its letter header rows) in a
 * dialog; picking a country hands it to the listener and closes the dialog. The list itself is
 * drawn by CountryPickerDialog, which the new sign-up screen uses too.
 */
public class CountryPickerFragment {

    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryResponse country);
    }

    private final Context context;
    private final CountryResponse selectedCountry;
    private final ArrayList<CountryResponse> countryList;
    private final OnCountrySelectedListener listener;
    private CountryPickerDialog dialog;

    public CountryPickerFragment(Context context, CountryResponse selectedCountry,
                                 ArrayList<CountryResponse> countryList, OnCountrySelectedListener listener) {
        this.context = context;
        // With no country chosen yet nothing is marked as selected.
        this.selectedCountry = selectedCountry != null ? selectedCountry : new CountryResponse();
        this.countryList = countryList;
        this.listener = listener;
    }

    public void setUp() {
        // The dialog is built once, so later show calls reopen the same instance with the same
        // list and selection.
        dialog = new CountryPickerDialog(context, selectedCountry, countryList, listener::onCountrySelected);
        dialog.setup();
    }

    public void show() {
        if (dialog == null) {
            setUp();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
