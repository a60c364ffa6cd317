package co.valmera.app.ui.common.creditmanagement;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.data.model.credit.CreditsHistory;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The coins screen: the user's total and a page of the coins history at a time.
 */
public interface CreditManagementView extends MvpView {

    /** A page of the history; numCredits is the user's total, as an integer's text. */
    void showCredits(String numCredits, ArrayList<CreditsHistory> creditsHistories);

    AppCompatActivity getBaseActivity();
}
