package com.login.model

import android.widget.Button

/**
 * Views of the OTP bottom sheet that its timer updates.
 */
class LIBLoginBottomSheetVerifyOtpView(val btnResendOtp: Button)
