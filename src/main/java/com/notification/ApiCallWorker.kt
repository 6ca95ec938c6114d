/*
 * Runs as a WorkManager task that sends a GET request to the url given in its input data and logs
 * only the response code. The result maps to success, permanent failure or retry.
 */
package com.notification

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import okhttp3.OkHttpClient
import okhttp3.Request

class ApiCallWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object{
        private const val TAG = "ApiCallWorker"
    }
    override fun doWork(): Result {
        val url = inputData.getString("url")
        Log.d(TAG, "url: $url")
        if (url.isNullOrEmpty()) {
            Log.e(TAG, "URL is null or empty")
            // The input data stays the same between runs, so a missing url fails permanently
            // instead of retrying.
            return Result.failure()
        }

        return try {
            val client = OkHttpClient()
            val request: Request = Request.Builder().url(url).build()
            // The body is never read. use closes the response, and any HTTP status, including
            // error codes, counts as success.
            client.newCall(request).execute().use { response ->
                Log.d(TAG, "response.code: ${response.code}")
            }
            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "Error making API call", e)
            // Any exception, such as a network error or an unparsable url, asks WorkManager to run
            // the task again later.
            Result.retry()
        }
    }
}
