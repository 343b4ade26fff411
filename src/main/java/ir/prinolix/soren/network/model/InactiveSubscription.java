/*
 * Holds one entry of the subscription_history list. Gson fills its five string fields by the JSON
 * keys shown, and nothing here parses them, so dates and status reach callers as raw text.
 */
package ir.prinolix.soren.network.model;

import com.google.gson.annotations.SerializedName;

/** A subscription of the history; its dates are dd-MM-yyyy and its status "0" when cancelled. */
public class InactiveSubscription {
    @SerializedName("plan_title")
    private String planTitle;
    @SerializedName("payment_timestamp")
    private String paymentTimestamp;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("expire_date")
    private String expireDate;
    /**
     * Because this is a string, checks must compare text, as in "0".equals(getStatus()), not ==.
     */
    @SerializedName("status")
    private String status;

    public String getPlanTitle() {
        return planTitle;
    }

    public String getPaymentTimestamp() {
        return paymentTimestamp;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getStatus() {
        return status;
    }
}
