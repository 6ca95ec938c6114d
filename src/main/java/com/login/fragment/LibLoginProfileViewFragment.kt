/*
 * Shows the signed-in user's profile: name, picture, completion percentage, email, phone with its
 * verification state, and the class, stream, state, city and board choices stored in shared
 * preferences. onViewCreated looks up every view and wires the clicks, and onResume then calls
 * bindDataUI, so the lateinit views are always assigned before any binding runs. Values come from
 * the LoginSdk singleton and LoginSharedPrefUtil and are read again on each resume. A click opens
 * the profile editor or, under LibLoginUserDataActivity, the OTP bottom sheet, whose successful
 * result rebinds only the email and phone section.
 */
package com.login.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.config.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.login.LoginSdk
import com.login.activity.LibLoginUserDataActivity
import com.login.listeners.LibLoginVerifyOTPCallback
import com.login.util.LibLoginUtil
import com.login.util.LoginClassUtil
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginUtil

class LibLoginProfileViewFragment : Fragment(), View.OnClickListener {
    private lateinit var tvTitle: TextView
    private lateinit var ivProfilePic: ImageView
    private lateinit var cpiProfileProgress: CircularProgressIndicator
    private lateinit var tvClass: TextView
    private lateinit var tvStream: TextView
    private lateinit var tvStreamHeader: TextView
    private lateinit var tvState: TextView
    private lateinit var tvCity: TextView
    private lateinit var tvBoard: TextView
    private lateinit var cvVerifyNumber: CardView
    private lateinit var ivMobileNumberVerifyTick: ImageView
    private lateinit var ivEmailVerifyTick: ImageView
    private lateinit var tvNumber: TextView
    private lateinit var tvEmail: TextView
    private lateinit var tvProfileProgress: TextView
    private lateinit var llClassStreamContainer: LinearLayout

    private lateinit var rootView: View

    /**
     * Writes the stored title for key into textView, or the placeholder "  --" when it is null or
     * empty, then hands the raw title (possibly null or empty) to callback so a caller can replace
     * that text; activity!! throws if the fragment is not attached.
     */
    private fun bindDataSharedPrefModel(textView: TextView, key: String, callback: ((String?) -> Unit)? = null){
        val activity = activity!!

        val selectModelName =
            LoginSharedPrefUtil.getLoginUserDataSelectModelTitle(
                activity,
                key
            )

        if (!TextUtils.isEmpty(selectModelName)) {
            textView.text = selectModelName
        } else {
            textView.text = "  --"
        }

        callback?.invoke(selectModelName)
    }


    private fun bindDataUI() {
        bindPrefDataWithUI()
        bindUserNumberEmailVerifyView()
        bindUserClassState()
    }

    private fun bindPrefDataWithUI() {
        // When the name is empty the title is left untouched, so it keeps the layout text or a
        // name bound on an earlier resume.
        val isUserNull = TextUtils.isEmpty(
            LoginSdk.getInstance().userName
        )

        if (!isUserNull) {
            tvTitle.text =
                LoginSdk.getInstance().userName
        }

        // Without an image URL the picture view keeps whatever it showed before.
        if (!TextUtils.isEmpty(LoginSdk.getInstance().userImage)) {
            val userImage =
                LoginSdk.getInstance().userImage
            LoginUtil.loadUserImage(
                userImage,
                ivProfilePic,
                R.drawable.lib_login_ic_profile_thumbnail, false
            )
        }

        activity?.let { activity ->
            val percentage =
                LibLoginUtil.getProfileProgress(
                    activity
                )
            // If the percentage is fractional, toInt drops the fraction, so 66.7 gives progress 66
            // and the label "66%".
            val percentageInt =
                percentage.toInt()
            cpiProfileProgress.progress = percentageInt
            tvProfileProgress.text = "$percentageInt%"

            // The container is only ever hidden here; no path in this class makes it visible
            // again.
            if (!LibLoginUtil.isClassStreamEnable(activity)) {
                llClassStreamContainer.visibility = View.GONE
            }
        }
    }

    private fun bindUserClassState() {
        bindDataSharedPrefModel(tvClass, "lib_login_metadata_data_class")

        // Examples: stream empty and the class allows no stream, so header and value are both
        // cleared; stream empty but the class allows one, so the header reads "Stream" and the
        // value becomes blank, replacing "  --". With no stored class the callback changes nothing
        // and the placeholder stays.
        bindDataSharedPrefModel(tvStream, "lib_login_metadata_data_stream", {
            val activity = activity!!

            val loginClass =
                LoginSharedPrefUtil.getLoginUserDataSelectModel(
                    activity,
                    "lib_login_metadata_data_class"
                )
            // The stream row is cleared when no stream is set and the selected class has no valid stream
            loginClass?.let { loginClassModel ->
                if (
                    !(TextUtils.isEmpty(it) && !LibLoginUtil.isStreamValidForClass(
                        loginClassModel.id
                    ))
                ) {
                    tvStreamHeader.text = "Stream"
                    tvStream.text = it
                } else {
                    tvStream.text = ""
                    tvStreamHeader.text = ""
                }
            }
        })

        bindDataSharedPrefModel(tvState, "lib_login_metadata_data_state")

        bindDataSharedPrefModel(tvCity, "lib_login_metadata_data_city")

        bindDataSharedPrefModel(tvBoard, "lib_login_metadata_data_board")
    }

