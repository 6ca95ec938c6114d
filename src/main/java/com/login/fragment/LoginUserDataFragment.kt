/*
 * Shows and edits a signed-in user's profile: class and stream, board, state and city, date of
 * birth, gender, photo and a second contact (email or phone). Once the view exists it binds the
 * widgets, loads profile metadata, may look up the location by IP, then fetches the selectable
 * lists. It resolves the current selections in a fixed order: server profile into preferences,
 * preferences into fields, pre-select metadata, IP location, then the text fields. Each selection
 * lives both in a selectedX field and in a preference under a lib_login_metadata_data_* key. Any
 * change reported to the registered preference listener sets a flag, and that flag decides whether
 * Save or Cancel uploads the profile or only closes the activity.
 */
package com.login.fragment

import android.app.DatePickerDialog
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.config.R
import com.config.util.BaseExtension.Companion.toIntList
import com.config.util.ConfigNetworkApiKt
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.activity.LibLoginUserDataActivity
import com.login.listeners.LibLoginVerifyOTPCallback
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LibLoginModelLoginUser
import com.login.model.LibLoginMetadataPreSelect
import com.login.model.LoginRequestStatus
import com.login.model.LoginUserDataSelectModel
import com.login.model.LoginUserDataSelectModelServer
import com.login.prime.LibPrimeBaseUtil
import com.login.util.LibLoginUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginUtil
import com.payment.util.ResultCallback
import com.payment.util.UserDataSelectListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Listens to its own selector views for clicks and to LoginSharedPrefUtil's preferences for
 * changes. It must be shown inside a LibLoginUserDataActivity for the second-contact and
 * verify-phone actions to do anything.
 */
