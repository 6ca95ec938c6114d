/*
 * Wraps a selection listener so that each selection goes first to the wrapped callback, and only
 * then does the fragment refresh through updateUIData.
 */
package com.login.fragment

import com.login.model.LoginUserDataSelectModel
import com.payment.util.UserDataSelectListener

class SelectionPopupCallback
    (
    private val callback: UserDataSelectListener,
    private val fragment: LoginUserDataFragment,
) : UserDataSelectListener
{
    override fun onUserDataSelect(loginUserDataSelectModel: LoginUserDataSelectModel)
    {
        this.callback.onUserDataSelect(loginUserDataSelectModel)
        this.fragment.updateUIData()
    }
}
