/*
 * Holds the plan-screen payload that Gson maps from JSON keys such as subscription_plans. It
 * carries two text lines, user images and an image path, the list of plans, a subscribed flag and
 * a renewal box. Callers read and replace each part through plain getters and setters. getClone
 * gives a copy that still shares the lists and the renewal object.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PMTSubscribePlanDataModel implements Serializable, Cloneable {

    @Expose
    @SerializedName("line_1")
    private String line1;

    @Expose
    @SerializedName("line_2")
    private String line2;

    @Expose
    @SerializedName("user_images")
    private List<String> userImages;

    /**
     * PlanPriceAdapter shows these plans as cards and flips each plan's selected flag in place, so
     * a copy made by getClone sees the same flags because it holds the same list.
     */
    @Expose
    @SerializedName("subscription_plans")
    private List<PMTSubscribePlanModel> subscribePlanModels;

    @Expose
    @SerializedName("user_image_path")
    private String userImagePath;

    @Expose
    @SerializedName("is_user_subscribed")
    private boolean isUserSubscribed;

    @Expose
    @SerializedName("subscription_renewal_box")
    private SubscriptionRenewalModel subscriptionRenewalModel;

    /**
     * Object.clone copies each field as it stands, so the copy points at the same lists and
     * renewal object as this instance.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Wraps the checked exception; if clone throws, the method returns a new instance whose fields
     * are null or false instead of the copy.
     */
    public PMTSubscribePlanDataModel getClone(){
        try {
            return (PMTSubscribePlanDataModel) clone();
        }catch (CloneNotSupportedException ex){
            ex.printStackTrace();
        }
        return new PMTSubscribePlanDataModel();
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public List<PMTSubscribePlanModel> getSubscribePlanModels() {
        return subscribePlanModels;
    }

    public SubscriptionRenewalModel getSubscriptionRenewalModel() {
        return subscriptionRenewalModel;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public List<String> getUserImages() {
        return userImages;
    }

    public boolean isUserSubscribed() {
        return isUserSubscribed;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setSubscribePlanModels(List<PMTSubscribePlanModel> subscribePlanModels) {
        this.subscribePlanModels = subscribePlanModels;
    }

    public void setSubscriptionRenewalModel(SubscriptionRenewalModel subscriptionRenewalModel) {
        this.subscriptionRenewalModel = subscriptionRenewalModel;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    public void setUserImages(List<String> userImages) {
        this.userImages = userImages;
    }

    public void setUserSubscribed(boolean userSubscribed) {
        isUserSubscribed = userSubscribed;
    }
}
