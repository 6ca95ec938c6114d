/*
 * Retrofit interface that downloads a file from a per-call URL, streaming the raw body rather than
 * buffering it.
 */
package com.pelvivik.network;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import retrofit2.Call;

public interface FileDownloadService {
    @Streaming
    @GET  // Use GET method for downloading files
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);
}
