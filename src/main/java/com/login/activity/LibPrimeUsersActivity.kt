/*
 * Shows a list of prime members built from data cached by LoginSharedPrefUtil. When a connection
 * exists it first asks LoginNetworkHelper to refresh that cache, then renders whatever is stored,
 * whether the request succeeded or failed. Rendering reads the cached LibPrimeActivatedUsers,
 * rewrites each member's photo URL and date in place, and binds the list to a RecyclerView.
 * Without a connection it renders the cache if one exists, and otherwise closes the screen.
 */
package com.login.activity

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adssdk.PageAdsAppCompactActivity
import com.config.R as AppResources
import com.helper.util.BaseUtil
import com.login.model.LibPrimeActivatedUser
import com.login.model.LibPrimeActivatedUsers
import com.login.prime.LibPrimeUsersCardUIUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginSharedPrefUtil
import com.login.adapter.LibPrimeUsersAdapter

class LibPrimeUsersActivity: PageAdsAppCompactActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.layout.activity_lib_prime_users)

        val mToolBar = supportActionBar
        if (mToolBar != null) {
            mToolBar.title = "Prime Members"
            mToolBar.setDisplayHomeAsUpEnabled(true)
        }

        fetchData()
    }

    private fun fetchData(){

        // Offline with nothing cached is the only case that ends the activity, and initUI is not
        // reached here, so no empty-state view is shown.
        if (!BaseUtil.isConnected(this) && LoginSharedPrefUtil.getLibPrimeActivatedUsers(this) == null){
            BaseUtil.showToastCentre(this,"Error, please try later")
            finish()
        }
        else if (!BaseUtil.isConnected(this) && LoginSharedPrefUtil.getLibPrimeActivatedUsers(this) != null){
            initUI()
        }
        else {
            fetchActivatedPrimeUsers()
        }
    }

    private fun isPhotoUrlValid(item:LibPrimeActivatedUser): Boolean {
        // A null photo_url counts as valid and stays null, while a relative value is prefixed:
        // user_image_path "img/" plus "a.jpg" becomes "img/a.jpg".
        return item.photo_url?.startsWith("http") ?: true
    }

    private fun modifyUserList(data:LibPrimeActivatedUsers){

        for (item in data.member_list){

            if (!isPhotoUrlValid(item)){
                item.photo_url = data.user_image_path + item.photo_url
            }
            // Each item is changed in place before it reaches the adapter, so the adapter receives
            // display-ready date strings.
            item.created_at = BaseUtil.getTimeInReadableFormat(item.created_at,"MMM dd, yyyy")
        }

        setupUserList(data)
    }

    private fun setupUserList(data:LibPrimeActivatedUsers){
        val rvList = findViewById<RecyclerView>(AppResources.id.recyclerView)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = LibPrimeUsersAdapter(data.member_list)
    }


    fun fetchActivatedPrimeUsers() {
        LoginNetworkHelper.getInstance().fetchPrimeUsers(this, object : LoginNetworkCallback<Boolean> {
            // The Boolean result is ignored, and both outcomes call initUI, so the screen shows
            // whatever the cache holds after the request.
            override fun onSuccess(data: Boolean) = initUI()

            override fun onError(error: Exception) {
                super.onError(error)
                initUI()
            }
        })
    }

    fun handleCardUI() {
       LibPrimeUsersCardUIUtil(this,false)
    }

    fun initUI() {
        val data = LoginSharedPrefUtil.getLibPrimeActivatedUsers(this)
        // With no cached data only the no-data view is shown, and the list is never set up.
        if (data == null){
            val noDataAction = {
                BaseUtil.showNoData(findViewById(AppResources.id.ll_no_data), 0)
            }
            noDataAction()
        }
        else{
            findViewById<View>(AppResources.id.lib_login_nsv_content).visibility = View.VISIBLE
            findViewById<View>(AppResources.id.ll_no_data).visibility =  View.GONE

            findViewById<TextView>(AppResources.id.lib_prime_tv_user_prime_list).text = Html.fromHtml("<i><b>Our Latest <font color='#2D81F7'>Prime</font></b> students</i></b>", Html.FROM_HTML_MODE_LEGACY)

            handleCardUI()
            modifyUserList(data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            OnBackPressedCustom()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
