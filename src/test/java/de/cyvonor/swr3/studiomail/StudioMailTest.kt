/*
 * Robolectric tests that drive the studio mail form from start to send. Each test opens the
 * navigation activity and fills the form through fillStudioMail. It then attaches either a photo
 * from the gallery or a recorded voice message, taps send, and checks what the local Backend
 * received. BackendRule starts a new Backend before every test, so mails() holds only this test's
 * mail and .single() can expect exactly one. Native graphics mode lets Bitmap.compress produce
 * real JPEG bytes, which are compared byte for byte.
 */
package de.cyvonor.swr3.studiomail

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.latestDialog
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pressDialogButton
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import de.cyvonor.swr3.widget.studiomail.StudioMailFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudioMailTest {
    /**
     * Before each test the rule starts the Backend on a free port and writes its URL into the
     * app's API preferences; tests read what arrived through server.backend.
     */
    @get:Rule
    val server = BackendRule()

    /**
     * Used to resolve the dialog title string that the photo test waits for.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the studio mail from the radio widget's button and fills in the form. */
    private fun NavigationActivity.fillStudioMail(message: String): View {
        // overlay<StudioMailFragment>() waits until the overlay's child is a StudioMailFragment
        // with a view, so requireView does not throw right after the tap.
        onStudioMailButtonClicked()
        val form = overlay<StudioMailFragment>().requireView()
        // These values come back in the photo test's mail fields; the address field arrives under
        // the key "city", not "address".
        form.findViewById<EditText>(R.id.studio_mail_name_editText).setText("Hörerin")
        form.findViewById<EditText>(R.id.studio_mail_email_editText).setText("hoererin@example.org")
        form.findViewById<EditText>(R.id.studio_mail_phone_editText).setText("0721 1234")
        form.findViewById<EditText>(R.id.studio_mail_address_editText).setText("Karlsruhe")
        form.findViewById<EditText>(R.id.studio_mail_message_editText).setText(message)
        // Both tests send with the agreement switch turned on.
        form.findViewById<CompoundButton>(R.id.studio_mail_agreement_switch).isChecked = true
        return form
    }

    @Test
    fun theFormIsSentWithAPhotoFromTheGallery() {
        val activity = startNavigation().get()
        val form = activity.fillStudioMail("Grüße ins Studio")
        // The camera card opens a dialog, and its neutral button must lead to the photo picker:
        // the next assertion checks that the started intent is ACTION_PICK_IMAGES.
        form.findViewById<View>(R.id.studio_mail_camera_card).performClick()
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL)
        // The started intent is kept so receiveResult can answer that same request.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.action)
        // The picker hands back a photo that its content provider serves.
        val photo = ByteArrayOutputStream().also {
            // A 4×4 bitmap encoded as JPEG at quality 90; these exact bytes must reach the Backend
            // unchanged.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val picked = Uri.parse("content://picker/photo/1")
        // After this, opening an input stream on the picked URI through the content resolver
        // yields the JPEG bytes.
        shadowOf(activity.contentResolver).registerInputStream(picked, photo.inputStream())
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        // waitUntil runs the main looper while background threads read the photo; the preview card
        // becoming visible shows the photo was loaded.
        waitUntil { form.findViewById<View>(R.id.studio_mail_preview_card).visibility == View.VISIBLE }

        form.findViewById<View>(R.id.studio_mail_send_card).performClick()
        // The send dialog's title only appears once sending has finished, so the Backend already
        // holds the mail when it is checked below.
        waitUntil { latestDialog()?.let { shadowOf(it).title } == app.getString(R.string.feedback_send_dialog_title) }
        val mail = server.backend.studioMail.mails().single()
        assertEquals(mapOf("name" to "Hörerin", "message" to "Grüße ins Studio", "city" to "Karlsruhe",
            "phone" to "0721 1234", "email" to "hoererin@example.org"), mail.fields)
        assertEquals("image/jpeg", mail.fileType)
        assertArrayEquals(photo, mail.file)

        // The positive button closes the dialog, and the studio mail overlay goes with it.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertNull(activity.overlayFragment)
    }

    @Test
    fun aVoiceMessageIsRecordedWhileTheButtonIsHeldAndSent() {
        // With the permission granted in advance, holding the button records straight away instead
        // of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // An empty message: this mail carries only the voice file.
        val form = startNavigation().get().fillStudioMail("")
        val voice = form.findViewById<View>(R.id.studio_mail_voice_card)
        // Down at event time 0, then 3 s of looper time, then up at 3000 ms: the button is held
        // for 3 s as the clock sees it.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 3_000, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The play button of the preview only shows once a recording exists.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.studio_mail_preview_audio_play).visibility)

        form.findViewById<View>(R.id.studio_mail_send_card).performClick()
        // No dialog is awaited here; the test polls the Backend until the mail arrives.
        waitUntil { server.backend.studioMail.mails().isNotEmpty() }
        val mail = server.backend.studioMail.mails().single()
        assertEquals("audio/aac", mail.fileType)
        assertTrue(mail.fileName.endsWith(".aac"))
    }
}
