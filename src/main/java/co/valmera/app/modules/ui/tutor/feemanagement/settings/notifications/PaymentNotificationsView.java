/*
 * The presenter calls onSettingsSaved once the save request succeeds, right after hiding loading.
 */
package co.valmera.app.modules.ui.tutor.feemanagement.settings.notifications;

import co.valmera.app.ui.base.MvpView;

/**
 * The fee reminders a tutor's students get before a payment is due.
 */
public interface PaymentNotificationsView extends MvpView {

    void onSettingsSaved();
}
