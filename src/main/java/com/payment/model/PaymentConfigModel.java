/*
 * Carries payment feature settings that Gson reads from JSON, with on/off switches stored as
 * integers. Each is-method passes its raw flag through isFlagSet, so callers can read either the
 * raw int through a get...Flag method or a boolean.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentConfigModel {

    @Expose
    @SerializedName("pmt_pending_retry_time")
    private int pendingRetryTime;

    @Expose
    @SerializedName("support_subscribe_user")
    private int supportSubscribeUser;

    @Expose
    @SerializedName("bottom_sheet_enable")
    private int bottomSheetEnable;

    @Expose
    @SerializedName("home_card_enable")
    private int homeCardEnable;

    @Expose
    @SerializedName("daily_popup_enable")
    private int dailyPopupEnable;

    @Expose
    @SerializedName("daily_popup_line")
    private String dailyPopupLine;

    @Expose
    @SerializedName("disable_all")
    private int disableAll;

    @Expose
    @SerializedName("Payment_status_metadata")
    private PaymentStatusMetadata paymentStatusMetadata;

    /**
     * Only the value 1 counts as set, so 0, 2 or -1 all give false. A flag missing from the JSON
     * keeps the int default 0 and reads as off.
     */
    private boolean isFlagSet(int flag) {
        return flag == 1;
    }

    public int getDailyPopupEnableFlag() {
        return dailyPopupEnable;
    }

    public int getDisableAllFlag() {
        return disableAll;
    }

    public int getPendingRetryTime() {
        return pendingRetryTime;
    }

    public int getSupportSubscribeFlag() {
        return supportSubscribeUser;
    }

    public boolean isDailyPopupEnabled() {
        return isFlagSet(getDailyPopupEnableFlag());
    }

    public boolean isDisableAll() {
        return isFlagSet(getDisableAllFlag());
    }

    public boolean isSupportSubscribeUser() {
        return isFlagSet(getSupportSubscribeFlag());
    }
}