    private fun bindUserNumberEmailVerifyView() {
        //for showing email
        val email = LoginSdk.getInstance().emailId
        // An email on its own is enough to remove the email tick's tint; with no email the tick
        // keeps its tint.
        if (!TextUtils.isEmpty(email)) {
            tvEmail.text = email
            ivEmailVerifyTick.imageTintList = null
        }

        //for showing phone
        val phoneNumber =
            LoginSdk.getUserPhoneNumber(
                context
            )
        // Without a phone number neither the verify card nor the phone tick is touched.
        if (!TextUtils.isEmpty(phoneNumber)) {
            tvNumber.text = phoneNumber

            val flag =
                LoginSdk.getInstance().isMobileVerify
            // A verified number hides the verify card and removes the tick's tint; otherwise
            // LibLoginUtil gets the card and decides how it shows.
            if (flag) {
                cvVerifyNumber.visibility = View.GONE
                ivMobileNumberVerifyTick.imageTintList = null
            } else {
                updateVerifyPhoneButtonVisibility()
            }
        }
    }

    /**
     * Does nothing while detached; passes the profile metadata and the stored class selection to
     * LibLoginUtil together with cvVerifyNumber.
     */
    private fun updateVerifyPhoneButtonVisibility() {
        activity?.let {
            val libLoginProfileMetadata =
                LoginSharedPrefUtil.getLibLoginProfileMetadata(
                    activity
                )

            val selectModelClass =
                LoginSharedPrefUtil.getLoginUserDataSelectModel(
                    it,
                    "lib_login_metadata_data_class"
                )

            LibLoginUtil.updateVerifyPhoneButtonVisibility(
                it,
                libLoginProfileMetadata,
                selectModelClass,
                cvVerifyNumber
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lib_login_ll_profile_edit -> {
                LoginClassUtil.openUserProfileEdit(activity)
            }
            R.id.lib_login_cv_profile_verify_number -> {
                // The sheet opens only when the host is LibLoginUserDataActivity; under any other
                // host the safe cast gives null and the click does nothing.
                val libLoginVerifyOTPCallback =
                    object : LibLoginVerifyOTPCallback {
                        // Only a successful verification rebinds, and only the email and phone
                        // section, which takes the verified branch if LoginSdk now reports
                        // isMobileVerify.
                        override fun onComplete(flag: Boolean) {
                            if (flag) {
                                bindUserNumberEmailVerifyView()
                            }
                        }
                    }

                (activity as? LibLoginUserDataActivity)?.libLoginUIUtil?.handleBottomSheetVerifyOtp(
                    libLoginVerifyOTPCallback
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.lib_fragment_login_profile_view, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Binding runs on every resume rather than once in onViewCreated, so values stored while
        // the fragment was paused are shown when it returns.
        bindDataUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every lateinit view must be assigned here, because onResume, which comes after this
        // callback, reads them all through bindDataUI.
        cvVerifyNumber = view.findViewById(R.id.lib_login_cv_profile_verify_number)
        cvVerifyNumber.setOnClickListener(this)

        ivMobileNumberVerifyTick = view.findViewById(R.id.lib_login_iv_tick_number_verify)
        ivEmailVerifyTick = view.findViewById(R.id.lib_login_iv_tick_email_verify)
        tvTitle = view.findViewById(R.id.lib_login_tv_title_select)
        ivProfilePic = view.findViewById(R.id.lib_login_iv_profile)
        cpiProfileProgress = view.findViewById(R.id.lib_login_cpi_profile)
        tvProfileProgress = view.findViewById(R.id.lib_login_tv_profile_complete_status)
        tvClass = view.findViewById(R.id.lib_login_tv_profile_class)
        tvStream = view.findViewById(R.id.lib_login_tv_profile_stream)
        tvStreamHeader = view.findViewById(R.id.lib_login_tv_profile_stream_header)
        tvState = view.findViewById(R.id.lib_login_tv_profile_state)
        tvCity = view.findViewById(R.id.lib_login_tv_profile_city)
        tvBoard = view.findViewById(R.id.lib_login_tv_profile_board)

        tvEmail = view.findViewById(R.id.lib_login_tv_email)
        tvNumber = view.findViewById(R.id.lib_login_tv_number)

        llClassStreamContainer = view.findViewById(R.id.lib_login_ll_profile_class_stream_container)
        view.findViewById<LinearLayout>(R.id.lib_login_ll_profile_edit).setOnClickListener(this)
    }
}
