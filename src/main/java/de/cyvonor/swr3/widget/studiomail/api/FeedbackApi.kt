/*
 * Turns a MessageForm into multipart parts and posts it through the studio mail service under the
 * app's registration id. The outcome reaches the caller through the success or error callback, and
 * sending stops early when the app is not registered.
 */
package de.cyvonor.swr3.widget.studiomail.api

import de.cyvonor.swr3.ccc.api.SwrServiceProvider
import de.cyvonor.swr3.register.AppRegisterStorage
import de.cyvonor.swr3.widget.studiomail.MessageForm
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap
import javax.inject.Inject

class FeedbackApi @Inject constructor(
        private val appRegisterStorage: AppRegisterStorage,
        swrServiceProvider: SwrServiceProvider,
) {

	private val studioMailService: StudioMailService = swrServiceProvider.studioMailService

	fun sendFeedback(
			messageForm: MessageForm,
			onSuccess: () -> Unit,
			onError: (Throwable?) -> Unit
	) {
		// Neither callback runs in this case.
		if (appRegisterStorage.isNotRegistered)
			return

		// Null fields are left out, and the address is sent under the key city.
		val map = HashMap<String, RequestBody>()
		messageForm.name?.toRequestBody()?.let { map["name"] = it }
		messageForm.message?.toRequestBody()?.let { map["message"] = it }
		messageForm.address?.toRequestBody()?.let { map["city"] = it }
		messageForm.phone?.toRequestBody()?.let { map["phone"] = it }
		messageForm.mail?.toRequestBody()?.let { map["email"] = it }

		val callBack = object : Callback<FeedbackApiResponse> {
			override fun onResponse(call: Call<FeedbackApiResponse>, response: Response<FeedbackApiResponse>) {
				// A 2xx status with an empty body still counts as an error, which is reported
				// without a throwable.
				if (response.isSuccessful && response.body() != null)
					onSuccess.invoke()
				else
					onError.invoke(null)
			}

			override fun onFailure(call: Call<FeedbackApiResponse>, t: Throwable) {
				Timber.e(t, call.toString())
				onError.invoke(t)
			}
		}
		// With a file but no mimeType the inner let yields null, so the elvis branch sends only
		// the text fields, without an attachment.
		messageForm.file?.let { file ->
			messageForm.mimeType?.let { mimeType ->
				studioMailService.postFeedback(
						appRegisterStorage.appId,
						map,
						MultipartBody.Part.createFormData("file", file.name,
								file.asRequestBody(mimeType.toMediaType()))
				).enqueue(callBack)
			}
		} ?: run {
			studioMailService.postFeedback(appRegisterStorage.appId, map).enqueue(callBack)
		}
	}


}
