package com.login.util

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.config.R as AppResources
import com.config.util.BaseExtension.Companion.toIntList
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LoginUserDataSelectModel
import java.util.Locale

class LibLoginUtil {

    companion object {


        /**
         * Missing metadata or a missing flag counts as enabled; only an explicit true disables.
         */
        fun isClassStreamEnable(context: Context): Boolean {
            return !(LoginSharedPrefUtil.getLibLoginProfileMetadata(context)?.is_class_stream_disable
                ?: false)
        }

        /**
         * Missing metadata or a missing flag counts as enabled; only an explicit true disables.
         */
        fun isBoardEnable(context: Context): Boolean {
            return !(LoginSharedPrefUtil.getLibLoginProfileMetadata(context)?.is_board_disable
                ?: false)
        }

        fun setTermPolicyMessage(cbAccept: CheckBox, activity: Activity) {


            val str: String = activity.getString(AppResources.string.lib_accept_term_policy)

            val ss = SpannableString(str)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                private val urlTerms =
                    activity.getString(AppResources.string.lib_login_accept_term_policy_data_gather)

                override fun onClick(textView: View) {
                    // Deferred with post so the check is applied after the current tap has been
                    // handled. The box therefore ends up checked whichever way that tap was
                    // processed.
                    cbAccept.post {
                        cbAccept.isChecked = true
                    }
                    openLink(activity, "Terms", urlTerms)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = ContextCompat.getColor(
                        activity,
                        AppResources.color.login_text_color
                    )
                    textPaint.isUnderlineText = true
                    textPaint.isFakeBoldText = true
                }
            }
            ss.setSpan(clickableSpan, 13, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            cbAccept.text = ss
            cbAccept.movementMethod = LinkMovementMethod.getInstance()

        }

        /**
         * Sets the term and policy message in the provided TextView.
         *
         * @param tvPolicy The TextView where the policy message will be set.
         * @param activity The activity used to load the message and open the link.
         * @param policyUrl The link opened when the terms part of the message is clicked.
         */
        fun setTermPolicyMessageResult(tvPolicy: TextView, activity: Activity,policyUrl:String) {
            val text = activity.getString(AppResources.string.lib_accept_term_policy_result_login)
            setTermPolicyMessageResult(tvPolicy, activity, text,policyUrl)
        }

        fun setTermPolicyMessageResult(
            tvPolicy: TextView,
            activity: Activity,
            policyUrl:String,
            textColorId: Int= AppResources.color.login_text_color,
            isShowUnderline: Boolean =true
        ) {
            val text = activity.getString(AppResources.string.lib_accept_term_policy_result_login)
            setTermPolicyMessageResult(tvPolicy, activity, text,policyUrl,textColorId,isShowUnderline)
        }

        fun setTermPolicyMessageResult(
            tvPolicy: TextView,
            activity: Activity,
            policyTitle: String,
            policyUrl:String,
            textColorId: Int= AppResources.color.login_text_color,
            isShowUnderline: Boolean =true

        ) {
            val ss = SpannableString(policyTitle)
            // The search runs on a copy lowercased with Locale.ROOT, so "Terms" and "TERMS" both
            // match and the device locale cannot change the result.
            var indexStart = policyTitle.lowercase(Locale.ROOT).indexOf("terms")
            if (indexStart == -1) indexStart = 0

            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    openLink(activity, "Terms", policyUrl)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = ContextCompat.getColor(activity, textColorId)
                    textPaint.isUnderlineText = isShowUnderline
                    textPaint.isFakeBoldText = true
                }
            }

            // The span runs from the match to the end of the text, so everything after "terms" is
            // also clickable.
            ss.setSpan(clickableSpan, indexStart, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvPolicy.text = ss
            tvPolicy.movementMethod = LinkMovementMethod.getInstance()
        }


        fun checkIfUserDataExist(): Boolean {
            // This only checks that a stored result exists, not what it contains.
            return LoginSharedPrefUtil.getRawModelLoginUserFastResult() != null
        }


        fun openLink(context: Context, title: String, webUrl: String) {

            BaseUtil.openLinkInBrowserChrome(context, webUrl)
        }


        fun showErrorMessage(message: String, activity: Activity) {

            LoginToast.failure(activity, message)


        }


