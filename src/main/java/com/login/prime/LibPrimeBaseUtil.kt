/*
 * Answers feature gate questions for a logged-in user and drives the onboarding popups that
 * collect the user's class and stream. The gate checks combine the login and prime state from
 * LoginSdk with two things kept in LoginSharedPrefUtil: the stored class selection under
 * "lib_login_metadata_data_class" and the profile metadata's feature_prime and feature_login
 * entries. The popup flows fetch selection data over the network and hand it to
 * openSelectionPopup. The chosen model is saved under a preference key, and a forced profile
 * update is then sent to the server. ConfigManager flags record which popups have already run, so
 * each flow stops itself on later calls.
 */
package com.login.prime

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.config.R
import com.config.config.ConfigManager
import com.config.util.BaseExtension
import com.config.util.ConfigUtil
import com.helper.callback.Response
import com.login.LoginSdk
import com.login.adapter.LoginUserDataSelectAdapter
import com.login.model.LIBLoginFeatureMetadata
import com.login.model.LibLoginMetadataSelectionPopup
import com.login.model.LibLoginModelLoginUser
import com.login.model.LoginUserDataSelectModel
import com.login.model.LoginUserDataSelectModelServer
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginUtil
import com.payment.util.UserDataSelectListener

/**
 * A single shared instance is used through getInstance; the class keeps no state of its own, so
 * every answer comes from the SDK, the preferences and the ConfigManager.
 */
class LibPrimeBaseUtil {

    companion object {

        /**
         * Volatile makes the instance written inside the synchronized block visible to threads
         * that read it in the unlocked first check.
         */
        @Volatile
        private var instance: LibPrimeBaseUtil? = null

        @JvmStatic
        fun getInstance(): LibPrimeBaseUtil {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both passed the outer check from each
            // creating one.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = LibPrimeBaseUtil()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Feature Prime
     */
    fun isMCQSolutionValid(activity: Activity): Boolean {
        if (!LoginSdk.getInstance().isUserLoginComplete())
            return false

        if (LoginSdk.getInstance().isUserPrime(activity))
            return true


        // When the user has no stored class selection, this answers true without looking at the
        // metadata.
        val selectModel = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity, "lib_login_metadata_data_class"
        ) ?: return true

        val metadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
        if (metadata != null) {
            val featureData = metadata.feature_prime

            // Answers false only when feature_prime lists the selected class. For example, with
            // classIds [5, 14] and a selected id of 14 the result is false, and with a selected id
            // of 7 it falls through to true.
            if (featureData?.classIds != null && featureData.classIds.contains(selectModel.id)) {
                return false
            }
        }
        return true
    }

    fun isPrimeUIValid(
        activity: Activity,
        download: LIBLoginFeatureMetadata.TypeDownload? = null
    ): Boolean {
        if (!LoginSdk.getInstance().isUserLoginComplete())
            return false

        // A prime user with a verified mobile number never sees the prime UI, and neither does a
        // user with no stored class (the check below).
        if (LoginSdk.getInstance().isUserPrime(activity) && LoginSdk.getInstance().isMobileVerify())
            return false

        LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_class"
        )
            ?: return false

        // The result now depends only on the feature_prime entry and the "_prime" download
        // counters.
        return getInstance().isFeatureEnable(activity, download, true)
    }


    /**
     * Feature MCQ, PDF Download
     */
    fun isFeatureEnable(
        activity: Activity,
        download: LIBLoginFeatureMetadata.TypeDownload? = null,
        restricted: Boolean
    ): Boolean {
        val metadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
        if (metadata != null) {
            // Restricted (the prime UI) reads feature_prime and the "_prime" download counts,
            // otherwise feature_login and the "_login" counts.
            val featureData = if (restricted) metadata.feature_prime else metadata.feature_login
            val countKey = if (restricted) "prime" else "login"

            featureData?.let {
                // Without a download type, a present feature entry is enough to return true.
                if (download == null)
                    return true

                // With restricted = true the keys are "lib_login_metadata_mcq_download_prime" and
                // "lib_login_metadata_pdf_download_prime"; with false they end in "_login".
                return isFeatureContinue(
                    download,
                    "lib_login_metadata_mcq_download_$countKey",
                    "lib_login_metadata_pdf_download_$countKey",
                    it
                )
            }
        }
        // Missing metadata or a missing feature entry gives false.
        return false
    }

