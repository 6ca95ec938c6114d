package com.landelio.presenter;

import com.landelio.listeners.BaseListener;

/**
 * Presenter of the category screens: it reads the "cat_property" extra and then lets the screen
 * build its views.
 */
public class MCQPresenter extends MCQBasePresenter {

    @Override
    protected void initializeUI() {
        if (activity instanceof BaseListener.View) {
            ((BaseListener.View) activity).initUI();
        }
    }
}