        fun handleStreamCaseForValidClass(
            metadata: LIBLoginProfileMetadata,
            context: Context
        ) {
            // Get the specific user fields for "lib_login_metadata_data_class" and "lib_login_metadata_data_stream"
            val classField = metadata.user_fields.firstOrNull { it.key == "lib_login_metadata_data_class" }
            val streamField = metadata.user_fields.firstOrNull { it.key == "lib_login_metadata_data_stream" }

            if (classField?.isFilled == true) {
                // Do nothing related to stream in the `if` condition
            }

            // Check if the stream field is not filled
            if (streamField != null && !streamField.isFilled) {
                // Get the selected class model
                val classModel = LoginSharedPrefUtil.getLoginUserDataSelectModel(context, "lib_login_metadata_data_class")
                classModel?.let {
                    // Mark the stream as filled when the selected class has no streams
                    streamField.isFilled = !isStreamValidForClass(it.id)
                }
            }
        }

        /**
         * Checks if a stream exists for the given class ID.
         * If any stream has a `parent_id` matching the class ID, then it is valid.
         */
        fun isStreamValidForClass(classId: Int): Boolean {
            // Get the user data profile metadata models from the Shared Preferences
            val userDataProfileMetadataSelectModels = LoginSharedPrefUtil.getDataProfileMetadataSelectModels()

            // If no select models are stored, this returns true, which leaves the stream field
            // unfilled. An empty class_exams list returns false.
            return userDataProfileMetadataSelectModels?.let { model ->
                val classExams = model.class_exams

                // Loop through the class_exams and check if any stream has a matching parent_id
                if (classExams.isNullOrEmpty()) {
                    return false  // If there are no class_exams, return false
                } else {
                    classExams!!.any { it.parent_id == classId }
                }
            } ?: true  // If userDataProfileMetadataSelectModels is null, return true
        }


        fun updateVerifyPhoneButtonVisibility(
            activity: Activity,
            libLoginProfileMetadata: LIBLoginProfileMetadata,
            classModel: LoginUserDataSelectModel?,
            cvVerifyPhoneNumber: View
        ) {
            // An absent id list becomes an empty array. That hides the button unless
            // is_mobile_verify is true.
            val classIds =
                libLoginProfileMetadata.mobile_verify_class_ids?.toIntList()?.toIntArray()
                    ?: intArrayOf()
            val isClassVerified =
                LoginSharedPrefUtil.getLibLoginProfileMetadata(activity).is_mobile_verify

            // The global flag takes precedence over the per-class list.
            if (isClassVerified == true) {
                cvVerifyPhoneNumber.visibility = View.VISIBLE
            } else if (classIds.isNotEmpty() && classModel != null) {
                val hasClassId = classIds.contains(classModel.id)
                cvVerifyPhoneNumber.visibility = if (hasClassId) View.VISIBLE else View.GONE
            } else {
                // Hide the button if neither condition is met
                cvVerifyPhoneNumber.visibility = View.GONE
            }

        }

        fun updateVerifyPhoneButtonVisibility(
            activity: Activity,
            libLoginProfileMetadata: LIBLoginProfileMetadata,
            classModel: LoginUserDataSelectModel?,
            streamModel: LoginUserDataSelectModel?,
            cvVerifyPhoneNumber: View
        ) {

            val streamIds =
                libLoginProfileMetadata.mobile_verify_stream_ids?.toIntList()?.toIntArray()
                    ?: intArrayOf()
            // A non-empty stream list replaces the class check entirely. A stream that is not
            // listed hides the button even if its class is listed.
            if (streamIds.isNotEmpty()) {
                if (streamModel != null && streamIds.contains(streamModel.id)) {
                    cvVerifyPhoneNumber.visibility = View.VISIBLE
                } else {
                    // Hide the button if neither condition is met
                    cvVerifyPhoneNumber.visibility = View.GONE
                }

            } else {
                // With no stream ids, visibility falls back to the class-based rules.
                updateVerifyPhoneButtonVisibility(
                    activity,
                    libLoginProfileMetadata,
                    classModel,
                    cvVerifyPhoneNumber
                )
            }
        }

