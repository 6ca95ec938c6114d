/*
 * Keeps one lazily created template instance and adds a card-margin item decoration to lists only
 * when design type 1 is active.
 */
package com.login.template;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.widget.ItemDecorationCardMargin;

public class ConfigTemplateManager extends ConfigBaseTemplate {

    private static ConfigTemplateManager instance;

    private ConfigTemplateManager() {
    }

    public static ConfigTemplateManager get() {
        if (instance == null) {
            synchronized (ConfigTemplateManager.class) {
                if (instance == null) {
                    instance = new ConfigTemplateManager();
                }
            }
        }
        return instance;
    }

    public void addItemDecoration(RecyclerView recyclerView) {
        // Each call adds another decoration, so repeated calls on the same RecyclerView stack
        // them.
        if (selectedTheme != 1) return;
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new ItemDecorationCardMargin(recyclerView.getContext()));
        }
    }
}
