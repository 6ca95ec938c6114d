/*
 * Runs a profile update as a WorkManager job. doWork runs on a worker thread, starts the request
 * through LoginNetworkManager, blocks on a one-count latch until a callback releases it, and
 * returns the Result the callback stored.
 */
package com.login.activity

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.helper.callback.Response
import com.login.model.LibLoginModelLoginUser
import com.login.util.LoginNetworkManager
import com.login.util.LoginUtil
import java.util.concurrent.CountDownLatch

class UpdateProfileWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val userDetail = LoginUtil.getUserDetail()
        val latch = CountDownLatch(1)
        // The callback sets this before releasing the latch, so the value read after await is the
        // callback's outcome.
        var workerResult = Result.failure()
        val callback: Response.Callback<LibLoginModelLoginUser> = object : Response.Callback<LibLoginModelLoginUser> {
            override fun onSuccess(data: LibLoginModelLoginUser) {
                workerResult = Result.success()
                latch.countDown()
            }
            override fun onFailure(e: Exception) {
                workerResult = Result.failure()
                latch.countDown()
            }
        }

        try {
            LoginNetworkManager.requestUpdateProfile(applicationContext, userDetail, null, "host_login_state",false, callback)
            latch.await() // Wait until the network call completes
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception thrown by the request call or by an interrupted await also ends the job
            // as failure.
            return Result.failure()
        }
        return workerResult
    }
}
