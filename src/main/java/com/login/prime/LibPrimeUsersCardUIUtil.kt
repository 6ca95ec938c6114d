/*
 * Fills a prime-members promo card, either at once from the activated-users record held by
 * LoginSharedPrefUtil or after a fetchPrimeUsers request. The constructor picks the path, and both
 * request callbacks lead to initUI. initUI writes the member count and headline, then handleButton
 * sets the action label and click handling from LibPrimeBaseUtil's validity check, and
 * setDataUIPrimeUserRow fills the intro line and member image.
 */
package com.login.prime

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.config.R as AppResources
import com.login.LoginSdk
import com.login.util.LoginClassUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginUtil

class LibPrimeUsersCardUIUtil(
    context: Activity,
    shouldCallApi: Boolean,
    libPrimeUtil: LibPrimeUtil? = null,
    primeUsersCardLayout: View? = null
) {
    /**
     * The cast throws ClassCastException when the caller passes an Activity that is not an
     * AppCompatActivity.
     */
    private val activity = context as AppCompatActivity
    /**
     * Without a card layout, every lookup searches the window's root view and takes the first view
     * found with each id.
     */
    private val view =
        primeUsersCardLayout ?: context.window.decorView.rootView
    private val libPrimeUtil = libPrimeUtil

    init {
        if (shouldCallApi) {
            fetchActivatedPrimeUsers()
        } else
            initUI()
    }

    private fun handleButton(view: View) {
        // A valid result shows APPLY PRIME NOW and an invalid one VIEW PRIME NOW. Clicks branch on
        // finalValid, fixed here at setup, while the dialog callback re-runs the check only to
        // reset the label.
        val valid = LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity)
        val finalValid = !valid

        val tvPrimeActiate =
            view.findViewById<TextView>(AppResources.id.lib_prime_tv_prime_activate)

        var buttonText = ""
        buttonText = if (!valid)
            "VIEW PRIME NOW"
        else
            "APPLY PRIME NOW"

        tvPrimeActiate.text = buttonText

        // Without a LibPrimeUtil there is no dialog to show, so the button is hidden instead of
        // being wired.
        libPrimeUtil?.let {
            tvPrimeActiate.setOnClickListener {
                if (finalValid) {
                    LoginClassUtil.openPrimeUsersActivity(activity)
                } else {
                    // Once the dialog reports back, validity is checked again and the label is set
                    // from the fresh result.
                    libPrimeUtil.handlePrimeDialog {
                        if (LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity)) {
                            tvPrimeActiate?.text = "APPLY PRIME NOW"
                        } else {
                            tvPrimeActiate?.text = "VIEW PRIME NOW"
                        }
                    }
                }
            }
        } ?: run {
            tvPrimeActiate.visibility = View.GONE
        }
    }

    private fun initUI() {

        if (view == null)
            return

        val activatedUsers = LoginSharedPrefUtil.getLibPrimeActivatedUsers(activity)

        // With no stored record, the count view keeps whatever text the layout gave it.
        if (activatedUsers != null) {
            view.findViewById<TextView>(AppResources.id.lib_prime_tv_users_count).text =
                activatedUsers?.getMemberCount()
        }

        handleButton(view)

        view.findViewById<TextView>(AppResources.id.lib_prime_tv_users_count_text).text =
            Html.fromHtml("Total <font color='#FFAD3B'>Prime</font></b> NUMBER",Html.FROM_HTML_MODE_LEGACY)
        val libPrimeTvUsersIntro = view.findViewById<TextView>(AppResources.id.lib_prime_tv_users_intro)
        val libPrimeIvUserImage1 = view.findViewById<ImageView>(AppResources.id.lib_prime_iv_user_image_1)
        setDataUIPrimeUserRow(
            libPrimeTvUsersIntro,
            libPrimeIvUserImage1
        )
    }


    private fun setDataUIPrimeUserRow(libPrimeTvUsersIntro: TextView, libPrimeIvUserImage: ImageView) {
        libPrimeTvUsersIntro.text = Html.fromHtml("<font color='#FFFFFF'>Benefit yourself with </font><b><font color='#FFAD3B'>Prime</font></b> <b><i><font color='#FFFFFF'>like Alex Morgan &amp; 136 more students did.</font></i></b>",Html.FROM_HTML_MODE_LEGACY)

        LoginUtil.loadUserImage(
            "https://www.learning-portal.example/viewncert/design-april-2022/images/prime-members.png",
            libPrimeIvUserImage,
            AppResources.drawable.ic_pmt_user_place_holder_image,
            false
        )

        LoginSdk.getInstance().picasso.load("https://www.learning-portal.example/viewncert/design-april-2022/images/prime-members.png")
            .into(libPrimeIvUserImage)
    }

    /**
     * Success and error both call initUI, so the card is drawn whatever the request's outcome, and
     * the Boolean result is not read.
     */
    fun fetchActivatedPrimeUsers() {
        //call api then do ui changes here
        val callback: LoginNetworkCallback<Boolean> =
            object : LoginNetworkCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    initUI()
                }

                override fun onError(error: Exception) {
                    super.onError(error)
                    initUI()
                }
            }
        LoginNetworkHelper.getInstance().fetchPrimeUsers(activity, callback)
    }

}