    /**
     * Feature MCQ, PDF Download
     */
    fun isFeatureContinue(
        type_download: LIBLoginFeatureMetadata.TypeDownload,
        mcqKey: String,
        pdfKey: String,
        featureData: LIBLoginFeatureMetadata
    ): Boolean {
        // A status of 0 turns the feature off whatever the counts are.
        if (featureData.status == 0)
            return false
        // The when has no else branch, so it covers every TypeDownload value. The result is true
        // once the stored counter has reached the metadata limit, for example a count of 3 against
        // count_mcq 3 gives true and a count of 2 gives false.
        return when (type_download) {
            LIBLoginFeatureMetadata.TypeDownload.MCQ -> {
                val count = LoginSharedPrefUtil.getFeatureDownloadCount(mcqKey)
                (count >= featureData.count_mcq)
            }

            LIBLoginFeatureMetadata.TypeDownload.PDF -> {
                val count = LoginSharedPrefUtil.getFeatureDownloadCount(pdfKey)
                (count >= featureData.count_pdf)
            }
        }
    }


    /**
     * Asks a logged-in user without a selected class whether they are in class 12,
     * when the given key denotes class 12
     */
    fun handleClass12ConfirmationPopup(context: Context, key: String) {

        // popup already shown
        if (ConfigManager.getInstance().isClass12ConfirmationPopup())
            // The popup-shown flag is checked first, so after one display nothing else here runs
            // again.
            return

        // check user Login done
        if (!LoginSdk.getInstance().isUserLoginComplete())
            return

        //check user complete data then return
        val selectModel = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            context, "lib_login_metadata_data_class"
        )

        // A user who already has a stored class is never asked.
        if (selectModel != null)
            return
        // The comparison ignores case, so "12", "xii" and "XII" all lead to the popup, and any
        // other key returns.
        if (!key.equals("12", true) && !key.equals("XII", true))
            return

