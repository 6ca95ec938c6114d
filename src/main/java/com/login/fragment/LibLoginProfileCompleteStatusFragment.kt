/*
 * Shows how complete the user's profile is, with a list of profile fields, a percentage label and
 * a linear progress bar, all kept behind a loading layout until data arrives. On the first resume
 * it requests the login request status, then the user selection data, and only after both succeed
 * does it call init. Later resumes that already hold the selection data go straight to init. init
 * reads the profile metadata from shared preferences, changes the filled flags of the stream and
 * mobile fields in that list in memory, and binds the list to the adapter.
 */
package com.login.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.config.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.adapter.LibLoginUserProfileCompleteAdapter
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LIBLoginProfileMetadataUserField
import com.login.model.LoginRequestStatus
import com.login.model.LoginUserDataSelectModel
import com.login.model.LoginUserDataSelectModelServer
import com.login.util.LibLoginUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil

class LibLoginProfileCompleteStatusFragment : Fragment() {
    private lateinit var rvProfileCompleteStatus: RecyclerView
    private lateinit var tvProfileCompleteStatus: TextView
    private lateinit var lpiProfileCompleteStatus: LinearProgressIndicator
    private lateinit var llLoading: LinearLayout
    private lateinit var llContainer: LinearLayout
    private lateinit var tvError: TextView
    private lateinit var view: View
    /**
     * Set by LibLoginUtil.getProfileProgress and shown twice: as text with a percent sign, and cut
     * to Int for the indicator. For example, 66.7 shows "Profile Completed: 66.7%" with the bar at
     * 66.
     */
    private var progress = 0.0

