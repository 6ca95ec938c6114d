package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One subscription plan of the plan list. Serializable, as the payment screen receives it as an
 * intent extra.
 */
public class PMTSubscribePlanModel implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("price_monthly")
    private int priceMonthly;

    @Expose
    @SerializedName("price_total")
    private int priceTotal;

    @Expose
    @SerializedName("tag_1")
    private String tag1;

    /**
     * 1 for the plan shown as picked (the server marks the one it suggests).
     */
    @Expose
    @SerializedName("is_selected")
    private int selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPriceMonthly() {
        return priceMonthly;
    }

    public int getPriceTotal() {
        return priceTotal;
    }

    public String getTag1() {
        return tag1;
    }

    public boolean isSelected() {
        return selected == 1;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
