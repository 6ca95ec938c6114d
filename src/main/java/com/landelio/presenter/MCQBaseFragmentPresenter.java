/*
 * Shared base for fragment presenters. Construction binds the activity and fetches the network and
 * database helpers, setArguments then pulls the category property out of the fragment's Bundle,
 * and validateUI hands off to the subclass's initializeUI only once that property is present.
 * Missing input is reported through toasts, and a missing Bundle entry also finishes the activity.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.landelio.bean.MCQCategoryProperty;
import com.landelio.listeners.BaseListener;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbUtil;

public abstract class MCQBaseFragmentPresenter implements BaseListener.Fragment {

    protected Activity activity;
    private MCQNetworkUtil networkUtil;
    private MCQDbUtil dbUtil;
    private MCQCategoryProperty categoryProperty;

    MCQBaseFragmentPresenter(Activity activity) {
        this.activity = activity;
        load(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public MCQCategoryProperty getCategoryProperty() {
        return categoryProperty;
    }

    public MCQDbUtil getDbUtil() {
        return dbUtil;
    }

    public MCQNetworkUtil getNetworkUtil() {
        return networkUtil;
    }

    @Override
    public void load(Activity activity) {
        // A null activity skips both lookups, leaving the helpers null so their getters return
        // null.
        if (activity != null) {
            networkUtil = MCQNetworkUtil.getInstance(activity);
            dbUtil = MCQDbUtil.getInstance(activity);
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        if (bundle == null || bundle.getSerializable("cat_property") == null) {
            MCQUtil.showErrorToastAndFinish(activity,
                    Logger.getClassPath(getClass(), "setArguments"),
                    Logger.leak("bundle", "bundle.getSerializable(MCQConstant.CAT_PROPERTY)"));
        } else {
            // Only the first valid Bundle is kept; later calls with other arguments leave the
            // stored property unchanged.
            if (categoryProperty == null) {
                categoryProperty = (MCQCategoryProperty) bundle.getSerializable("cat_property");
            }
        }
    }

    @Override
    public boolean validate(Object... args) {
        // Any null argument fails the check; called with no arguments the loop never runs and the
        // result is true.
        for (Object obj : args)
            if (obj == null)
                return false;
        return true;
    }

    @Override
    public void validateUI() {
        if (categoryProperty != null)
            initializeUI();
        else MCQUtil.showToastCentre(activity, "Invalid category property");
    }

    protected abstract void initializeUI();
}