    private var libLoginProfileMetadata: LIBLoginProfileMetadata? = null
    private var userDataSelectModelServer: LoginUserDataSelectModelServer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = inflater.inflate(
            R.layout.lib_fragment_login_profile_complete_status,
            container,
            false
        )
        return view
    }

    /**
     * Once a successful fetch has stored userDataSelectModelServer, each later resume rebuilds the
     * screen without going to the network. Until then, every resume starts the two-step fetch
     * chain again.
     */
    override fun onResume() {
        super.onResume()
        if (userDataSelectModelServer != null) {
            init()
        } else {
            fetchMetaDataServer()
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvProfileCompleteStatus =
            view.findViewById(R.id.lib_login_rv_profile_complete_status)
        tvProfileCompleteStatus =
            view.findViewById(R.id.lib_login_tv_profile_complete_status)
        lpiProfileCompleteStatus =
            view.findViewById(R.id.lib_lpi_profile_complete_status)

        llContainer = view.findViewById(R.id.ll_lib_login_parent)
        // The container stays hidden and the loading layout stays visible until init swaps them.
        // On a failed status request only the error text is added, so the loading layout stays on
        // screen.
        llContainer.visibility = View.GONE

        llLoading = view.findViewById(R.id.progress_layout)
        llLoading.visibility = View.VISIBLE
        tvError = view.findViewById(R.id.lib_login_tv_error)
    }

    /**
     * This is the second step of the chain. Only onSuccess is overridden here, and it stores the
     * result before init so that the stream check can read class_exams.
     */
    private fun fetchUserDataSelectModel() {
        val cb = object : LoginNetworkCallback<LoginUserDataSelectModelServer> {
            override fun onSuccess(result: LoginUserDataSelectModelServer) {
                userDataSelectModelServer = result
                init()
            }
        }
        LoginNetworkHelper.getInstance().fetchUserSelectionData(cb)
    }

    private fun fetchMetaDataServer() {
        val cb = object : Response.Callback<LoginRequestStatus> {
            // Views are touched only while the fragment has an activity. A detached fragment just
            // drops the failure.
            override fun onFailure(e: Exception?) {
                activity?.run {
                    BaseUtil.showToastCentre(this, "Error, Please try again")
                    tvError.visibility = View.VISIBLE
                }
            }

            // The status result itself is not read. Success only triggers the selection-data
            // request.
            override fun onSuccess(result: LoginRequestStatus) {
                fetchUserDataSelectModel()
            }
        }
        LoginNetworkManager
            .getLoginRequestStatus(
                activity,
                "host_login_otp",
                cb
            )

    }

    /**
     * The order matters. initData loads the metadata, processData edits flags in that same list,
     * and updateDataUI hands the edited list to the adapter, so putting the UI step first would
     * show unadjusted flags.
     */
    private fun init() {
        llLoading.visibility = View.GONE
        llContainer.visibility = View.VISIBLE
        initData()
        processData()
        updateDataUI()

    }

    /**
     * The stream field is checked before the mobile field. A newly added mobile field goes in at
     * index 0 and does not affect the stream lookup by key.
     */
    private fun processData() {
        processDataUserStream()
        processDataUserMobileNumber()
    }

    private fun fetchUserProfileMetadata(): LIBLoginProfileMetadata? {
        return LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
    }

    private fun initData() {
        // If nothing is stored, this returns early. progress and libLoginProfileMetadata then keep
        // their earlier values (0.0 and null on a first run), and updateDataUI skips the list.
        val profileMetadata = fetchUserProfileMetadata() ?: return
        libLoginProfileMetadata = profileMetadata
        updateProfileProgress()
    }

    private fun updateProfileProgress() {
        activity?.run {
            progress = LibLoginUtil.getProfileProgress(this)
        }
    }


    /**
     * Each call builds a new layout manager and adapter, so every resume rebinds the list from the
     * current metadata.
     */
    private fun updateDataUI() {
        libLoginProfileMetadata?.let {
            rvProfileCompleteStatus.layoutManager = LinearLayoutManager(activity)
            val mAdapter =
                LibLoginUserProfileCompleteAdapter(activity as Activity, it.user_fields)
            rvProfileCompleteStatus.adapter = mAdapter
        }
        tvProfileCompleteStatus.text = "Profile Completed: $progress%"
        lpiProfileCompleteStatus.progress = progress.toInt()
    }


    private fun processDataUserMobileNumber() {
        libLoginProfileMetadata?.run {
            // The mobile field is considered only when the metadata says the mobile is not
            // verified and there are class ids that require verification.
            val isMobileVerify = !is_mobile_verify!! &&
                    !mobile_verify_class_ids.isNullOrEmpty()
            // The SDK's own verification flag becomes the mobile field's filled state.
            val sdkMobileVerify = LoginSdk.getInstance().isMobileVerify
            if (isMobileVerify) {
                addUserFieldMobile(sdkMobileVerify)
            }
        }
    }

    /** Sets the mobile field's filled state from [isMobileVerified] when mobile
     * verification is needed, adding the field at the top of the user fields if it is missing.
     */
    private fun addUserFieldMobile(isMobileVerified: Boolean) {
        libLoginProfileMetadata?.run {
            activity?.let { ac ->
                if (LibLoginUtil.isMobileVerificationNeeded(ac, this)) {
                    user_field_def_mobile?.let { mobileUserField ->
                        val existingUserField =
                            findUserFieldByKey(mobileUserField.key)
                        if (existingUserField != null) {
                            markUserFieldAsFilled(
                                existingUserField,
                                isMobileVerified
                            )
                        } else {
                            mobileUserField.isFilled = isMobileVerified
                            // The qualified reference reaches the fragment's property, which is
                            // the same metadata object as the run receiver. Nothing is added when
                            // user_fields is null.
                            this@LibLoginProfileCompleteStatusFragment.libLoginProfileMetadata?.user_fields?.let { fields ->
                                fields.add(0, mobileUserField)
                            }
                        }
                    }
                }
            }

        }
    }

    private fun markUserFieldAsFilled(
        existingUserField: LIBLoginProfileMetadataUserField,
        filled: Boolean
    ) {
        // indexOf compares by equality and gives -1 when the field is not in the list, in which
        // case no flag changes.
        val indexOfExiting = libLoginProfileMetadata?.user_fields?.indexOf(existingUserField)
        indexOfExiting?.let { index ->
            if (index > -1) {
                libLoginProfileMetadata?.let { themeData ->
                    val userField = themeData.user_fields?.get(index)
                    userField?.apply {
                        this.isFilled = filled
                    }
                }

            }
        }

    }


    private fun processDataUserStream() {
        val newKey = buildDataStreamKey()
        val userFieldStream = findUserFieldByKey(newKey)
        userFieldStream?.run {
            // An already filled stream field is left as it is.
            if (!isFilled) {
                processUserFieldStream(this)
            }
        }
    }

    private fun findUserFieldByKey(newKey: String): LIBLoginProfileMetadataUserField? {
        // Returns the first field whose key matches. It is null when there is no metadata, no
        // field list or no match.
        return libLoginProfileMetadata?.user_fields?.find { it.key == newKey }
    }

    private fun buildDataStreamKey(): String {
        return "lib_login_metadata_lib_login_metadata_data_stream"
    }

    /** Marks the stream field as filled unless the selected class has streams to choose from. */
    private fun processUserFieldStream(userFieldStream: LIBLoginProfileMetadataUserField) {
        // With no stored selected class, the stream field stays unchanged.
        val selectedClassId = getSelectedClassId() ?: return
        userDataSelectModelServer?.class_exams?.run {
            // For example, with selected class id 5, any class_exams entry whose parent_id is 5
            // leaves the field unfilled. When class_exams is null, this check is skipped and the
            // field is marked filled.
            if (any { it.parent_id == selectedClassId }) {
                return
            }
        }
        markUserFieldAsFilled(
            userFieldStream,
            filled = true
        )
    }

    private fun getSelectedClassId(): Int? {
        // Reads the last selected class saved under this preference key. The result is null when
        // none was saved.
        val lastSelectedClass: LoginUserDataSelectModel? = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_class"
        )
        return lastSelectedClass?.id
    }


}
