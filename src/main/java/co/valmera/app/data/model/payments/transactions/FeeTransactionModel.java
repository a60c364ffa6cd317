/*
 * Wraps fee transactions in a response: the JSON data array becomes an ArrayList of
 * FeeTransaction. The list is null when data is missing or null.
 */
package co.valmera.app.data.model.payments.transactions;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeTransactionModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<FeeTransaction> transactionList;

    public ArrayList<FeeTransaction> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(ArrayList<FeeTransaction> transactionList) {
        this.transactionList = transactionList;
    }
}