        showClass12ConfirmationPopup(context)
    }

    /**
     * Shows a confirmation dialog for Class 12 users
     */
    private fun showClass12ConfirmationPopup(context: Context) {
        // Mark that popup has been shown to prevent repeated displays
        ConfigManager.getInstance().setClass12ConfirmationPopup(true)

        // The flag is set above, before the dialog is built, so the popup is not offered again
        // whichever button is pressed.
        val appThemeStyleDialog = R.style.DialogTheme

        val builder = AlertDialog.Builder(context, appThemeStyleDialog)
        builder.setTitle("Confirmation")
        builder.setMessage("Are you in class 12?")

        // "Yes" only writes the class locally through updateUserClass12; no server update is made
        // here.
        builder.setPositiveButton("Yes") { dialog, _ ->
            updateUserClass12()
            dialog.dismiss()
        }

        builder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }

        // With cancelling turned off, Back and outside taps do not close the dialog; only the two
        // buttons do.
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Class Selection
     */
    fun manageClassSelectionPopup(
        context: Context?,
        listener: UserDataSelectListener? = null
    ) {
        // With a null context or a failed check, the listener is told "nothing selected" at once
        // and no request is made.
        if (context == null) {
            listener?.onUserDataSelect(null)
            return
        }

        if (!isClassSelectionPopupValid(context)) {
            listener?.onUserDataSelect(null)
            return
        }

        // The popup-shown flag is set only inside onSuccess, so a fetch that never succeeds leaves
        // the flow able to run on a later call.
        val networkCallback = object : LoginNetworkCallback<LoginUserDataSelectModelServer> {
            override fun onSuccess(result: LoginUserDataSelectModelServer) {
                context?.let {
                    // Only entries whose parent_id is 1 are offered as classes; the full
                    // class_exams list is passed on separately as itemsStreams.
                    val displayClasses = result.class_exams.filter { it.parent_id == 1 }
                    var displayClassesList: List<LoginUserDataSelectModel> = displayClasses

                    LoginSharedPrefUtil.getLibLoginProfileMetadata(it)?.let { libMetadata ->
                        libMetadata.pre_select_metadata?.let { preSelectedMetadata ->
                            val preSelectClassIds = preSelectedMetadata.selection_class_ids

                            if (!preSelectClassIds.isNullOrEmpty()) {
                                // A non-empty pre-selection list narrows the classes to those ids.
                                // For example, ids 3 and 5 reduce the list to the entries with id
                                // 3 and id 5, and ids that do not occur are ignored.
                                val classIds = with(BaseExtension) { preSelectClassIds.toIntList() }
                                displayClassesList = displayClasses.filter { classExam ->
                                    classExam.id in classIds
                                }
                            }
                        }
                    }

                    ConfigManager.getInstance()
                        .setClassConfirmationPopup(true)  // Mark that selection was shown
                    // A non-null selection triggers a forced profile update and is not passed on
                    // to the caller's listener; only a null result reaches the listener.
                    val callbackPopup = object : UserDataSelectListener {
                        override fun onUserDataSelect(model: LoginUserDataSelectModel?) {
                            if (model == null)
                                listener?.onUserDataSelect(null)
                            else
                                updateUserProfileServer(context, forceUpdate = true)
                        }
                    }

                    // typeSelection 1 together with the full list lets openSelectionPopup show a
                    // class's child entries as a second step after the class is picked.
                    val popup = LibLoginMetadataSelectionPopup(
                        isTitleEnable = true,
                        itemsStreams = result.class_exams.toList(),
                        typeSelection = 1,
                        popupTitle = "",
                        keySelectionStream = "lib_login_metadata_data_stream"
                    )

                    // The class key is the selectTitle, so the picked class is stored there, and a
                    // stream picked in the second step goes under keySelectionStream.
                    openSelectionPopup(
                        context,
                        displayClassesList.toList(),
                        "lib_login_metadata_data_class",
                        popup,
                        callbackPopup
                    )
                }
            }
        }

        LoginNetworkHelper.getInstance().fetchUserSelectionData(networkCallback)
    }

    /**
     * Check if class selection popup is valid to be shown
     */
    private fun isClassSelectionPopupValid(context: Context): Boolean {
        // Validate connectivity
        if (!ConfigUtil.isConnected(context)) return false

        // Check if popup was already shown
        if (ConfigManager.getInstance().isClassConfirmationPopup()) return false


        //check user Login done
        if (!LoginSdk.getInstance().isUserLoginComplete())
            return false

        //check user complete data then return
        val selectModel = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            context, "lib_login_metadata_data_class"
        )

        // A class is already stored, so instead of showing the popup this pushes the local profile
        // to the server (unforced, so only when its parameters changed) and reports the popup as
        // not needed.
        if (selectModel != null) {
            updateUserProfileServer(context)
            return false
        }

        return true
    }

    /**
     * Class 12 Stream Selection
     */
    fun manageClass12StreamSelectionPopup(
        context: Context?,
        listener: UserDataSelectListener? = null
    ) {
        if (context == null) {
            listener?.onUserDataSelect(null)
            return
        }

        if (!isClass12StreamSelectionPopupValid(context)) {
            listener?.onUserDataSelect(null)
            return
        }

        // The flag is set before the request so that repeated calls do not start parallel fetches;
        // onError clears it again.
        ConfigManager.getInstance().setClass12StreamConfirmationPopup(true)

        val networkCallback = object : LoginNetworkCallback<LoginUserDataSelectModelServer> {
            override fun onSuccess(result: LoginUserDataSelectModelServer) {
                context?.let {
                    // The items offered in this popup are the entries whose parent_id is 14.
                    val class12Classes = result.class_exams.filter { it.parent_id == 14 }.toList()

                    // Validate and get the class 12 model
                    var preSelectedModel12: LoginUserDataSelectModel? = null
                    // If the stored class is not id 14, the id-14 entry from the server list is
                    // saved as the class. When the server list has no such entry, nothing is
                    // written.
                    LoginSharedPrefUtil.getLoginUserDataSelectModel(
                        context, "lib_login_metadata_data_class"
                    ).let { selectModel ->
                        if (selectModel != null && selectModel.id == 14) {
                            // Already has valid class 12 selected
                        } else {
                            // Set class 12 by default
                            preSelectedModel12 = result.class_exams.find { it.id == 14 }
                            preSelectedModel12?.let {
                                LoginSharedPrefUtil.setLoginUserDataSelectModel(
                                    "lib_login_metadata_data_class",
                                    it
                                )
                            }
                        }
                    }

                    // Mark popup as shown to prevent repeated displays
                    ConfigManager.getInstance().setClass12StreamConfirmationPopup(true)

                    // Show stream selection popup
                    val callbackPopup = object : UserDataSelectListener {
                        override fun onUserDataSelect(model: LoginUserDataSelectModel?) {
                            if (model == null)
                                listener?.onUserDataSelect(null)
                            else
                                updateUserProfileServer(context, forceUpdate = true)
                        }
                    }

                    // typeSelection 2 with the title "Select your stream" configures the popup for
                    // choosing a stream.
                    val popup = LibLoginMetadataSelectionPopup(
                        isTitleEnable = true,
                        itemsStreams = result.class_exams.toList(),
                        typeSelection = 2,
                        popupTitle = "Select your stream",
                        keySelectionStream = "lib_login_metadata_data_stream"
                    )

                    // Passing the stream key as selectTitle saves the chosen entry under
                    // "lib_login_metadata_data_stream" and also preselects any stream stored
                    // there.
                    openSelectionPopup(
                        context,
                        class12Classes,
                        "lib_login_metadata_data_stream",
                        popup,
                        callbackPopup
                    )
                }
            }

            override fun onError(error: Exception) {
                // Clearing the flag on error lets the next call try the stream popup again.
                super.onError(error)
                // Reset popup shown flag on error to retry later
                ConfigManager.getInstance().setClass12StreamConfirmationPopup(false)
            }
        }

        LoginNetworkHelper.getInstance().fetchUserSelectionData(networkCallback)
    }

    /**
     * Check if class 12 stream selection popup is valid to be shown
     */
    private fun isClass12StreamSelectionPopupValid(context: Context): Boolean {
        // Validate connectivity
        if (!ConfigUtil.isConnected(context)) return false

        // Check if popup was already shown
        if (ConfigManager.getInstance().isClass12StreamConfirmationPopup()) return false


        //check user Login done
        if (!LoginSdk.getInstance().isUserLoginComplete())
            return false

        //check user complete data then return
        val selectModelClass = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            context, "lib_login_metadata_data_class"
        )
        val selectModelStream = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            context, "lib_login_metadata_data_stream"
        )
        // The popup is wanted whenever either the class or the stream selection is missing from
        // storage.
        if (selectModelClass == null || selectModelStream == null) {
            return true
        }

        return false
    }


    /**
     * Stores class "12th" (id 14) as the user's selected class
     */
    fun updateUserClass12() {
        // Overwrites any stored class with a fixed model of id 14 titled "12th"; the server is not
        // updated here.
        LoginSharedPrefUtil.setLoginUserDataSelectModel(
            "lib_login_metadata_data_class",
            LoginUserDataSelectModel(14, "12th", 1, 1)
        )
    }


    /**
     * Update User Local (sharePreferences) data to the server
     */
    fun updateUserProfileServer(
        context: Context?,
        callback: Response.Callback<LibLoginModelLoginUser>? = null,
        forceUpdate: Boolean = false
    ) {
        // A null context is reported to the callback as a failure, and no request is made.
        if (context == null) {
            callback?.onFailure(Exception("Context is null"))
            return
        }

        // Only update if data has changed
        if (forceUpdate || !LoginNetworkManager.isProfileUpdateMapParamsNotChanged(context)) {
            val user = LoginUtil.getUserDetail()
            // The request is given the application context, not the caller's context.
            LoginNetworkManager.requestUpdateProfile(
                context.applicationContext,
                user,
                null,
                false,
                callback
            )
        }
    }

    /**
     * Shows a full-screen list dialog of items and reports the user's choice through listener.
     * When popup is given and the picked item has children in popup.itemsStreams, the same dialog
     * switches to a second list of those children before it finishes.
     */
    fun openSelectionPopup(
        context: Context?,
        items: List<LoginUserDataSelectModel>,
        selectTitle: String,
        popup: LibLoginMetadataSelectionPopup? = null,
        listener: UserDataSelectListener? = null
    ) {
        try {
            // A null context returns without any call to the listener.
            context ?: return
            val dialogAddToCart = Dialog(context, R.style.DialogThemeFullScreen)
            dialogAddToCart.setContentView(R.layout.layout_login_dlg_user_data_select)

            val llUserSelect = dialogAddToCart.findViewById<View>(R.id.login_dlg_ll_user_select)

            // The title view is made visible only when isTitleEnable is set, and its text is
            // replaced only by a non-empty popupTitle.
            popup?.let {
                val tvTitle = llUserSelect.findViewById<TextView>(R.id.login_dlg_tv_title)
                tvTitle?.let {
                    if (popup.isTitleEnable)
                        it.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(popup.popupTitle))
                        it.text = popup.popupTitle
                }
            }


            val searchLoginUser =
                llUserSelect.findViewById<SearchView>(R.id.login_dlg_sv_user_select)
            // Setting isIconified to false opens the search field expanded instead of showing only
            // the search icon.
            searchLoginUser.isIconified = false

            val rlClassSelect = llUserSelect.findViewById<View>(R.id.login_rl_class_select)
            val tvPath = llUserSelect.findViewById<EditText>(R.id.login_et_select_class)
            // The selected-class path row stays hidden until a class with children has been
            // picked.
            rlClassSelect.visibility = View.GONE

            // The adapter is declared before the callback and assigned later, so the callback can
            // swap its list in the second step.
            var adapter: LoginUserDataSelectAdapter? = null
            val rvUserSelect =
                llUserSelect.findViewById<RecyclerView>(R.id.login_dlg_rv_user_select)
            rvUserSelect.layoutManager = LinearLayoutManager(context)
            // This stays false for the first pick; once the list has been switched to child
            // entries it becomes true, and later picks are stored under keySelectionStream.
            var isItemClickStream = false
            val callBack = object : UserDataSelectListener {

                override fun onUserDataSelect(model: LoginUserDataSelectModel?) {
                    model ?: run {
                        listener?.onUserDataSelect(null)
                        return
                    }
                    // The first pick is stored under selectTitle, and picks made after the switch
                    // are stored under the popup's stream key.
                    val key: String = if (isItemClickStream && popup != null)
                        popup.keySelectionStream
                    else
                        selectTitle


                    LoginSharedPrefUtil.setLoginUserDataSelectModel(key, model)
                    Log.d("Stream Selected", "" + model.title)

                    // Verify the stream was set correctly
                    val verifyStream =
                        LoginSharedPrefUtil.getLoginUserDataSelectModel(context, key)


                    // Show the streams of the selected class before closing
                    if (popup != null && !popup.isTypeSelectionStream() && !isItemClickStream) {
                        // Any earlier stream is cleared before the new class's children are shown,
                        // so a stream from another class is not left behind.
                        LoginSharedPrefUtil.setString(popup.keySelectionStream, null)
                        val filterList = popup.itemsStreams.filter { item ->
                            item.parent_id == model.id
                        }
                        // For example, picking a class with id 7 shows every itemsStreams entry
                        // whose parent_id is 7. If there are none, the pick ends the dialog like a
                        // plain selection.
                        if (filterList.isNotEmpty()) {
                            adapter?.refreshList(filterList.toMutableList())
                            tvPath.setText(model.title)
                            rlClassSelect.visibility = View.VISIBLE
                            isItemClickStream = true
                            // Returning here keeps the dialog open and does not notify the
                            // listener until a child entry is picked.
                            return
                        }
                    }

                    listener?.onUserDataSelect(model)

                    try {
                        // Cancelling fires the dismiss listener set below, so the listener
                        // receives null right after the model.
                        if (dialogAddToCart.isShowing)
                            dialogAddToCart.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // The adapter shows the given items and sends every pick, or a null result, through
            // callBack.
            adapter = LoginUserDataSelectAdapter(context, items, callBack)

            // Any model already stored under selectTitle is marked as selected in the list.
            LoginSharedPrefUtil.getLoginUserDataSelectModel(context, selectTitle)
                ?.let { adapter.selectedModel = it }

            rvUserSelect.adapter = adapter

            // Submitting and typing both run the adapter's filter on the current text; returning
            // false leaves the default handling to SearchView.
            searchLoginUser.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    adapter?.filter?.filter(query)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    adapter?.filter?.filter(newText)
                    return false
                }
            })

            // Every way of closing the dialog, including Back, reports null to the listener.
            dialogAddToCart.setOnDismissListener { listener?.onUserDataSelect(null) }
            dialogAddToCart.show()
        } catch (e: Exception) {
            // If building the dialog throws, the listener is told that nothing was selected.
            e.printStackTrace()
            listener?.onUserDataSelect(null)
        }
    }

    fun isPrimeUser(activity: Activity): Boolean {
        if (!LoginSdk.getInstance().isUserLoginComplete())
            return false

        // All four conditions must hold: login complete, prime status, a stored class, and that
        // class listed in feature_prime.classIds.
        if (!LoginSdk.getInstance().isUserPrime(activity))
            return false

        val selectModel = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_class"
        )
            ?: return false

        val metadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
        if (metadata != null) {
            val featureData = metadata.feature_prime

            if (featureData?.classIds != null && featureData.classIds.contains(selectModel.id)) {
                return true
            }
        }
        return false
    }

    /**
     *  Check whether the user's selected class is one of the prime classes
     */
    fun isPrimeUserTargetAudience(activity: Activity): Boolean {
        // Unlike isPrimeUser, prime status is not checked; only login, a stored class and its
        // listing in feature_prime.classIds count.
        if (!LoginSdk.getInstance().isUserLoginComplete())
            return false

        val selectModel = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity, "lib_login_metadata_data_class"
        ) ?: return false

        val metadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
        if (metadata != null) {
            val featureData = metadata.feature_prime

            if (featureData?.classIds != null && featureData.classIds.contains(selectModel.id)) {
                return true
            }
        }
        return false
    }

    /**
     *  Notification Alert Dialog
     */
    fun handleNotificationDialog(activity: Activity, onContinue: (Boolean) -> Unit) {

        Log.e(
            "handleNotificationDialog",
            "value : " + LoginSharedPrefUtil.getBoolean("lib_showNotificationDialog")
        )
        // After the user has once accepted, the dialog is skipped and onContinue gets true at
        // once.
        if (LoginSharedPrefUtil.getBoolean("lib_showNotificationDialog")) {
            onContinue(true)
        } else {
            showNotificationDialog(activity) {
                Log.e("handleNotificationDialog", "Click value : " + it)
                // Only an accepting answer is stored, so declining or closing brings the dialog
                // back on the next call.
                if (it) {
                    LoginSharedPrefUtil.setBoolean(
                        "lib_showNotificationDialog",
                        true
                    )
                    Log.e(
                        "handleNotificationDialog",
                        "value : " + LoginSharedPrefUtil.getBoolean("lib_showNotificationDialog")
                    )
                }
                // The caller receives the answer whether or not it was stored.
                onContinue(it)
            }
        }
    }

    /**
     * Shows the notification permission dialog. The close icon and "maybe later" report false and
     * lib_btn_click reports true; each one dismisses the dialog after calling onContinue.
     */
    fun showNotificationDialog(activity: Activity, onContinue: (Boolean) -> Unit) {
        try {

            val dialogAddToCart = Dialog(activity, R.style.DialogThemeFullScreen)
            dialogAddToCart.setContentView(R.layout.layout_lib_dialog_notification_permission)

            val tvOne = dialogAddToCart.findViewById<TextView>(R.id.lib_dialog_tv_one)
            // The two-argument Html.fromHtml overload with FROM_HTML_MODE_LEGACY renders the bold
            // tags; that overload needs API level 24 or higher.
            tvOne.text = Html.fromHtml(
                "\uD83D\uDCDA <b>Latest Study Materials:</b> Immediate access to new educational content.",
                Html.FROM_HTML_MODE_LEGACY
            )

            val tvTwo = dialogAddToCart.findViewById<TextView>(R.id.lib_dialog_tv_two)
            tvTwo.text = Html.fromHtml(
                "\uD83D\uDCDA <b>Important Updates:</b> Stay informed about important announcements and changes.",
                Html.FROM_HTML_MODE_LEGACY
            )

            //notificationCross
            dialogAddToCart.findViewById<View>(R.id.iv_dialog_close).run {
                // Closing through the cross counts as declining, so the accepted flag is not
                // stored.
                this.setOnClickListener {
                    onContinue(false)
                    dialogAddToCart.dismiss()
                }
            }

            dialogAddToCart.findViewById<View>(R.id.btn_maybe_later).setOnClickListener {
                onContinue(false)
                dialogAddToCart.dismiss()
            }

            dialogAddToCart.findViewById<View>(R.id.lib_btn_click).setOnClickListener {
                onContinue(true)
                dialogAddToCart.dismiss()
            }

            // If any step above throws, the exception is printed and onContinue is never called.
            dialogAddToCart.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
