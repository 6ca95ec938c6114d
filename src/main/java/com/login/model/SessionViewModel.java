/*
 * Keeps a popup-shown flag in a ViewModel so it outlives configuration changes; it starts false.
 */
package com.login.model;

import androidx.lifecycle.ViewModel;

public final class SessionViewModel extends ViewModel {
  private boolean isPopupShown;

  public final boolean isPopupShown() {
    return this.isPopupShown;
  }

  public final void setPopupShown(boolean isPopupShown) {
    this.isPopupShown = isPopupShown;
  }
}
