/*
 * Shared base for activity presenters, kept as an androidx ViewModel. init stores the activity,
 * fetches the network and database helpers, and then reads one Serializable extra from the Intent
 * chosen by a flag, filling the category, mock, test or result properties that subclasses read
 * through the getters. When the extra is usable it calls the subclass's initializeUI; otherwise it
 * shows an error toast and finishes the activity, so subclasses must be ready for initializeUI to
 * run inside init.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.BaseListener;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbUtil;

public abstract class MCQBasePresenter extends ViewModel implements BaseListener.Presenter {

    protected Activity activity;
    private MCQCategoryProperty categoryProperty;
    private MCQNetworkUtil networkUtil;
    private MCQDbUtil dbUtil;
    private MCQMockHomeBean mockBean;
    private MCQTestProperty testProperty, resultProperty;

    public Activity getActivity() {
        return activity;
    }

    public MCQCategoryProperty getCategoryProperty() {
        return categoryProperty;
    }

    public MCQDbUtil getDbUtil() {
        // Created on first use if load did not set it, for example when the activity was null
        // then; the helper is fetched with whatever activity is stored at that time.
        if (dbUtil == null)
            dbUtil = MCQDbUtil.getInstance(activity);
        return dbUtil;
    }

    public MCQMockHomeBean getMockBean() {
        return mockBean;
    }

    public MCQNetworkUtil getNetworkUtil() {
        if (networkUtil == null)
            networkUtil = MCQNetworkUtil.getInstance(activity);
        return networkUtil;
    }

    public MCQTestProperty getResultProperty() {
        return resultProperty;
    }

    public MCQTestProperty getTestProperty() {
        return testProperty;
    }

    public void init(Activity activity, Intent intent, String flag) {
        this.activity = activity;
        load(activity);
        // Must run after the activity and helpers are set, because a matching flag calls
        // initializeUI from inside setArguments.
        setArguments(intent, flag);

    }

    @Override
    public void load(Activity activity) {
        if (activity != null) {
            networkUtil = MCQNetworkUtil.getInstance(activity);
            dbUtil = MCQDbUtil.getInstance(activity);
        }
    }

    @Override
    public void setArguments(Intent intent, String flag) {
        // Flags are compared without regard to case; a flag matching none of the three branches
        // does nothing, so initializeUI never runs.
        if (flag.equalsIgnoreCase("cat_property")) {
            if (categoryProperty == null)
                categoryProperty = (MCQCategoryProperty) intent.getSerializableExtra("cat_property");

            if (categoryProperty != null)
                initializeUI();
            else MCQUtil.showErrorToastAndFinish(activity,
                    Logger.getClassPath(getClass(), "setArguments"),
                    Logger.leak("categoryProperty", "Or miss match intent.putExtra flag of categoryProperty, Must be use MCQConstant.CAT_PROPERTY"));

        }
        else if (flag.equalsIgnoreCase("test_property")) {
            if (testProperty == null)
                testProperty = (MCQTestProperty) intent.getSerializableExtra("test_property");

            if (testProperty != null) {
                // Unlike testProperty, these two are overwritten from the test property on every
                // call.
                mockBean = testProperty.getMockBean();
                categoryProperty = testProperty.getCategoryProperty();
                if (!validate(mockBean, categoryProperty)) {
                    MCQUtil.showErrorToastAndFinish(activity,
                            Logger.getClassPath(getClass(), "setArguments"),
                            Logger.leak("testProperty.getMockBean()", "testProperty.getCategoryProperty()"));
                } else
                    initializeUI();
            } else MCQUtil.showErrorToastAndFinish(activity,
                    Logger.getClassPath(getClass(), "setArguments"),
                    Logger.leak("testProperty"));
        }
        // For Result
        else if (flag.equalsIgnoreCase("result_property")) {
            if (resultProperty == null)
                resultProperty = (MCQTestProperty) intent.getSerializableExtra("result_property");

            if (resultProperty != null) {
                // No null check is made on the copied category or mock bean before initializeUI
                // here, so result screens receive whatever the result property carries.
                categoryProperty = resultProperty.getCategoryProperty();
                mockBean = resultProperty.getMockBean();
                initializeUI();
            } else MCQUtil.showErrorToastAndFinish(activity,
                    Logger.getClassPath(getClass(), "setArguments"),
                    Logger.leak("resultProperty"));

        }
    }

    @Override
    public boolean validate(Object... args) {
        for (Object obj : args)
            if (obj == null)
                return false;
        return true;
    }

    protected abstract void initializeUI();
}
