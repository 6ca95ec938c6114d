// Stand-in for the listener type of the OTP input view library (com.otpview.OTPTextView), a
// JitPack-only library that no registry here serves. OTPTextView calls onInteractionListener()
// on every change of the typed code and onOTPComplete(code) once all digits are in.
package otp;

public interface OtpListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
