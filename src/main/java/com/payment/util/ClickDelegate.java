/*
 * Forwards each click to SubscribePopupManager.onCancelClicked, passing the manager given at
 * construction together with the clicked view.
 */
package com.payment.util;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {

    public final SubscribePopupManager handler;

    public ClickDelegate(SubscribePopupManager handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        SubscribePopupManager.onCancelClicked(this.handler, view);
    }
}
