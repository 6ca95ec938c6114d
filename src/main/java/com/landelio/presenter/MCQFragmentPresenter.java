package com.landelio.presenter;

import android.app.Activity;

import com.landelio.listeners.BaseListener;

/**
 * Presenter of the category fragments: it reads the "cat_property" argument and then lets the
 * fragment build its views.
 */
public class MCQFragmentPresenter extends MCQBaseFragmentPresenter {

    private final BaseListener.View view;

    public MCQFragmentPresenter(Activity activity, BaseListener.View view) {
        super(activity);
        this.view = view;
    }

    @Override
    protected void initializeUI() {
        if (view != null) {
            view.initUI();
        }
    }
}