        fun getMobileVerifyClassIds(context: Context): IntArray? {
            // Retrieve the user metadata from SharedPreferences
            val metadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(context)

            // Check if metadata and mobile_verify_class_ids are not null or empty
            if (metadata?.mobile_verify_class_ids != null && !TextUtils.isEmpty(metadata.mobile_verify_class_ids)) {
                val classIdsString = metadata.mobile_verify_class_ids

                // Convert the comma-separated string to an IntArray
                return classIdsString?.split(",")
                    ?.mapNotNull {
                        it.trim().toIntOrNull()
                    }
                    ?.toIntArray()  // Convert List<Int> to IntArray
            }

            // Return null if metadata or mobile_verify_class_ids is null or empty
            return null
        }


        /**
         * Checks if the mobile verification class IDs are enabled.
         *
         * This function retrieves the metadata from SharedPreferences and checks whether
         * the mobile verification class IDs are set.
         *
         * @return `true` if `mobileVerifyClassIds` is not null or empty, otherwise `false`.
         */
        fun isMobileVerifyClassIdsEnable(context: Context): Boolean {
            // Retrieve metadata from SharedPreferences and check if mobile verification class IDs are available
            return LoginSharedPrefUtil.getLibLoginProfileMetadata(context)?.mobile_verify_class_ids?.isNotEmpty()
                ?: false
        }


        fun isMobileVerifyClassIdsEnableForCurrentClass(context: Context): Boolean {
            val mobileVerifyClassIds = getMobileVerifyClassIds(context)

            // A list that parses to nothing, such as "x,y", is treated the same as no list.
            if (mobileVerifyClassIds == null || mobileVerifyClassIds.isEmpty()) {
                return false  // Return false if the list is null or empty
            }

            // Get the current selected class id from SharedPreferences
            val classId = LoginSharedPrefUtil.getLoginUserDataSelectModelId(
                context,
                "lib_login_metadata_data_class"
            )

            // Ids below 1 mean no class has been selected.
            if (classId < 1) {
                return false  // Return false if there is no current class
            }

            // Check if the current class ID exists in mobileVerifyClassIds
            return mobileVerifyClassIds.contains(classId)
        }


        fun getProfileProgress(context: Context): Double {
            // An incomplete login always reports 0.0, whatever fields are filled.
            if(!LoginSdk.getInstance().isUserLoginComplete())
            return 0.0
            val metaData = LoginSharedPrefUtil.getLibLoginProfileMetadata(context)
            return metaData?.let {
                val isMobileVerify = isMobileVerificationNeeded(context, metaData)

                var finalTotal =
                    metaData.user_fields.filter { it.isFilled }.mapNotNull { it.weight }.sum()

                // The mobile weight is removed only when verification is required for the current
                // class and the user has not verified. For example, filled weights totalling 60
                // with a mobile weight of 10 give 50.
                if (isMobileVerify&&!LoginSdk.getInstance().isMobileVerify) {
                    finalTotal -= metaData.user_field_def_mobile?.weight ?: 0.0
                }
                finalTotal
            } ?: 0.0

        }

        // Checks whether mobile verification is needed for the currently selected class
        fun isMobileVerificationNeeded(
            context: Context,
            metadata: LIBLoginProfileMetadata
        ):Boolean{

            // Order matters. The global flag, an empty id list and an unselected class (id 0) each
            // return false before the id list is parsed.
            return when {
                (metadata.is_mobile_verify) -> {
                    false
                }
                TextUtils.isEmpty(metadata.mobile_verify_class_ids) -> {
                    false
                }
                LoginSharedPrefUtil.getLoginUserDataSelectModelId(
                    context,
                    "lib_login_metadata_data_class"
                ) == 0 -> {
                    false
                }

                else -> {
                    metadata.mobile_verify_class_ids?.toIntList()?.contains(
                        LoginSharedPrefUtil.getLoginUserDataSelectModelId(
                            context,
                            "lib_login_metadata_data_class"
                        )
                    ) == true
                }
            }

        }

        fun getUserUuid(context: Context): String {

           // Falls back to the Firebase id when there is no stored fast result or its uid is null.
           return LoginSharedPrefUtil.getRawModelLoginUserFastResult()?.appUser?.uid?:LoginSdk.getUserFirebaseId(context)

        }

        fun checkIfUserDataPreSet(): Boolean {
            val loginUserFastResult = LoginSharedPrefUtil.getRawModelLoginUserFastResult()
            return  if(loginUserFastResult !=null) {
                // Only a non-empty roll number counts as preset user data.
                TextUtils.isEmpty(loginUserFastResult.appUser.studentRollNumber).not()
            } else{
                false
            }
        }

    }

}
