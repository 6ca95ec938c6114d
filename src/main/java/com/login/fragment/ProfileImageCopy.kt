/*
 * Copies the picked image from uriFilePath to uri's path, then shows uri in the fragment's
 * ivProfilePic on the UI thread, skipped when detached.
 */
package com.login.fragment

import android.net.Uri

import com.config.R
import com.login.util.LoginUtil

fun copyProfileImage(
    fragment: LoginUserDataFragment,
    uriFilePath: String,
    uri: Uri,
)
{
    fragment.copyFile(
        uriFilePath,
        uri.path!!
    )
    fragment.activity?.runOnUiThread {
        LoginUtil.loadUserImage(
            uri.toString(),
            fragment.ivProfilePic,
            R.drawable.lib_login_ic_profile_thumbnail, false
        )
    }
}
