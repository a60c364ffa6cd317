/* Stand-in for Razorpay's PaymentResultListener (see Checkout): the activity's payment callbacks. */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
