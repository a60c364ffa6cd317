package co.valmera.app.ui.common.creditmanagement.info;

import co.valmera.app.data.model.credit.CreditInfo;
import co.valmera.app.ui.base.MvpView;

/**
 * The "earn coins" screen: what each action earns and the terms.
 */
public interface CreditInfoView extends MvpView {

    void showCreditInfo(CreditInfo info);

    void onLoadError();
}