class LoginUserDataFragment : Fragment(), View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private lateinit var etSecond: EditText
    private lateinit var etDob: EditText
    private lateinit var etName: EditText
    internal lateinit var ivProfilePic: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var etClass: EditText
    private lateinit var etStream: EditText
    private lateinit var etBoard: EditText
    private lateinit var etState: EditText
    private lateinit var etCity: EditText
    private lateinit var rlStream: RelativeLayout
    private lateinit var rlClass: RelativeLayout
    private lateinit var rlState: RelativeLayout
    private lateinit var rlBoard: RelativeLayout
    private lateinit var rlSecond: RelativeLayout
    private lateinit var llSelectOtherStreamDataView: LinearLayout
    private lateinit var llSelectPhotoView: LinearLayout
    private lateinit var llSelectDOBGenderView: LinearLayout
    private lateinit var llSelectSaveView: LinearLayout
    private lateinit var llLoading: LinearLayout
    private lateinit var nsvMainContainer: NestedScrollView
    private lateinit var maleButton: ToggleButton
    private lateinit var femaleButton: ToggleButton
    private lateinit var cbAccept: CheckBox
    private lateinit var cvCancel: CardView
    private lateinit var cvVerifyPhoneNumber: CardView
    /**
     * Current picks for each selector, or null when nothing is chosen. They are filled from
     * preferences in initData and are changed by the popups, the pre-select metadata and the IP
     * location lookup.
     */
    private var selectedClass: LoginUserDataSelectModel? = null
    private var selectedStream: LoginUserDataSelectModel? = null
    private var selectedBoard: LoginUserDataSelectModel? = null
    private var selectedCity: LoginUserDataSelectModel? = null
    private var selectedState: LoginUserDataSelectModel? = null
    private var selectedDate: String? = null
    /**
     * Form level read from the fragment arguments. 1 shows a short class-only form and 2 shows the
     * full form. handleProfileEditUserDataLevel changes no views for any other value.
     */
    private var STATUS_CODE_PROFILE_EDIT = 1
    /**
     * Only used inside the date dialog callback, to build the yyyy-MM-dd string.
     */
    private var builder: StringBuilder? = null
    /**
     * Local copy of the last cropped photo. It is set in handleCropResult and sent to the server
     * by syncDataServer, or an empty string is sent when it is still null.
     */
    private var uriImage: Uri? = null
    private lateinit var view: View
    /**
     * Set by any preference change after registration and by a new photo crop. syncDataServer
     * skips the upload and just finishes the activity while this is false.
     */
    private var isSharedPreferenceChanged = false
    /**
     * Assigned only when fetchBasicProfileData succeeds. The selection handlers read it, and
     * reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var userDataSelectModelServer: LoginUserDataSelectModelServer
    private lateinit var cropImage: ActivityResultLauncher<CropImageContractOptions>
    /**
     * Set by updatePhoneOrEmailView. When true, the second field collects an email through the
     * Google drop-in; when false, it collects a phone number.
     */
    private var isUserLoginMobileOtp = false
    /**
     * Both flags stay true until the metadata request succeeds and replaces them with the
     * LibLoginUtil values.
     */
    private var isClassStreamEnable = true
    private var isBoardEnable = true
    /**
     * Null until fetchMetaDataServer succeeds. It supplies the IP lookup URL, the pre-select
     * metadata and the allowed class ids.
     */
    private var libLoginProfileMetadata: LIBLoginProfileMetadata? = null

    /**
     * Second stage of loading. On success it hides the loading overlay, shows the form and
     * prepares the lists. The five calls that follow must keep their order. syncDataWithPref
     * writes server values into preferences, and initData then reads them into fields. Pre-select
     * and IP location only fill what is still unset, and updateUIData finally copies titles into
     * the text fields.
     */
    private fun fetchBasicProfileData() {
        val loginNetworkCallback: LoginNetworkCallback<LoginUserDataSelectModelServer> =
            object : LoginNetworkCallback<LoginUserDataSelectModelServer> {
                override fun onSuccess(result: LoginUserDataSelectModelServer) {
                    llLoading.visibility = View.GONE
                    nsvMainContainer.visibility = View.VISIBLE
                    userDataSelectModelServer = result
                    // With version 2 metadata the second-contact row is hidden entirely.
                    if (LoginSharedPrefUtil.isLibLoginMetadataVersion2()) {
                        rlSecond.visibility = View.GONE
                    }
                    // Lists are sorted by title so the popups show them alphabetically. Lists of
                    // size 0 or 1 are left as they are.
                    if (userDataSelectModelServer.states.size > 1) {
                        userDataSelectModelServer.states.sortBy { it.title }
                    }
                    if (userDataSelectModelServer.class_exams.size > 1) {
                        userDataSelectModelServer.class_exams.sortBy { it.title }
                    }
                    if (userDataSelectModelServer.boards.size > 1) {
                        userDataSelectModelServer.boards.sortBy { it.title }
                    }
                    if (userDataSelectModelServer.cities.size > 1) {
                        userDataSelectModelServer.cities.sortBy { it.title }
                    }
                    syncDataWithPref()
                    initData()
                    syncDataPreSelect()
                    initLocationByIP()
                    updateUIData()
                }
            }
        LoginNetworkHelper.getInstance().fetchUserSelectionData(loginNetworkCallback)
    }

    /**
     * Starts the IP location request on a background coroutine when the metadata has a lookup URL.
     * With no metadata or no URL, the callback runs directly so that fetchBasicProfileData still
     * happens. The callback is otherwise handed to FetchLocationByIpCallback.
     */
    private fun fetchLocationByIP(callback: (() -> Unit)? = null) {
        val ipLocationCallback = FetchLocationByIpCallback(callback)
        val profileMetadata = libLoginProfileMetadata
        if (profileMetadata != null) {
            val url = profileMetadata.url_location_ip_base
            if (url != null) {
                GlobalScope.launch(Dispatchers.Default) {
                    // The activity is checked when the coroutine runs. If the fragment has been
                    // detached by then, no request is made.
                    activity?.let {
                        ConfigNetworkApiKt.getInstance().callIPLocationAPI(
                            it,
                            url,
                            ipLocationCallback
                        )
                    }
                }
            } else {
                callback?.invoke()
            }
        } else {
            callback?.invoke()
        }
    }

    /**
     * First stage of loading, started from onViewCreated. It asks for the request status of
     * "host_login_otp", then reads the stored profile metadata and the class/stream and board
     * switches before fetching the selection lists.
     */
    private fun fetchMetaDataServer() {
        LoginNetworkManager.getLoginRequestStatus(
            activity,
            "host_login_otp",
            object : Response.Callback<LoginRequestStatus> {
                override fun onSuccess(result: LoginRequestStatus) {
                    if (activity != null) {
                        libLoginProfileMetadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(
                            activity
                        )
                        isClassStreamEnable = LibLoginUtil.isClassStreamEnable(activity!!)
                        isBoardEnable = LibLoginUtil.isBoardEnable(activity!!)
                    }
                    // The IP lookup runs first only when it has not been stored yet, and the list
                    // fetch waits for it through the callback.
                    if (isLocationByIP) {
                        fetchLocationByIP { fetchBasicProfileData() }
                    } else {
                        fetchBasicProfileData()
                    }
                }

                // Without this data the form cannot work, so the user sees a toast and the hosting
                // activity closes.
                override fun onFailure(error: Exception) {
                    if (activity != null) {
                        BaseUtil.showToastCentre(
                            activity!!,
                            "Error, Please try again"
                        )
                        activity?.finish()
                    }
                }
            })
    }

    private fun handleBoardUIEnable() {
        if (!isBoardEnable) {
            rlBoard.visibility = View.GONE
        }
    }

    /**
     * Recomputes the class-dependent rows. With no class chosen in form level 1, the other-data
     * section stays hidden. Once a class exists, the section is shown, and the stream row is
     * visible only if some entries list that class as parent. For example, class id 5 shows the
     * stream row only when an entry with parent_id 5 exists. The phone or email row is refreshed
     * every time.
     */
    private fun handleClassSelection() {
        if (selectedClass == null) {
            if (STATUS_CODE_PROFILE_EDIT == 1) {
                llSelectOtherStreamDataView.visibility = View.GONE
            }
        } else {
            if (isClassStreamEnable) {
                val filterClassExams = userDataSelectModelServer.class_exams
                    .filter { model -> model.parent_id == selectedClass?.id }
                rlStream.visibility = if (filterClassExams.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            llSelectOtherStreamDataView.visibility = View.VISIBLE
        }
        updatePhoneOrEmailView()
    }

    /**
     * When the class/stream switch is off, the other fields are shown at once because no class
     * pick will ever reveal them.
     */
    private fun handleClassStreamUIEnable() {
        if (!isClassStreamEnable) {
            llSelectOtherStreamDataView.visibility = View.VISIBLE
            rlClass.visibility = View.GONE
            rlStream.visibility = View.GONE
        }
    }

    /**
     * Level 1 shows only the title and the class selector. Level 2 shows every section but keeps
     * the stream row hidden until handleClassSelection finds streams for the chosen class.
     */
    private fun handleProfileEditUserDataLevel() {
        when (STATUS_CODE_PROFILE_EDIT) {
            1 -> {
                tvTitle.visibility = View.VISIBLE
                llSelectOtherStreamDataView.visibility = View.GONE
                llSelectPhotoView.visibility = View.GONE
                llSelectDOBGenderView.visibility = View.GONE
                llSelectSaveView.visibility = View.GONE
                cvCancel.visibility = View.GONE
            }
            2 -> {
                tvTitle.visibility = View.GONE
                llSelectOtherStreamDataView.visibility = View.VISIBLE
                llSelectPhotoView.visibility = View.VISIBLE
                llSelectDOBGenderView.visibility = View.VISIBLE
                llSelectSaveView.visibility = View.VISIBLE
                rlStream.visibility = View.GONE
            }
        }
    }

    /**
     * Collects the second contact through the activity's drop-in UI: a phone number for non-OTP
     * logins, an email for mobile OTP logins. A result is shown in the field and stored under
     * "userEmail" or "userPhoneVerified" to match. Failures are ignored.
     */
    private fun handleSecondOptionClick() {
        val resultCallback = object : ResultCallback<String> {
            override fun onSuccessCallback(contact: String) {
                etSecond.setText(contact)
                LoginSharedPrefUtil.setString(
                    if (isUserLoginMobileOtp) "userEmail" else "userPhoneVerified",
                    contact
                )
                updateVerifyPhoneButtonVisibility()
            }

            override fun onFailureCallback(error: java.lang.Exception) {
            }
        }
        // Nothing happens when the hosting activity is a different type or has no loginAuthUtil.
        if (activity is LibLoginUserDataActivity) {
            if (!isUserLoginMobileOtp) {
                val loginUserDataActivity = activity as LibLoginUserDataActivity
                if (loginUserDataActivity.loginAuthUtil != null) loginUserDataActivity.loginAuthUtil!!
                    .openDropInUIPhoneNumber(resultCallback)
            } else {
                val loginUserDataActivity = activity as LibLoginUserDataActivity
                if (loginUserDataActivity.loginAuthUtil != null) loginUserDataActivity.loginAuthUtil!!
                    .openDropInUiGoogle(resultCallback)
            }
        }
    }

    /**
     * Boards are offered unfiltered. The chosen model, or null, replaces selectedBoard.
     */
    private fun handleSelectionBoard() {
        openSelectionPopup(
            userDataSelectModelServer.boards,
            "lib_login_metadata_data_board",
            UserDataSelectListener { model -> selectedBoard = model })
    }

    /**
     * Cities depend on the state: only entries whose parent_id equals the selected state's id are
     * offered, so a state is required first.
     */
    private fun handleSelectionCity() {
        if (selectedState == null) {
            BaseUtil.showToastCentre(activity, "Please select the state first")
            return
        }
        openSelectionPopup(
            userDataSelectModelServer.cities
                .filter { model -> model.parent_id == selectedState!!.id },
            "lib_login_metadata_data_city",
            UserDataSelectListener { model -> selectedCity = model })
    }

    /**
     * Offers only top-level classes, meaning entries with parent_id 1. When selection_class_ids is
     * set, only ids in its parsed list are kept; null or empty allows every top-level class.
     */
    private fun handleSelectionClass() {
        openSelectionPopup(
            userDataSelectModelServer.class_exams
                .filter { model -> model.parent_id == 1 }
                .filter { model ->
                    libLoginProfileMetadata?.pre_select_metadata?.selection_class_ids == null ||
                            TextUtils.isEmpty(
                                libLoginProfileMetadata?.pre_select_metadata?.selection_class_ids
                            ) || model.id in libLoginProfileMetadata?.pre_select_metadata?.selection_class_ids!!.toIntList()
                },
            "lib_login_metadata_data_class",
            UserDataSelectListener { model ->
                if (model != null) {
                    // Picking a different class clears the stream in the field, the text box and
                    // its preference, because the old stream belongs to the old class. Re-picking
                    // the same class keeps it.
                    if (selectedClass != null) {
                        if (selectedClass!!.id != model.id) {
                            selectedStream = null
                            etStream.setText("")
                            LoginSharedPrefUtil.setString(
                                "lib_login_metadata_data_stream",
                                null
                            )
                        }
                    }
                    selectedClass = model
                    // Save becomes available once a class is chosen, even in form level 1.
                    llSelectSaveView.visibility = View.VISIBLE
                    handleClassSelection()
                }
            })
    }

    private fun handleSelectionState() {
        openSelectionPopup(
            userDataSelectModelServer.states,
            "lib_login_metadata_data_state",
            UserDataSelectListener { model ->
                if (model != null) {
                    // A different state clears the city, since cities are filtered by their parent
                    // state.
                    if (selectedState != null) {
                        if (selectedState!!.id != model.id) {
                            selectedCity = null
                            etCity.setText("")
                            LoginSharedPrefUtil.setString(
                                "lib_login_metadata_data_city",
                                null
                            )
                        }
                    }
                    selectedState = model
                }
            })
    }

    /**
     * Streams are the entries whose parent_id is the selected class id. Nothing opens when no
     * class is chosen.
     */
    private fun handleSelectionStream() {
        val selectedClass = selectedClass
        if (selectedClass != null) {
            val filterStream = userDataSelectModelServer.class_exams
                .filter { model -> model.parent_id == selectedClass.id }
            val selectionClassIds = libLoginProfileMetadata?.pre_select_metadata?.selection_class_ids
            if (selectionClassIds != null && !TextUtils.isEmpty(selectionClassIds)) {
                val ids = selectionClassIds.toIntList()
                // The filtered result is not used; all streams of the class are offered.
                filterStream.filter { model -> model.id in ids }
            }
            openSelectionPopup(
                filterStream,
                "lib_login_metadata_data_stream",
                UserDataSelectListener { model -> selectedStream = model })
        }
    }

    /**
     * Opens the OTP bottom sheet from the hosting activity. Only a successful completion hides the
     * verify button and the second field; a failed one leaves them as they are.
     */
    private fun handleVerifyPhoneNumber() {
        if (activity is LibLoginUserDataActivity) {
            val loginUserDataActivity = activity as LibLoginUserDataActivity
            if (loginUserDataActivity.libLoginUIUtil != null) {
                loginUserDataActivity.libLoginUIUtil!!
                    .handleBottomSheetVerifyOtp(object : LibLoginVerifyOTPCallback {
                        override fun onComplete(isCompleteSuccess: Boolean) {
                            if (isCompleteSuccess) {
                                cvVerifyPhoneNumber.visibility = View.GONE
                                etSecond.visibility = View.GONE
                            }
                        }
                    })
            }
        }
    }

    /**
     * Loads all five selections from preferences. It runs after syncDataWithPref, so values just
     * copied from the server profile are included.
     */
    private fun initData() {
        selectedClass = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_class"
        )
        selectedStream = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_stream"
        )
        selectedState = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_state"
        )
        selectedCity = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_city"
        )
        selectedBoard = LoginSharedPrefUtil.getLoginUserDataSelectModel(
            activity,
            "lib_login_metadata_data_board"
        )
    }

    /**
     * Fills state and city from the stored IP location once, and only while no city is chosen. The
     * region name is mapped to "Delhi" when it is the long capital-territory name so that it
     * matches state titles. The state is matched by title ignoring case, and the city is matched
     * among that state's cities.
     */
    private fun initLocationByIP() {
        if (!LoginSharedPrefUtil.isLocationByIP() && selectedCity == null) {
            val model = LoginSharedPrefUtil.getDataProfileMetadataIP()
            if (model != null) {
                val regionName = if (model.regionName.equals(
                        "National Capital Territory of Delhi",
                        ignoreCase = true
                    )
                ) {
                    "Delhi"
                } else {
                    model.regionName
                }
                if (selectedState == null) {
                    val state = userDataSelectModelServer.states.firstOrNull { model1 ->
                        model1.title.equals(
                            regionName, ignoreCase = true
                        )
                    }
                    if (state != null) {
                        selectedState = state
                        LoginSharedPrefUtil.setLoginUserDataSelectModel(
                            "lib_login_metadata_data_state", state
                        )
                    }
                }
                // A state already chosen that differs from the IP region makes this return before
                // the done flag is set. In that case the lookup is tried again on the next load.
                if (selectedState != null) {
                    if (!selectedState!!.title.equals(regionName, ignoreCase = true)) {
                        return
                    }
                    val city = userDataSelectModelServer.cities
                        .filter { model1 -> model1.parent_id == selectedState!!.id }
                        .firstOrNull {
                            it.title.equals(model.city, ignoreCase = true)
                        }
                    if (city != null) {
                        selectedCity = city
                        LoginSharedPrefUtil.setLoginUserDataSelectModel(
                            "lib_login_metadata_data_city",
                            city
                        )
                    }
                }
                // Marks the IP fill as done even when no state or city title matched.
                LoginSharedPrefUtil.setLocationByIP(true)
            }
        }
    }

    /**
     * Fills the parts that do not need the server lists. The name field is hidden when the SDK
     * already knows a name. DOB comes from the preference written by openDateDialog. Gender
     * defaults to 1, which is male. Setting the toggles runs their change listeners, which write
     * the gender preference again.
     */
    private fun initPrefDataWithUI() {
        if (!TextUtils.isEmpty(LoginSdk.getInstance().userName)) {
            etName.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(LoginSdk.getInstance().userImage)) {
            LoginUtil.loadUserImage(
                LoginSdk.getInstance().userImage,
                ivProfilePic,
                R.drawable.lib_login_ic_profile_thumbnail,
                false
            )
        }
        etDob.setText(LoginSharedPrefUtil.getString("user_date_of_birth"))
        if (LoginSharedPrefUtil.getIntDef(
                "user_gender",
                1
            ) == 1
        ) {
            maleButton.isChecked = true
            femaleButton.isChecked = false
        } else {
            maleButton.isChecked = false
            femaleButton.isChecked = true
        }
    }

    /**
     * True only when the metadata has a non-empty IP lookup URL and no IP result is stored yet, so
     * the lookup is done at most until a result is saved.
     */
    private val isLocationByIP: Boolean
        get() = libLoginProfileMetadata?.url_location_ip_base != null && !TextUtils.isEmpty(
            libLoginProfileMetadata?.url_location_ip_base
        ) && LoginSharedPrefUtil.getDataProfileMetadataIP() == null

    /**
     * Handles the cropper result. On success it creates an empty .jpg in the app's external files
     * directory, named after the current time in milliseconds. It points uriImage at that file and
     * marks the profile as changed. The cropped file is then copied in on a background coroutine,
     * and the image view is updated on the main thread afterwards.
     */
    private fun handleCropResult(result: CropImageView.CropResult?) {
        if (activity != null) {
            if (result?.isSuccessful == true) {
                val uri = result.getUriFilePath(activity!!)
                if (activity != null) {
                    val mediaStorageDir = activity!!.getExternalFilesDir("")
                    if (mediaStorageDir != null && !mediaStorageDir.exists()) {
                        mediaStorageDir.mkdir()
                    }
                    val imageFile = File(
                        mediaStorageDir,
                        System.currentTimeMillis().toString() + ".jpg"
                    )
                    if (!imageFile.exists()) {
                        imageFile.createNewFile()
                    }
                    uriImage = Uri.fromFile(imageFile)
                }
                // uriImage is re-read here because the branch above only sets it when the activity
                // is attached.
                val imageUri = uriImage
                if (imageUri != null) {
                    isSharedPreferenceChanged = true
                    GlobalScope.launch(Dispatchers.Default) {
                        // Copies the cropped image into the app's file and shows it
                        if (uri != null) {
                            copyFile(uri, imageUri.path ?: "")
                        }
                        withContext(Dispatchers.Main) {
                            ivProfilePic.setImageURI(imageUri)
                        }
                    }
                }
            } else {
                result?.error
            }
        }
    }

    /**
     * Saving requires the terms checkbox. A typed name is stored before the upload so that the
     * user detail built in syncDataServer can include it.
     */
    private fun saveData() {
        if (!cbAccept.isChecked) {
            if (activity != null) {
                val errorMessage =
                    getString(R.string.login_please_accept_the_terms_and_privacy_policy)
                LibLoginUtil.showErrorMessage(errorMessage, activity!!)
            }
            return
        }
        if (!TextUtils.isEmpty(etName.text)) {
            LoginSharedPrefUtil.setString(
                "userName",
                etName.text.toString()
            )
        }
        syncDataServer(true)
    }

    /**
     * Looks up the item with the given id and, if found, stores it under preferenceName and passes
     * it to the callback. An id of 0 or less, or one missing from data, changes nothing.
     */
    private fun <T : LoginUserDataSelectModel> selectItemById(
        id: Int,
        data: List<T>,
        preferenceName: String,
        callback: (LoginUserDataSelectModel) -> Unit
    ) {
        if (id > 0) {
            val item = data.firstOrNull { model ->
                model.id == id
            }

            if (item != null) {
                LoginSharedPrefUtil.setLoginUserDataSelectModel(preferenceName, item)
                callback.invoke(item)
            }
        }
    }

    /**
     * Applies the server's pre-set ids for class, board and state. Each is applied only when that
     * selection is still empty. Choosing a class also refreshes the class-dependent rows.
     */
    private fun selectPreSetData(it: LibLoginMetadataPreSelect) {
        selectData(
            selectedClass,
            it.class_id,
            userDataSelectModelServer.class_exams,
            "lib_login_metadata_data_class",
            rlClass,
            it.type_selection
        ) { model: LoginUserDataSelectModel ->
            selectedClass = model
            handleClassSelection()
        }
        selectData(
            selectedBoard,
            it.board_id,
            userDataSelectModelServer.boards,
            "lib_login_metadata_data_board",
            rlBoard,
            it.type_selection
        ) { model: LoginUserDataSelectModel ->
            selectedBoard = model
        }
        selectData(
            selectedState,
            it.state_id,
            userDataSelectModelServer.states,
            "lib_login_metadata_data_state",
            rlState,
            it.type_selection
        ) { model: LoginUserDataSelectModel ->
            selectedState = model
        }
    }

    /**
     * Selects the pre-set id only when nothing is selected yet. Afterwards, if the id is positive,
     * a selection exists (old or new) and typeSelection is 2, the row is hidden so the value
     * cannot be changed. For example, with class_id 7, type 2 and item 7 present, the class is set
     * and rlClass disappears. With id 0 the row always stays.
     */
    private fun <T : LoginUserDataSelectModel> selectData(
        selectModel: LoginUserDataSelectModel?,
        id: Int,
        data: List<T>,
        preferenceName: String,
        view: View,
        typeSelection: Int,
        callback: (LoginUserDataSelectModel) -> Unit
    ) {
        var selectModel = selectModel
        if (selectModel == null) {
            selectItemById(id, data, preferenceName) { model ->
                selectModel = model
                callback.invoke(model)
            }
        }
        if (id > 0) {
            if (selectModel != null) {
                if (typeSelection == 2) {
                    view.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Applies pre-select metadata when it exists and shows Save. The class row and board row
     * switches are applied afterwards either way, so they override what pre-select showed.
     */
    private fun syncDataPreSelect() {
        if (libLoginProfileMetadata?.pre_select_metadata != null) {
            val preSelectMetadata = libLoginProfileMetadata?.pre_select_metadata
            val ids: List<Int> =
                preSelectMetadata?.selection_class_ids?.toIntList() ?: emptyList()
            llSelectSaveView.visibility = View.VISIBLE
            // With exactly one allowed class id and a positive pre-set class, the class selector's
            // click listener is removed, so the class cannot be changed.
            if (ids.size == 1 && preSelectMetadata!!.class_id > 0) {
                view.findViewById<View>(R.id.login_v_select_class)
                    .setOnClickListener(null)
            }
            selectPreSetData(preSelectMetadata!!)
        }
        handleClassStreamUIEnable()
        handleBoardUIEnable()
    }

    /**
     * Uploads the profile only if something changed. Otherwise it just finishes the activity,
     * whatever goBack is. goBack controls the loading overlay and whether the activity closes
     * after a successful upload. A failure only hides the overlay and leaves the form open.
     */
    private fun syncDataServer(goBack: Boolean) {
        if (!isSharedPreferenceChanged) {
            if (activity != null) {
                activity!!.finish()
            }
            return
        }
        if (goBack) llLoading.visibility = View.VISIBLE
        val user = LoginUtil.getUserDetail()
        val profileCallback = object : Response.Callback<LibLoginModelLoginUser> {
            override fun onSuccess(response: LibLoginModelLoginUser) {
                llLoading.visibility = View.GONE
                updateUIData()
                if (goBack) activity?.finish()
            }

            override fun onFailure(e: Exception) {
                llLoading.visibility = View.GONE
            }
        }
        // The photo is sent as its file URI string, or an empty string when no new photo was
        // cropped.
        val uriImage: String = if (uriImage == null) "" else uriImage.toString()
        if (activity != null) {
            LoginNetworkManager.requestUpdateProfile(
                activity!!.applicationContext,
                user,
                uriImage,
                goBack,
                profileCallback
            )
        }
    }

    /**
     * Copies the server profile into the selection preferences. This happens only when the profile
     * has a class and no non-null class preference exists yet, and the state, city and board
     * copies sit inside the same condition.
     */
    private fun syncDataWithPref() {
        val profileData = LoginSharedPrefUtil.getLoginUserRaw(activity)
        if (profileData != null) {
            if (profileData.classId > 0 &&
                !LoginSharedPrefUtil.containKeyWithNotNullValue("lib_login_metadata_data_class")
            ) {
                llSelectSaveView.visibility = View.VISIBLE
                val filterClass = userDataSelectModelServer.class_exams
                    .filter { model -> model.id == profileData.classId }
                // The profile's classId may name a stream. If the entry's parent is itself in the
                // list, the entry is stored as the stream and the parent as the class. For
                // example, entry 12 with parent_id 5 and entry 5 present gives stream 12 and class
                // 5. If no such parent is found, the entry is stored as the class.
                if (filterClass.isNotEmpty()) {
                    val filterStream = userDataSelectModelServer.class_exams
                        .filter { model -> model.id == filterClass[0].parent_id }
                    if (filterStream.isEmpty()) {
                        LoginSharedPrefUtil.setLoginUserDataSelectModel(
                            "lib_login_metadata_data_class",
                            filterClass[0]
                        )
                    } else {
                        LoginSharedPrefUtil.setLoginUserDataSelectModel(
                            "lib_login_metadata_data_stream",
                            filterClass[0]
                        )
                        LoginSharedPrefUtil.setLoginUserDataSelectModel(
                            "lib_login_metadata_data_class",
                            filterStream[0]
                        )
                    }
                }
                var filterData =
                    userDataSelectModelServer.states.filter { model -> model.id == profileData.stateId }
                if (filterData.isNotEmpty()) {
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_state",
                        filterData[0]
                    )
                }
                filterData =
                    userDataSelectModelServer.cities.filter { model -> model.id == profileData.cityId }
                if (filterData.isNotEmpty()) {
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_city",
                        filterData[0]
                    )
                }
                filterData =
                    userDataSelectModelServer.boards.filter { model -> model.id == profileData.boardId }
                if (filterData.isNotEmpty()) {
                    LoginSharedPrefUtil.setLoginUserDataSelectModel(
                        "lib_login_metadata_data_board",
                        filterData[0]
                    )
                }
            }
        }
    }

    /**
     * Decides what the second field collects and whether it shows. The provider is compared to
     * "mobile_otp" ignoring case. Mobile OTP users are asked for an email unless the SDK has one.
     * Others are asked for a phone number unless it is already verified. A known unverified number
     * is prefilled and may show the verify button.
     */
    private fun updatePhoneOrEmailView() {
        val loginProvider = LoginSharedPrefUtil.getString("login_provider")
        isUserLoginMobileOtp = if (!TextUtils.isEmpty(loginProvider) && loginProvider!!.lowercase(
                Locale.ROOT
            ) == "mobile_otp".lowercase(Locale.ROOT)
        ) {
            true
        } else {
            false
        }
        if (isUserLoginMobileOtp) {
            if (!TextUtils.isEmpty(LoginSdk.getInstance().emailId)) {
                etSecond.visibility = View.GONE
            } else {
                etSecond.visibility = View.VISIBLE
                etSecond.hint = "Email id*"
            }
        } else {
            if (LoginSdk.getInstance().isMobileVerify) {
                etSecond.visibility = View.GONE
            } else {
                etSecond.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(LoginSdk.getUserPhoneNumber(activity))) {
                    etSecond.setText(LoginSdk.getUserPhoneNumber(activity))
                    updateVerifyPhoneButtonVisibility()
                } else {
                    etSecond.hint = "Mobile No*"
                    cvVerifyPhoneNumber.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Stores 1 for male and 2 for female, which are the values initPrefDataWithUI reads back.
     */
    private fun updatePrefForGender(index: Int) {
        LoginSharedPrefUtil.setInt(
            "user_gender", index
        )
    }

    /**
     * Copies the titles of non-null selections into the text fields. A null selection leaves its
     * field as it is; the selection handlers clear the fields themselves. It is called after every
     * popup pick through openSelectionPopup.
     */
    internal fun updateUIData() {
        if (selectedClass != null) {
            etClass.setText(selectedClass!!.title)
        }
        if (selectedStream != null) {
            etStream.setText(selectedStream!!.title)
        }
        if (selectedBoard != null) {
            etBoard.setText(selectedBoard!!.title)
        }
        if (selectedState != null) {
            etState.setText(selectedState!!.title)
        }
        if (selectedCity != null) {
            etCity.setText(selectedCity!!.title)
        }
        handleClassSelection()
    }

    /**
     * Whether the verify button shows is decided by LibLoginUtil from the metadata and the chosen
     * class. Nothing happens until the metadata has loaded.
     */
    private fun updateVerifyPhoneButtonVisibility() {
        if (activity != null) {
            val profileMetadata = libLoginProfileMetadata
            if (profileMetadata != null) {
                LibLoginUtil.updateVerifyPhoneButtonVisibility(
                    activity!!,
                    profileMetadata,
                    selectedClass,
                    cvVerifyPhoneNumber
                )
            }
        }
    }

    /**
     * Copies the file in 1024-byte chunks until read returns 0 or less. An IOException is printed
     * and the copy stops there.
     */
    fun copyFile(sourcePath: String, destinationUriPath: String) {
        try {
            val inFile = File(sourcePath)
            val outFile = File(destinationUriPath)
            val `in` = FileInputStream(inFile)
            val out: OutputStream = FileOutputStream(outFile)
            val buffer = ByteArray(1024)
            var read: Int
            while (`in`.read(buffer).also { read = it } > 0) {
                out.write(buffer, 0, read)
            }
            `in`.close()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the same upload as Save, but without the loading overlay and without waiting for its
     * result, because the activity is finished right afterwards.
     */
    fun handleCancel() {
        syncDataServer(false)
        if (activity != null) activity!!.finish()
    }

    /**
     * Maps each clickable view id to its handler. Ids not listed here are ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            val id = v.id
            when (id) {
                R.id.login_v_select_class -> handleSelectionClass()
                R.id.login_v_select_stream -> handleSelectionStream()
                R.id.login_v_select_board -> handleSelectionBoard()
                R.id.login_v_select_state -> handleSelectionState()
                R.id.login_v_select_city -> handleSelectionCity()
                R.id.login_v_select_second -> handleSecondOptionClick()
                R.id.login_v_select_dob -> openDateDialog()
                R.id.lib_login_cv_upload_image -> openImagePicker()
                R.id.lib_login_tv_profile_cancel -> handleCancel()
                R.id.lib_login_tv_profile_save -> saveData()
                R.id.lib_login_cv_profile_verify_number -> handleVerifyPhoneNumber()
            }
        }
    }

    /**
     * Reads the form level from the arguments, defaulting to 1. It registers the crop launcher,
     * which has to happen before the fragment reaches the started state. It also registers the
     * preference listener that onDestroy removes.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = inflater.inflate(R.layout.fragment_login_user_data, container, false)
        val bundle = arguments
        if (bundle != null) {
            STATUS_CODE_PROFILE_EDIT = bundle.getInt(
                "status_code_profile_edit_user_data",
                1
            )
        }
        register()
        LoginSharedPrefUtil.registerOnSharedPreferenceChangeListener(this)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        LoginSharedPrefUtil.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Any key counts as a change, including the gender and DOB preferences the form writes itself.
     */
    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        isSharedPreferenceChanged = true
    }

    /**
     * Binds the views, shows the loading overlay, wires the click handlers and sets up the gender
     * pair. It then applies the form level and the locally known values before starting the
     * network loading chain.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etClass = view.findViewById(R.id.login_et_select_class)
        etStream = view.findViewById(R.id.login_et_select_stream)
        etBoard = view.findViewById(R.id.login_et_select_board)
        etState = view.findViewById(R.id.login_et_select_state)
        etCity = view.findViewById(R.id.login_et_select_city)
        etDob = view.findViewById(R.id.login_et_select_dob)
        etSecond = view.findViewById(R.id.login_et_second)
        etName = view.findViewById(R.id.login_et_name)

        rlStream = view.findViewById(R.id.login_rl_select_stream)
        rlClass = view.findViewById(R.id.login_rl_class_select)
        rlBoard = view.findViewById(R.id.login_rl_select_board)
        rlState = view.findViewById(R.id.login_rl_select_state)

        llSelectOtherStreamDataView =
            view.findViewById(R.id.login_ll_select_stream_other)
        llSelectPhotoView = view.findViewById(R.id.login_ll_select_photo)
        llSelectDOBGenderView =
            view.findViewById(R.id.login_ll_select_gender_dob)
        llSelectSaveView = view.findViewById(R.id.login_ll_save)
        cvVerifyPhoneNumber =
            view.findViewById(R.id.lib_login_cv_profile_verify_number)
        cvVerifyPhoneNumber.setOnClickListener(this)
        cvCancel = view.findViewById(R.id.lib_login_cv_profile_cancel)
        tvTitle = view.findViewById(R.id.lib_login_tv_title_select)
        ivProfilePic = view.findViewById(R.id.lib_login_iv_profile)
        nsvMainContainer = view.findViewById(R.id.lib_login_nsv_content)
        rlSecond = view.findViewById(R.id.lib_login_rl_second)
        llLoading = view.findViewById(R.id.progress_layout)
        llLoading.visibility = View.VISIBLE
        view.findViewById<View>(R.id.login_v_select_class).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.login_v_select_stream).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.login_v_select_board).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.login_v_select_state).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.login_v_select_city).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.login_v_select_second).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.login_v_select_dob).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.lib_login_cv_upload_image).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.lib_login_tv_profile_cancel).setOnClickListener(this@LoginUserDataFragment)
        view.findViewById<View>(R.id.lib_login_tv_profile_save).setOnClickListener(this@LoginUserDataFragment)
        maleButton = view.findViewById(R.id.login_tb_male)
        femaleButton = view.findViewById(R.id.login_tb_female)
        // The two toggles act as a pair: checking one unchecks the other. The checked one gets
        // white text and the other the dark title color, and the gender preference is written on
        // each change.
        maleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            femaleButton.isChecked = !isChecked
            var color = Color.WHITE
            if (!isChecked) {
                color = ContextCompat.getColor(
                    activity as AppCompatActivity,
                    R.color.pmt_black_title_2
                )
            }
            maleButton.setTextColor(color)
            updatePrefForGender(if (maleButton.isChecked) 1 else 2)
        }
        femaleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            maleButton.isChecked = !isChecked
            var color = Color.WHITE
            if (!isChecked) {
                color = ContextCompat.getColor(
                    activity as AppCompatActivity,
                    R.color.pmt_black_title_2
                )
            }
            femaleButton.setTextColor(color)
            updatePrefForGender(if (femaleButton.isChecked) 2 else 1)
        }
        cbAccept = view.findViewById(R.id.lib_login_cb_accept)
        if (activity != null) {
            LibLoginUtil.setTermPolicyMessage(cbAccept, activity!!)
        }
        handleProfileEditUserDataLevel()
        initPrefDataWithUI()
        updatePhoneOrEmailView()
        fetchMetaDataServer()
    }

    /**
     * Opens a date picker on today's date and stores the pick as yyyy-MM-dd. The picker's month is
     * 0-based, so 1 is added: month 0 with day 3 gives "-01-" and "03". The value goes to the DOB
     * field and to the user_date_of_birth preference.
     */
    private fun openDateDialog() {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        val datePickerDialog = activity?.let {
            DatePickerDialog(
                it, { view, year, month, dayOfMonth ->
                    builder = StringBuilder()
                    builder!!.append(year).append(
                        String.format(
                            Locale.ENGLISH, "-%02d-", month + 1
                        )
                    ).append(
                        String.format(
                            Locale.ENGLISH, "%02d", dayOfMonth
                        )
                    )
                    selectedDate = builder.toString()
                    etDob.setText(selectedDate)
                    LoginSharedPrefUtil.setString(
                        "user_date_of_birth",
                        selectedDate
                    )
                }, year, month, day
            )
        }
        datePickerDialog?.show()
    }

    /**
     * Lets the user pick from the gallery or camera and crop to a fixed 1:1 square, with the
     * initial crop window inset by 5%. The result arrives in handleCropResult through the launcher
     * from register.
     */
    private fun openImagePicker() {
        cropImage.launch(
            CropImageContractOptions(
                null,
                CropImageOptions(
                    imageSourceIncludeGallery = true,
                    imageSourceIncludeCamera = true,
                    initialCropWindowPaddingRatio = 0.05f,
                    fixAspectRatio = true,
                    aspectRatioX = 1,
                    aspectRatioY = 1
                )
            )
        )
    }

    /**
     * Wraps the caller's listener so that updateUIData runs after every pick, which keeps the text
     * fields in step with the fields. The list and the preference key are passed on to
     * LibPrimeBaseUtil with null as the fourth argument.
     */
    private fun openSelectionPopup(
        data: List<LoginUserDataSelectModel>,
        preferenceName: String,
        userDataSelectListener: UserDataSelectListener
    ) {
        val callbackMain = object : UserDataSelectListener {
            override fun onUserDataSelect(model: LoginUserDataSelectModel?) {
                userDataSelectListener.onUserDataSelect(model)
                updateUIData()
            }
        }
        LibPrimeBaseUtil.getInstance().openSelectionPopup(
            activity, data, preferenceName, null,
            callbackMain
        )
    }

    private fun register() {
        cropImage =
            registerForActivityResult(CropImageContract()) { result ->
                handleCropResult(result)
            }
    }

    companion object {
        /**
         * Creates the fragment with the form level stored under the same key that onCreateView
         * reads, where 1 is the short form and 2 is the full form.
         */
        fun newInstance(statusCode: Int): LoginUserDataFragment {
            val loginUserDataFragment = LoginUserDataFragment()
            val args = Bundle()
            args.putInt(
                "status_code_profile_edit_user_data",
                statusCode
            )
            loginUserDataFragment.arguments = args
            return loginUserDataFragment
        }
    }
}
