package de.cyvonor.swr3.widget.studiomail.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit interface of the Studio Mail: a multipart form with the text fields and, optionally,
 * one attached file in the part "file".
 */
public interface StudioMailService {

    /**
     * Both overloads post to the same address. This one adds the file as an extra part next to the
     * fields.
     */
    @Multipart
    @POST("v2/feedback/studiomail")
    Call<FeedbackApiResponse> postFeedback(@Query("appId") String appId,
                                           @PartMap Map<String, RequestBody> fields,
                                           @Part MultipartBody.Part file);

    /**
     * For a mail without an attachment, no file part is sent.
     */
    @Multipart
    @POST("v2/feedback/studiomail")
    Call<FeedbackApiResponse> postFeedback(@Query("appId") String appId,
                                           @PartMap Map<String, RequestBody> fields);
}
