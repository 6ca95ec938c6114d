/*
 * Drives the subscription screens of one Activity: a full-screen daily popup, a bottom sheet, an
 * inline plan list, a subscription card, an expiry dialog and a contact-details dialog. Each entry
 * point builds a view wrapper and then calls fetchSubscribePlan. The fetch callback either fills
 * the plan list or, when showCardWithTitle set fromCardFlow, updates the card and expiry label and
 * may open the daily or renewal popup. The wrappers form a chain, UsersView to
 * SubscriptionCardView to PlanListView, and each adds bindings to the one before. They share
 * dialog, bottomSheet, planView and planAdapter with the manager.
 */
package com.payment.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;
import com.login.util.LoginUtil;
import com.login.util.OnLoginCallback;
import com.payment.activity.PMTStartPaymentActivity;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.PaymentConfigModel;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubscribePopupManager {
    /**
     * Set by showCardWithTitle and cleared after every fetch result, success or error. It sends
     * the loaded plan to updateSubscriptionState instead of the plan list. A second fetch started
     * before the first returns would see it already cleared.
     */
    private boolean fromCardFlow;
    /**
     * Holds only the most recently created full-screen dialog (daily popup, expiry or contact
     * details), so the dismiss helpers can reach only that one.
     */
    private Dialog dialog;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    private Activity activity;
    /**
     * Created by PlanListView.bindPlans and read by startPayment for the selected row. It is left
     * unchanged when a loaded plan has no plan rows.
     */
    private PlanPriceAdapter planAdapter;
    /**
     * Where fetched plans are bound. dismissDialogs sets it to null, so a fetch that finishes
     * after a close is dropped by notifyPlanList.
     */
    private PlanListView planView;
    private SubscriptionCardView cardView;
    /**
     * Optional label from showCardWithTitle. updateSubscriptionState writes the membership end
     * date into it for subscribed users.
     */
    private TextView expiryText;
    private String source;

    public SubscribePopupManager(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    /**
     * The second argument is the medium label; the card uses "card", the same name its
     * SubscriptionCardView was given.
     */
    private void onCardClicked(View v) {
        PaymentUtils.openPremiumList(activity,"card");
    }

    private void onExpireClicked(View view) {
        PaymentUtils.openPremiumList(activity,"expire_popup");
    }

    private void onExpireCloseClicked(View view) {
        try {
            dismissDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel button of a dialog (ClickDelegate).
     */
    static void onCancelClicked(SubscribePopupManager manager, View v) {
        // Forwards to the instance method so a click handler built outside the instance can close
        // the dialog.
        manager.dismissDialog(v);
    }

    /**
     * Cancels only the dialog field, not the bottom sheet, and leaves planView set.
     */
    private void dismissDialog(View v) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in order name, email, number. The first empty one shows its own hint as a
     * toast and stops the save. Only when all three are non-empty are they stored in PaymentPrefs
     * and the dialog closed. Emptiness is the only test applied.
     */
    private void submitUserCred(EditText et_name, EditText et_email, EditText et_number, View v) {
        try {
            if (TextUtils.isEmpty(et_name.getText())) {
                BaseUtil.showToast(activity, et_name.getHint().toString());
            } else if (TextUtils.isEmpty(et_email.getText())) {
                BaseUtil.showToast(activity, et_email.getHint().toString());
            } else if (TextUtils.isEmpty(et_number.getText())) {
                BaseUtil.showToast(activity, et_number.getHint().toString());
            } else {
                PaymentPrefs.setUserName(activity, et_name.getText().toString());
                PaymentPrefs.setEmail(activity, et_email.getText().toString());
                PaymentPrefs.setUserPhone(activity, et_number.getText().toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchSubscribePlan() {

        // The request is asynchronous; its result arrives through onSuccess or onError below.
        PMTNetworkApi.getSharedInstance().fetchAdsFreePlans(activity, new PaymentCallback2 () {
            public void onPlanLoaded(PMTSubscribePlanDataModel model) {
                if (!fromCardFlow) {
                    notifyPlanList(model);

                } else {
                    updateSubscriptionState(model);
                }
                fromCardFlow = false;
            }

            @Override
            public void onError(Exception e) {
                // Runs the interface's default error handling first, then closes any open sheet or
                // dialog and shows the fetch error.
                PaymentCallback2.super.onError(e);
                closeAll();
                fromCardFlow = false;
            }

            @Override
            public void onSuccess(Object o) {
                // Every successful result is treated as a plan model and routed by fromCardFlow.
                onPlanLoaded((PMTSubscribePlanDataModel) o);
            }
        });
    }

    private void notifyPlanList(PMTSubscribePlanDataModel model) {
        if (planView != null) {
            planView.bindPlans(model);
        }
    }

    /**
     * The renewal popup needs the feature enabled, a stored config and a renewal model whose
     * showRenewalPopUp is TRUE (a null value counts as false). It also needs the shown-flag to be
     * unset. The flag is set right after showing, so later fetches do not reopen it.
     */
    private void checkRenewal(PMTSubscribePlanDataModel model) {
        if(!PaymentPrefs.isPmtFeatureDisabled(activity)) {
            if (PaymentPrefs.getConfig(activity) != null && model.getSubscriptionRenewalModel() != null && Boolean.TRUE.equals(model.getSubscriptionRenewalModel().getShowRenewalPopUp()) && !PaymentPrefs.isExpiryPopupShown(activity)) {
                showExpireDialog(model);
                PaymentPrefs.setExpiryPopupShown(activity);
            }
        }
    }

    private void closeAll() {
        dismissDialogs();
        PaymentUtils.showFetchError(activity);
    }


    /**
     * Cancels both the bottom sheet and the dialog and clears planView. An exception, for example
     * from a window that is already gone, is printed and ignored.
     */
    private void dismissDialogs() {
        try {
            if (bottomSheet != null && bottomSheet.isShowing())
                bottomSheet.cancel();
            if (dialog != null && dialog.isShowing())
                dialog.cancel();
            planView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the string parses as a URL and converts to a URI. A bare file name
     * such as "a.png" has no protocol and returns false, and so does null.
     */
    public boolean isValidUrl(String urlString) {
        try{
            URL url = new URL(urlString);
            url.toURI();
        } catch (Exception exception){
            return false;
        }
        return true;
    }

    /**
     * Binds into a container that is already part of the activity layout, not a dialog. The close
     * button is hidden because there is nothing to dismiss.
     */
    public void showPremiumListPage() {
        View container = activity.findViewById(R.id.pmt_ll_subscribe_plan_container);
        planView = new PlanListView(container, activity,source,"premium_list_activity");
        planView.hideCloseButton();
        fetchSubscribePlan();
    }

    public void showBottomSheet() {
        try {
            // A return here leaves the method, so no fetch is started when the feature is
            // disabled.
            if(PaymentPrefs.isPmtFeatureDisabled(activity)) {
                BaseUtil.showToast(activity, "Payment subscription is disabled");
                return;
            }
            bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity, R.style.BottomSheetDialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.pmt_bottomsheet_payment_subscribe, null);
            planView = new PlanListView(view, activity,source,"bottom_sheet");
            bottomSheet.setContentView(view);
            bottomSheet.show();
            // The sheet is forced open to full height so the whole plan list shows without
            // dragging.
            bottomSheet.getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            // A failure while building the sheet is rethrown unchecked, so the fetch below is
            // reached only when the sheet was built.
            throw new RuntimeException(e);
        }
        fetchSubscribePlan();
    }

    public void showCardInView(View container) {
        showCardWithTitle(container, null);
    }


    /**
     * When the feature is disabled the container is hidden and no fetch runs. Otherwise the
     * container must be non-null, since the card wrapper looks views up in it.
     */
    public void showCardWithTitle(View container, TextView expiryTxt) {
        if(PaymentPrefs.isPmtFeatureDisabled(activity)) {
            if(container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        // Must be set before fetchSubscribePlan so the result reaches updateSubscriptionState
        // rather than the plan list.
        fromCardFlow = true;
        this.expiryText = expiryTxt;
        cardView = new SubscriptionCardView(container, activity,source,"card");
        // The only setActive(true) call, so this card is the one view that hides itself once the
        // loaded plan shows the user as subscribed.
        cardView.setActive(true);
        PMTSubscribePlanDataModel plan = PaymentPrefs.getSubscribePlan(activity);
        // The cached plan gives the card a title before the network result arrives; the fetch
        // result rebinds it.
        if (plan != null) {
            cardView.bindTitle(plan);
        }
        fetchSubscribePlan();
        container.setOnClickListener(v -> onCardClicked(v));
    }


    public void showDailyPopup() {
        try {
            if(PaymentPrefs.isPmtFeatureDisabled(activity)) {
                BaseUtil.showToast(activity, "Payment subscription is disabled");
                return;
            }
            dialog = new Dialog(activity, R.style.DialogThemeFullScreen);
            dialog.setContentView(R.layout.pmt_dialog_payment_subscribe);
            View view = dialog.findViewById(R.id.ll_pmt_dialog_subscribe);
            planView = new PlanListView(view, activity,source,"daily_popup");
            dialog.show();
        } catch (Exception e) {
            // A failure while building the dialog is only printed, so the fetch below still runs.
            e.printStackTrace();
        }

        fetchSubscribePlan();
    }


    /**
     * The parameter shadows the source field. The shown-flag is kept per source, so each source
     * can show the popup once. It also needs an unsubscribed user and a config with the daily
     * popup enabled.
     */
    public void showDailyPopupIfNeeded(String source) {
        if(PaymentPrefs.isPmtFeatureDisabled(activity))
            return;

        if (!PaymentPrefs.isDailyPopupShown(activity,source)) {
            if (!PaymentPrefs.isUserSubscribed(activity)) {
                PaymentConfigModel config = PaymentPrefs.getConfig(activity);
                if (config != null && config.isDailyPopupEnabled()) {
                    showDailyPopup();
                    PaymentPrefs.setDailyPopupShown(activity,source);
                }
            }
        }
    }


    /**
     * The card is rebound only while it exists and is enabled. For unsubscribed users the daily
     * popup may open and the renewal check is skipped.
     */
    public void updateSubscriptionState(PMTSubscribePlanDataModel plan) {
        if(PaymentPrefs.isPmtFeatureDisabled(activity))
            return;
        if (plan != null) {
            if (cardView != null && cardView.isEnabled()) {
                cardView.bindTitle(plan);
            }
            if (!plan.isUserSubscribed()) {
                showDailyPopupIfNeeded(source);
                return;
            }else {
                try {
                    // The label is filled only when it was given, is enabled, and the renewal
                    // model has a non-empty end date.
                    if (expiryText != null && expiryText.isEnabled() && plan.getSubscriptionRenewalModel() != null && !TextUtils.isEmpty(plan.getSubscriptionRenewalModel().getSubscriptionEndDate())) {
                        // The end date must be a yyyy-MM-dd string. A parse failure is caught
                        // below and leaves the label unchanged and hidden.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        String date = plan.getSubscriptionRenewalModel().getSubscriptionEndDate();
                        String formattedDate = PaymentUtils.formatDate(inputFormat.parse(date));
                        expiryText.setText("Your membership will be expire on "  + formattedDate);
                        expiryText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only for subscribed users; the return above skips it for the others.
            checkRenewal(plan);
        }
    }

    /**
     * Only ParseException is caught; a date that fails to parse means the dialog is never shown.
     */
    public void showExpireDialog(PMTSubscribePlanDataModel model) {

        try {
            dialog = new Dialog(activity, R.style.DialogThemeFullScreen);
            dialog.setContentView(R.layout.layout_pmt_dlg_plan_expire);
            View view = dialog.findViewById(R.id.ll_pmt_dialog_expire);
            // setActive is not called, so isActive stays false and bindData always shows the user
            // images here. It does not hide the view or dismiss dialogs, even for the subscribed
            // users that checkRenewal sends here.
            UsersView usersView = new UsersView(view, activity,source,"expire_popup");
            usersView.bindData(model);
            TextView tvExpire = (TextView) view.findViewById(R.id.pmt_tv_my_subscribe_expire_date);
            String date = model.getSubscriptionRenewalModel().getSubscriptionEndDate();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date d = inputFormat.parse(date);
            String formattedDate = PaymentUtils.formatDate(d);
            tvExpire.setText("Your membership will be expire on " + formattedDate);
            view.findViewById(R.id.cv_pmt_get_premium_expire).setOnClickListener(v -> onExpireClicked(v));
            view.findViewById(R.id.iv_dialog_close).setOnClickListener(v -> onExpireCloseClicked(v));
            dialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Stored values are filled in, and those fields are disabled and given no key listener, so
     * only missing details can be typed. The submit button then checks all three through
     * submitUserCred.
     */
    public void showUserCredDialog() {
        try {
            dialog = new Dialog(activity, R.style.DialogThemeFullScreen);
            dialog.setContentView(R.layout.layout_pmt_dlg_user_cred);
            View view = dialog.findViewById(R.id.ll_pmt_dialog_user_cred);
            String userName = PaymentPrefs.getUserName(activity);
            String email = PaymentPrefs.getEmail(activity);
            String phone = PaymentPrefs.getUserPhone(activity);
            EditText et_name = (EditText) view.findViewById(R.id.pmt_dlg_et_name);
            if (!TextUtils.isEmpty(userName)) {
                et_name.setText(userName);
                et_name.setEnabled(false);
                et_name.setKeyListener(null);
            }
            EditText et_email = (EditText) view.findViewById(R.id.pmt_dlg_et_email);
            if (!TextUtils.isEmpty(email)) {
                et_email.setText(email);
                et_email.setEnabled(false);
                et_email.setKeyListener(null);
            }
            EditText et_number = (EditText) view.findViewById(R.id.pmt_dlg_et_number);
            if (!TextUtils.isEmpty(phone)) {
                et_number.setText(phone);
                et_number.setEnabled(false);
                et_number.setKeyListener(null);
            }
            view.findViewById(R.id.tv_pmt_dialog_payment_cancel).setOnClickListener(v -> dismissDialog(v));
            view.findViewById(R.id.tv_pmt_dialog_payment_action).setOnClickListener(v -> submitUserCred(et_name, et_email, et_number, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps an already inflated layout held in view rather than drawing itself. Extending View
     * supplies the GONE and VISIBLE constants used below. The source and medium it holds are
     * passed on as extras by PlanListView.startPayment.
     */
    private class UsersView  extends View {
        String source;
        String medium;
        private final TextView titleView;
        protected final View view;
        protected Activity activity;
        protected ImageView userImage1;
        protected ImageView userImage2;
        /**
         * Stays false unless setActive(true) is called. When true, a subscribed plan hides this
         * view and closes the dialogs.
         */
        private boolean isActive;

        public UsersView(View view, Activity activity,String source,String medium) {
            super(activity);
            this.view = view;
            this.activity = activity;
            this.source = source;
            this.medium = medium;
            this.userImage1 = (ImageView) view.findViewById(R.id.pmt_iv_user_image_1);
            this.userImage2 = (ImageView) view.findViewById(R.id.pmt_iv_user_image_2);
            this.titleView = (TextView) view.findViewById(R.id.pmt_tv_title_users);
        }

        public void setActive(boolean flag) {
            isActive = flag;
        }

        /**
         * For an active wrapper and a subscribed user this hides the view, closes all dialogs and
         * returns before any binding. Otherwise the view is shown, line2 is rendered as HTML into
         * the title, and up to two user images are loaded.
         */
        public void bindData(PMTSubscribePlanDataModel plan) {
            if (view != null && plan != null) {
                if(plan.isUserSubscribed() && isActive) {
                    hideView();
                    dismissDialogs();
                    return;
                } else {
                    showView();
                }

                titleView.setText(Html.fromHtml(plan.getLine2(), Html.FROM_HTML_MODE_LEGACY));
                if (plan.getUserImages() != null && plan.getUserImages().size() > 0) {

                    String url = plan.getUserImages().get(0);
                    // relative image names are resolved against the plan's image path
                    if(!isValidUrl(url)) {
                        url = plan.getUserImagePath() + url;
                    }

                    // If the image path is "P/" and the name is "u1.png", the loaded URL is
                    // "P/u1.png"; a full URL is used unchanged.
                    LoginUtil.loadUserImage(url, userImage1, R.drawable.ic_pmt_user_place_holder_image, false);
                    // A second image is loaded only when the list has at least two entries; any
                    // further entries are ignored.
                    if (plan.getUserImages().size() > 1) {
                        url = plan.getUserImages().get(1);
                        if(!isValidUrl(url)) {
                            url = plan.getUserImagePath() + url;
                        }
                        LoginUtil.loadUserImage(url, userImage2, R.drawable.ic_pmt_user_place_holder_image, false);
                    }

                }
            }
        }

        /**
         * Acts only for an active wrapper, so plan lists and the expiry dialog are never hidden
         * this way.
         */
        public void hideView() {
            if (view != null && isActive) {
                view.setVisibility(GONE);
            }
        }

        public void showView() {
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Adds a plan list, a progress bar, a close button, a terms link and a get-premium button to
     * the card. Each of these ids must exist in the layout it is given, since the constructor
     * attaches listeners to them directly.
     */
    private class PlanListView  extends SubscriptionCardView implements View.OnClickListener {
        private ProgressBar progressBar;
        private RecyclerView planList;
        private PMTSubscribePlanDataModel plan;

        public PlanListView(View view, Activity activity, String source, String medium) {
            super(view, activity, source, medium);
            view.findViewById(R.id.iv_dialog_close).setOnClickListener(v -> onCloseClicked(v));
            this.planList = (RecyclerView) view.findViewById(R.id.pmt_rv_price_item);
            this.progressBar = (ProgressBar) view.findViewById(R.id.pmt_pb_price_item);
            // The layout manager is set now; the adapter is attached only when bindPlans receives
            // plans.
            this.planList.setLayoutManager(new LinearLayoutManager(activity));
            view.findViewById(R.id.pmt_tv_term_condition).setOnClickListener(this);
            view.findViewById(R.id.cv_pmt_get_premium).setOnClickListener(this);
        }

        private void onCloseClicked(View view) {
            dismissDialogs();
        }

        /**
         * Starts payment only when there is a plan with at least one row, an adapter, and a
         * selected index other than -1 that is within the row count. The chosen row is sent as
         * "data" with source and medium, and all dialogs are closed once the payment screen
         * starts.
         */
        private void startPayment() {
            if (plan != null && plan.getSubscribePlanModels() != null && plan.getSubscribePlanModels().size() >= 1 && planAdapter != null && planAdapter.getSelectedIndex() != -1 && plan.getSubscribePlanModels().size() > planAdapter.getSelectedIndex()) {
                Intent paymentActivity = new Intent(activity, PMTStartPaymentActivity.class);
                paymentActivity.putExtra("data", plan.getSubscribePlanModels().get(planAdapter.getSelectedIndex()));
                paymentActivity.putExtra("source", source);
                paymentActivity.putExtra("medium", medium);
                activity.startActivity(paymentActivity);
                dismissDialogs();
            }
        }

        /**
         * Binds the title and user data first, then hides the progress bar. It keeps the plan for
         * startPayment and creates a new adapter on each load that has rows.
         */
        public void bindPlans(PMTSubscribePlanDataModel plan) {
            bindTitle(plan);
            if (view != null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                this.plan = plan;
                if (planList != null && plan.getSubscribePlanModels() != null && plan.getSubscribePlanModels().size() > 0) {
                    planAdapter = new PlanPriceAdapter(activity, plan);
                    planList.setAdapter(planAdapter);
                }
            }
        }

        public void hideCloseButton() {
            view.findViewById(R.id.iv_dialog_close).setVisibility(View.GONE);
        }

        /**
         * Terms opens a browser. Every other registered click, which is the get-premium button,
         * needs a registered login with a non-empty user id. Without it the user is sent to login
         * and payment retries on success.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pmt_tv_term_condition) {
                BaseUtil.openLinkInBrowserChrome(activity, "https://app.example/adr-free/terms-and-conditions");
            } else if (LoginSdk.getInstance() != null && LoginSdk.getInstance().isRegComplete() && !TextUtils.isEmpty(LoginSdk.getUserFirebaseId(activity))) {
                startPayment();
            } else {
                BaseUtil.showToast(activity, "Please Login First");
                if (LoginSdk.getInstance() != null) {
                    LoginSdk.getInstance().openLogin(activity);
                    LoginSdk.getInstance().setLoginCallback(new OnLoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            // Login happens on another screen, so payment restarts only if the
                            // activity and the wrapped view are still present and the view is
                            // enabled.
                            if(activity != null && view != null && view.isEnabled()) {
                                startPayment();
                            }
                        }

                        @Override
                        public void onLoginFailure(Exception e) {


                        }
                    });
                }
            }
        }
    }


    /**
     * Adds the line1 title to the user-image binding of UsersView.
     */
    private class SubscriptionCardView extends UsersView {
        TextView titleText;

        public SubscriptionCardView(View view, Activity activity, String source, String medium) {
            super(view, activity, source, medium);
            titleText = (TextView) view.findViewById(R.id.pmt_tv_title);
        }

        /**
         * Sets line1 as HTML and then runs bindData. For the active card, bindData may hide the
         * view again for a subscribed user.
         */
        public void bindTitle(PMTSubscribePlanDataModel plan) {
            if (view == null || plan == null)
                return;

            titleText.setText(Html.fromHtml(plan.getLine1()));
            bindData(plan);

        }
    }
}
