/*
 * Collects studio message input and decides whether it may be sent. file and mimeType are set or
 * cleared only together, and from restores just the contact fields from JSON.
 */
package de.cyvonor.swr3.widget.studiomail

import android.util.Patterns
import com.google.gson.Gson
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.register.impl.StationName
import java.io.File

class MessageForm {

	var name : String? = null
	var mail : String? = null
	var message : String? = null
	var phone : String? = null
	var address : String? = null
	var file: File? = null
		private set
	var mimeType: String? = null
		private set
	var termsOfUseAgreed : Boolean = false

	/**
	 * condition for allowing a valid state for sending a message
	 */
	fun isValid() : Boolean {
		// Name needs two or more characters, and mail must match Android's email pattern. Either
		// non-blank text or an attached file counts as content.
		return !name.isNullOrEmpty()
				&& name!!.length > 1
				&& !mail.isNullOrBlank()
				&& Patterns.EMAIL_ADDRESS.matcher(mail).matches()
				&& (!message.isNullOrBlank() || file != null)
				&& termsOfUseAgreed
				&& validateByStation()
	}

	fun validateByStation(): Boolean {
		// Only the DAS_DING station also requires a phone of three or more characters and an
		// address of two or more; every other station passes.
		return if (TboApplication.instance.stationName == StationName.DAS_DING.idValue)
			(!phone.isNullOrEmpty() && phone!!.length >= 3 &&
					!address.isNullOrEmpty() && address!!.length >= 2)
		else true
	}

	fun setFile(file: File, mimeType: String) {
		this.file = file
		this.mimeType = mimeType
	}

	fun removeFile() {
		file = null
		mimeType = null
	}

	companion object {

		@JvmStatic
		fun from(json: String) : MessageForm {
			// Message, file and terms agreement are not copied, so they start unset; if Gson
			// returns null, the result is a blank form.
			val messageForm = Gson().fromJson(json, MessageForm::class.java)
			return MessageForm().also {
				if (messageForm != null) {
					it.name = messageForm.name
					it.mail = messageForm.mail
					it.phone = messageForm.phone
					it.address = messageForm.address
				}
			}
		}
	}
}
