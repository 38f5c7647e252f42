package de.cyvonor.swr3.account.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface of the account endpoints.
 */
public interface AccountService {

    /**
     * Resolved against the Retrofit base URL. appId goes in as a query parameter.
     */
    @GET("v2/account/info")
    Call<AccountApiResponse> getAccountInfo(@Query("appId") String appId);

    /**
     * Requests any address, e.g. the return of the login page, to read its response headers.
     */
    @GET
    Call<ResponseBody> getUrl(@Url String url);
}
