/*
 * Stand-in for Razorpay's Checkout (com.razorpay:checkout, not served by Maven Central): the
 * payment sheet. It takes no payment: every checkout ends unpaid, reported to the activity as a
 * payment error, as when the payer closes the sheet.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {

    /** Razorpay's code for a checkout the payer left without paying. */
    public static final int PAYMENT_CANCELED = 0;

    private static String nextPaymentId;

    private int image;
    private boolean fullScreenDisabled;

    public static void preload(Context context) {
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setFullScreenDisable(boolean disabled) {
        this.fullScreenDisabled = disabled;
    }

    /** For tests only: the next checkout (one) ends paid, under this payment id. */
    public static void payNextCheckout(String paymentId) {
        nextPaymentId = paymentId;
    }

    public void open(Activity activity, JSONObject options) {
        String paid = nextPaymentId;
        nextPaymentId = null;
        // Here the activity hears the result before open returns; Razorpay's checkout reports only
        // after the payer finishes with its sheet.
        if (paid != null && activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentSuccess(paid);
        } else if (activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, "Payment not completed");
        }
    }
}
