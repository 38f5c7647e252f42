/*
 * Shows a studio mail form where the user enters name, e-mail, phone, address and a message,
 * agrees to the terms of use, may attach one photo, video or voice recording, and sends it through
 * FeedbackApi. Every field edit writes into a shared messageForm loaded from SharedPrefsManager
 * and then calls check(), which enables the send button only while the form is valid. Attachments
 * are copied or recorded into temp files made by createFile, which also remembers lastFilePath;
 * showPreview registers the file with the form and deleteFile undoes that. Voice notes are
 * recorded while the audio button is held, driven by a Handler that starts the recorder after a
 * delay and ticks a timer each second. Injection in onAttach must come before onCreateView, and
 * onDetach saves the form, cancels the handler and releases the recorder.
 */
package de.cyvonor.swr3.widget.studiomail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.errors.FeedbackConnectionErrorDialog
import de.cyvonor.swr3.ccc.errors.FeedbackSendDialog
import de.cyvonor.swr3.ccc.errors.StudioMailCameraAttachmentDialog
import de.cyvonor.swr3.ccc.errors.StudioMailVoiceClickDialog
import de.cyvonor.swr3.ccc.errors.base.StudioMailAttachmentSizeError
import de.cyvonor.swr3.ccc.errors.base.StudioMailFileOpenError
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.ccc.navigation.PermissionActivity
import de.cyvonor.swr3.location.PermissionHandler
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.register.impl.RegistrationStorage
import de.cyvonor.swr3.register.impl.StationName
import de.cyvonor.swr3.webviews.InAppWebFragment
import de.cyvonor.swr3.widget.studiomail.api.FeedbackApi
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

/**
 * The permission flows in onCreateView only work when the hosting activity is a
 * PermissionActivity; with any other activity the as? cast yields null and nothing is requested.
 */
class StudioMailFragment : Fragment() {

    /**
     * True from the moment recordRunnable starts the recorder until the finger is lifted; the
     * touch listener uses it to choose between stopping a recording and showing the short-press
     * hint dialog.
     */
    private var isRecording: Boolean = false
    private var inputMethodManager: InputMethodManager? = null

    private lateinit var messageEdit: EditText

    private lateinit var sendButton: CardView
    private lateinit var nameEdit: EditText
    private lateinit var mailEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var addressEdit: EditText
    private lateinit var cameraButton: CardView
    private lateinit var audioButton: CardView
    private lateinit var previewCard: CardView
    private lateinit var callButton: CardView
    private lateinit var previewSize: TextView
    private lateinit var previewTitle: TextView
    private lateinit var previewImage: ImageView
    private lateinit var previewAudioIcon: ImageView
    private lateinit var agreementSwitch: Switch
    private lateinit var previewClose: View
    private lateinit var audioIcon: ImageView
    private lateinit var audioTitle: TextView
    private lateinit var audioSubtitle: TextView
    /**
     * Absolute path of the file most recently made by createFile, set even for camera captures
     * whose result arrives later; showPreview(PreviewType) reads it and deleteFile clears it.
     */
    private var lastFilePath: String? = null
    private lateinit var privacyContainer: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Wall-clock milliseconds at which recording started; timerRunnable subtracts it to show the
     * elapsed time.
     */
    private var startTime: Long = 0
    private lateinit var callContainer: ConstraintLayout
    private lateinit var callSubtitle: TextView

    /**
     * Loaded once when the fragment object is built; the !! makes construction throw if no form is
     * stored. All field listeners write into this same object, and onDetach saves it back.
     */
    private val messageForm = SharedPrefsManager.getStudioMailForm()!!

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; recordRunnable and timerRunnable both run through it, which lets onDetach
     * cancel both with one call.
     */
    private val handler: Handler = Handler()

    @Inject
    lateinit var dialogHandler: DialogHandler

    @Inject
    lateinit var feedbackApi: FeedbackApi

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var playerHandler: PlayerHandler

    @Inject
    lateinit var registrationStorage: RegistrationStorage

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is started. Only the photo-picker branch of the camera dialog
     * launches it; a result other than RESULT_OK, or one without a data URI, is ignored.
     */
    private val pickSingleMediaLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val uri: Uri? = result.data?.data
                if (uri != null) {
                    showPreview(uri)
                }
            }
        }

    /**
     * A single recorder is reused across recordings. It is reset after each stop and released on
     * detach.
     */
    private val mediaRecorder = MediaRecorder()

    /**
     * Finds every view, restores stored form values, wires the listeners and adapts the call card
     * to the registered station; it ends by hiding the preview so the camera and audio buttons
     * show first.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_studio_mail, container, false)
        sendButton = rootView.findViewById(R.id.studio_mail_send_card)

        nameEdit = rootView.findViewById(R.id.studio_mail_name_editText)
        // The stored value is set before the watcher is added, so restoring it neither rewrites
        // the form nor runs check().
        messageForm.name?.let {
            nameEdit.setText(it)
        }
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                messageForm.name = nameEdit.text.toString()
                check()
            }
        })

        // Unlike the other text fields, the message is not prefilled from the stored form; only
        // its edits are written back.
        messageEdit = rootView.findViewById(R.id.studio_mail_message_editText)
        messageEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                messageForm.message = messageEdit.text.toString()
                check()
            }
        })

        mailEdit = rootView.findViewById(R.id.studio_mail_email_editText)
        messageForm.mail?.let {
            mailEdit.setText(it)
        }
        mailEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                messageForm.mail = mailEdit.text.toString()
                check()
            }
        })

        phoneEdit = rootView.findViewById(R.id.studio_mail_phone_editText)
        messageForm.phone?.let {
            phoneEdit.setText(it)
        }
        phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                messageForm.phone = phoneEdit.text.toString()
                check()
            }
        })

        addressEdit = rootView.findViewById(R.id.studio_mail_address_editText)
        messageForm.address?.let {
            addressEdit.setText(it)
        }
        addressEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                messageForm.address = addressEdit.text.toString()
                check()
            }
        })

        // The switch is not set from termsOfUseAgreed here; toggling it stores the new state and
        // re-checks validity.
        agreementSwitch = rootView.findViewById(R.id.studio_mail_agreement_switch)
        agreementSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            messageForm.termsOfUseAgreed = isChecked
            check()
        }

        callButton = rootView.findViewById(R.id.studio_mail_call_card)
        val callTitle: TextView = rootView.findViewById(R.id.studio_mail_call_title)
        // Only SWR4_BW gets its own call title; every other station value uses the generic title.
        val station = registrationStorage.getStation().stationEnum
        callTitle.text = when (station) {
            StationName.SWR4_BW -> rootView.context.getString(R.string.studio_mail_call_title_SWR4_BW)
            else -> rootView.context.getString(R.string.studio_mail_call_title)
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        callButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // The station is read again at click time. A null station and any station not listed
            // both fall back to studio_phone_number.
            val resId = when (registrationStorage.getStation().stationEnum) {
                StationName.SWR4_BW -> R.string.studio_mail_phone_swr4_bw
                StationName.SWR1_RP -> R.string.studio_mail_phone_swr1_rp
                StationName.SWR1_BW -> R.string.studio_mail_phone_swr1_bw
                StationName.SWR4_RP -> R.string.studio_mail_phone_swr4_rp
                null -> R.string.studio_phone_number
                else -> R.string.studio_phone_number
            }
            // The string resource is parsed as a URI, so it has to be in a form the dialer
            // accepts, such as a tel: URI.
            intent.data = Uri.parse(callButton.context.getString(resId))
            startActivity(intent)
        }

        privacyContainer = rootView.findViewById(R.id.studio_mail_privacy_container)
        // Opens the terms-of-use page in an in-app web view through the navigation manager, titled
        // with the terms-of-use string.
        privacyContainer.setOnClickListener {
            navigationManager.openFragment(
                    InAppWebFragment.newInstance(getString(R.string.setting_terms_of_use_url)),
                    getString(R.string.studio_mail_terms_of_use_title)
            )
        }

        previewCard = rootView.findViewById(R.id.studio_mail_preview_card)
        previewImage = rootView.findViewById(R.id.studio_mail_preview_image)
        previewAudioIcon = rootView.findViewById(R.id.studio_mail_preview_audio_play)
        previewSize = rootView.findViewById(R.id.studio_mail_preview_size)
        previewTitle = rootView.findViewById(R.id.studio_mail_preview_title)
        previewClose = rootView.findViewById(R.id.studio_mail_preview_delete)

        cameraButton = rootView.findViewById(R.id.studio_mail_camera_card)
        // The three callbacks passed to the dialog capture a photo, capture a video and pick
        // existing media; which dialog button triggers which is up to the dialog.
        cameraButton.setOnClickListener {
            // The request codes are handled by the hosting activity's onActivityResult
            dialogHandler.onDialog(
                    StudioMailCameraAttachmentDialog(
                            {
                                // Each callback does nothing if the fragment is no longer attached
                                // to an activity.
                                activity?.let { activity ->
                                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    // If no camera app can handle the intent, resolveActivity
                                    // returns null and nothing happens; the same holds when
                                    // createFile returns null.
                                    intent.resolveActivity(cameraButton.context.packageManager)?.also {
                                        createFile(PreviewType.PHOTO)?.also {
                                            // The authority is the package name plus
                                            // .fileprovider, so it must match the app's
                                            // FileProvider; the camera app writes the photo
                                            // straight into the temp file through this URI.
                                            val photoURI: Uri = FileProvider.getUriForFile(
                                                    cameraButton.context, cameraButton.context.packageName + ".fileprovider", it
                                            )
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                            // lastFilePath already points at the target file, so a
                                            // later showPreview(PreviewType.PHOTO) call can
                                            // preview it.
                                            activity.startActivityForResult(
                                                    intent,
                                                    666
                                            )
                                        }
                                    }
                                }
                            },
                            {
                                activity?.let { activity ->
                                    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                                    // Same flow as the photo branch, but with the video capture
                                    // action, a .mp4 temp file and its own request code.
                                    intent.resolveActivity(activity.packageManager)?.also {
                                        createFile(PreviewType.VIDEO)?.also {
                                            val photoURI: Uri = FileProvider.getUriForFile(
                                                    cameraButton.context, cameraButton.context.packageName + ".fileprovider", it
                                            )
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                            activity.startActivityForResult(
                                                    intent,
                                                    667
                                            )
                                        }
                                    }
                                }
                            },
                            {
                                activity?.let { activity ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        // From API 33 the system photo picker is used; it needs no
                                        // storage permission and returns its URI to
                                        // pickSingleMediaLauncher.
                                        pickSingleMediaLauncher.launch(Intent(MediaStore.ACTION_PICK_IMAGES))
                                    } else {
                                        // Older versions use the document picker, which here is
                                        // gated behind the read storage permission.
                                        if (PermissionHandler.isReadStorageAccessPermitted(
                                                        activity
                                                )
                                        ) {
                                            pickVideoOrPhoto(activity)
                                        } else {
                                            (activity as? PermissionActivity)?.let {
                                                // The callback is registered before the request so
                                                // it is in place when the result arrives; it
                                                // receives a request code and opens the picker only
                                                // for 1022.
                                                it.registerCallback { requestCode ->
                                                    if (requestCode == 1022) {
                                                        pickVideoOrPhoto(activity)
                                                    }
                                                }
                                                PermissionHandler.requestReadStoragePermission(it)
                                            }
                                        }
                                    }
                                }
                            }
                    )
            )
        }
        audioButton = rootView.findViewById(R.id.studio_mail_voice_card)
        audioIcon = rootView.findViewById(R.id.studio_mail_voice_icon)
        audioTitle = rootView.findViewById(R.id.studio_mail_voice_title)
        audioSubtitle = rootView.findViewById(R.id.studio_mail_voice_subtitle)

        // With the permission already granted, holding the button records at once. Without it, a
        // tap requests the permission, and the touch listener is attached only when the callback
        // reports 1021.
        if (PermissionHandler.isRecordAudioPermitted(audioButton.context)) {
            audioButton.setOnTouchListener(touchListener)
        } else {
            audioButton.setOnClickListener {
                activity?.let {
                    (it as? PermissionActivity)?.let { permissionActivity ->
                        permissionActivity.registerCallback { requestCode ->
                            if (1021 == requestCode) {
                                // Once the touch listener is set it consumes down and up events,
                                // so the click listener no longer fires.
                                audioButton.setOnTouchListener(touchListener)
                            }
                        }
                        PermissionHandler.requestRecordAudioPermission(permissionActivity)
                    }
                }
            }
        }

        progressBar = rootView.findViewById(R.id.studio_mail_progress_bar)
        callContainer = rootView.findViewById(R.id.studio_mail_call_layout)
        callSubtitle = rootView.findViewById(R.id.studio_mail_call_subtitle)

        when (registrationStorage.getStation().stationEnum) {
            // Both SWR4 stations show the call subtitle.
            StationName.SWR4_BW, StationName.SWR4_RP -> callSubtitle.visibility = View.VISIBLE
            else -> {
                callSubtitle.visibility = View.GONE
                // For all other stations the subtitle is gone, so the title's bottom constraint is
                // detached from its old anchor and tied to the bottom of the call layout itself.
                val set = ConstraintSet()

                set.clone(callContainer)
                set.clear(R.id.studio_mail_call_title, ConstraintSet.BOTTOM)
                set.connect(R.id.studio_mail_call_title, ConstraintSet.BOTTOM, R.id.studio_mail_call_layout, ConstraintSet.BOTTOM)

                set.applyTo(callContainer)
            }
        }

        // Starts in the no-attachment state; this needs every preview view found above.
        hidePreview()

        return rootView
    }

    /**
     * In the recording state the subtitle text is left alone because timerRunnable writes the
     * elapsed time into it; the idle state restores the default subtitle.
     */
    private fun setAudioButtonStyle(isRecording: Boolean) {
        if (isRecording) {
            audioButton.setCardBackgroundColor(audioButton.context.getColor(R.color.black_400))
            audioTitle.text = audioButton.context.getString(R.string.studio_mail_voice_title_recording)
            audioTitle.setTextColor(audioTitle.context.getColor(R.color.white_500))
            audioSubtitle.setTextColor(audioTitle.context.getColor(R.color.white_500))
            audioIcon.setColorFilter(audioIcon.context.getColor(R.color.white_500), PorterDuff.Mode.SRC_IN)
        } else {
            audioButton.setCardBackgroundColor(audioButton.context.getColor(R.color.white_500))
            audioTitle.text = audioButton.context.getString(R.string.studio_mail_voice_title)
            audioSubtitle.text = audioButton.context.getString(R.string.studio_mail_voice_subtitle)
            audioTitle.setTextColor(audioTitle.context.getColor(R.color.black_500))
            audioSubtitle.setTextColor(audioTitle.context.getColor(R.color.black_500))
            audioIcon.setColorFilter(audioIcon.context.getColor(R.color.black_500), PorterDuff.Mode.SRC_IN)
        }
    }

    private fun pickVideoOrPhoto(activity: Activity) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        activity.startActivityForResult(
                intent,
                668
        )
    }

    private val timerRunnable = object : Runnable {
        override fun run() {
            // Elapsed whole seconds since startTime. For example, 75 345 ms gives 75 and is shown
            // as "00:01:15"; 7 s is shown as "00:00:07".
            val millis: Long = (System.currentTimeMillis() - startTime)
            val seconds = (millis / 1000).toInt()
            audioSubtitle.text = String.format(Locale.GERMANY, "00:%02d:%02d", seconds / 60, seconds % 60)
            // Reposts itself every second, so the display keeps ticking until the handler's
            // callbacks are removed.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Posted 500 ms after the finger goes down on the audio button. It marks the recording state,
     * configures the reused recorder for a new AAC file, pauses the player, prepares and starts
     * recording, and begins the timer.
     */
    private val recordRunnable = object : Runnable {
        override fun run() {
            isRecording = true
            setAudioButtonStyle(true)

            createFile(PreviewType.AUDIO)?.let {
                // The File overload of setOutputFile exists only from API 26 (O); older versions
                // get the path string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaRecorder.setOutputFile(it)
                } else {
                    mediaRecorder.setOutputFile(it.absolutePath)
                }
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                mediaRecorder.setAudioSamplingRate(44100)
                mediaRecorder.setAudioEncodingBitRate(96000)

                // Playback is paused before recording and resumed in the touch listener when the
                // finger lifts.
                playerHandler.pause()

                mediaRecorder.prepare()
            }
            mediaRecorder.start()
            // startTime is taken after start(), and the first timer tick runs almost at once,
            // showing 00:00:00.
            startTime = System.currentTimeMillis()
            handler.post(timerRunnable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept nullable; when it is missing, the keyboard is simply not hidden in onDetach or
        // after sending.
        inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs here because onAttach comes before onCreateView, which already reads
        // registrationStorage.
        DaggerWrapper.inject(this)

        TboApplication.tracking.trackScreen(
                "Studio-Mail",
                "",
                "Studio-Mail Formular",
                null,
                "Applikation",
                0,
                null
        )
    }

    /**
     * The form is saved on detach so entered text survives. The attachment file is deleted, so it
     * is not kept between visits. A pending or running recording and its timer end, and the
     * recorder is released.
     */
    override fun onDetach() {
        super.onDetach()
        // Callbacks are removed before the recorder is released, so no posted runnable can use it
        // afterwards.
        handler.removeCallbacksAndMessages(null)
        mediaRecorder.release()
        SharedPrefsManager.saveStudioMailForm(messageForm)
        messageForm.file?.let {
            deleteFile(it)
        }

        // nameEdit is lateinit, so this needs onCreateView to have run; otherwise the access
        // throws.
        inputMethodManager?.hideSoftInputFromWindow(nameEdit.windowToken, 0)
    }

    /**
     * Copies the content behind a picked URI into a fresh temp file and previews it. The type
     * comes from the content resolver: image/png gives PHOTO, video/3gpp gives VIDEO, and a null
     * type or audio/aac falls back to PHOTO.
     */
    fun showPreview(imageUri: Uri) {
        activity?.let { activity ->
            val mimeType = activity.contentResolver.getType(imageUri)
                    ?: PreviewType.PHOTO.mimeType

            val previewType: PreviewType = with(mimeType) {
                if (contains("image")) {
                    PreviewType.PHOTO
                } else if (contains("video")) {
                    PreviewType.VIDEO
                } else {
                    PreviewType.PHOTO
                }
            }

            var file: File? = null

            try {

                // openInputStream may return null, in which case no file is created and nothing is
                // shown; the temp file is made only once the stream is open.
                activity.contentResolver.openInputStream(imageUri)?.use { inputStream ->
                    file = createFile(previewType)
                    file?.let { file ->
                        FileOutputStream(file).use { fos ->
                            val buf = ByteArray(4096)
                            var len: Int
                            // read returns -1 at the end of the stream, which ends the loop; each
                            // chunk of up to 4096 bytes is written as it is read.
                            while ((inputStream.read(buf).also { len = it }) >= 0) {
                                fos.write(buf, 0, len)
                            }
                            fos.flush()
                        }
                        // The resolver's mime type is passed on, so the form stores the real type
                        // rather than the PreviewType default.
                        showPreview(previewType, file, mimeType)
                    }
                }
            } catch (e: Exception) {
                // Any failure while opening, creating or copying shows the file open error and
                // removes a partly written file, which also resets the preview.
                Timber.e(e)
                dialogHandler.onError(StudioMailFileOpenError())
                file?.let { deleteFile(it) }
            }
        }
    }

    /**
     * Previews whatever lastFilePath holds, such as a capture whose file createFile made earlier;
     * it does nothing once deleteFile has cleared the path.
     */
    fun showPreview(previewType: PreviewType) {
        lastFilePath?.let {
            showPreview(previewType, File(it))
        }
    }

    /**
     * The card is shown and the close action wired before the size check, so an oversized file is
     * briefly set up and then undone by deleteFile.
     */
    private fun showPreview(previewType: PreviewType, file: File, mimeType: String? = null) {
        previewCard.visibility = View.VISIBLE
        cameraButton.visibility = View.GONE
        audioButton.visibility = View.GONE

        previewTitle.text = previewTitle.context.getString(previewType.titleRes)

        // Size in MiB; for example 52 428 800 bytes gives 50.0 and is rejected below, while 10 485
        // 760 bytes gives 10.0 and is kept.
        val fileSizeInMB: Double = (file.length() / 1024.0 / 1024.0)

        previewSize.text = previewSize.context.getString(R.string.stuido_mail_preview_size, fileSizeInMB)

        // Closing the preview deletes the file and re-runs check(), so the send button reflects
        // the form without the attachment.
        previewClose.setOnClickListener {
            deleteFile(file)
            check()
        }

        // 50.0 MiB and above is rejected: the error is shown and the file removed before it is
        // ever added to the form.
        if (fileSizeInMB >= 50.0) {
            dialogHandler.onError(StudioMailAttachmentSizeError())
            deleteFile(file)
            return
        }

        // Only files that pass the size check reach the form.
        messageForm.setFile(file, mimeType
                ?: previewType.mimeType)

        previewCard.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(
                    FileProvider.getUriForFile(
                            previewCard.context,
                            previewCard.context.packageName + ".fileprovider",
                            file
                    ),
                    mimeType
                            ?: previewType.mimeType
            )
            // The viewer app needs this flag to read the file through the FileProvider URI, since
            // the file lies in this app's own storage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            Timber.w(intent.toString())
            activity?.startActivity(intent)
        }

        when (previewType) {
            PreviewType.PHOTO -> previewImage.setImageURI(Uri.fromFile(file))
            // Audio has no image; only the play icon is made visible.
            PreviewType.AUDIO -> previewAudioIcon.visibility = View.VISIBLE
            PreviewType.VIDEO -> {
                // From API 29 (Q) the thumbnail is made from the File at the size of the view's
                // fixed frame, which is known before the first layout. Before that, the path-based
                // overload is used with the mini kind.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val frame = (previewImage.parent as View).layoutParams
                    previewImage.setImageBitmap(
                            ThumbnailUtils.createVideoThumbnail(
                                    file,
                                    Size(frame.width, frame.height),
                                    null
                            )
                    )
                } else {
                    previewImage.setImageBitmap(
                            ThumbnailUtils.createVideoThumbnail(file.absolutePath, MediaStore.Images.Thumbnails.MINI_KIND)
                    )
                }
            }
        }

        // Re-evaluated because the form now holds a file.
        check()
    }

    /**
     * Every way of dropping an attachment goes through here: the file is removed from disk,
     * lastFilePath and the form's file are cleared, and the camera and audio buttons return.
     */
    private fun deleteFile(file: File) {
        file.delete()
        lastFilePath = null
        messageForm.removeFile()
        hidePreview()
    }

    private fun hidePreview() {
        previewCard.visibility = View.GONE
        cameraButton.visibility = View.VISIBLE
        audioButton.visibility = View.VISIBLE
        previewAudioIcon.visibility = View.INVISIBLE
        // Resource id 0 clears the previous image or video thumbnail.
        previewImage.setImageResource(0)
    }

    /**
     * Runs after every form change; it recolours the send button and either installs or removes
     * the send click listener, so a tap on an invalid form does nothing.
     */
    internal fun check() {
        if (messageForm.isValid()) {
            sendButton.setCardBackgroundColor(sendButton.context.getColor(R.color.primary))
            sendButton.setOnClickListener {
                // The progress bar stays visible until one of the two callbacks hides it.
                progressBar.visibility = View.VISIBLE
                feedbackApi.sendFeedback(
                        messageForm,
                        {
                            // On success, the cleanup runs only once the confirmation dialog's
                            // callback fires: progress hidden, attachment deleted, keyboard
                            // hidden, sent screen tracked and overlay closed.
                            dialogHandler.onDialog(FeedbackSendDialog {
                                progressBar.visibility = View.GONE
                                messageForm.file?.let {
                                    deleteFile(it)
                                }
                                inputMethodManager?.hideSoftInputFromWindow(nameEdit.windowToken, 0)
                                TboApplication.tracking.trackScreen(
                                        "Studio-Mail",
                                        "",
                                        "Studio-Mail gesendet",
                                        null,
                                        "Applikation",
                                        0,
                                        null
                                )
                                navigationManager.closeOverlay()
                            })
                        },
                        { error ->
                            progressBar.visibility = View.GONE
                            dialogHandler.onDialog(FeedbackConnectionErrorDialog {
                                // Retry replays the current click listener after 500 ms; if
                                // check() has removed it by then, callOnClick finds no listener
                                // and nothing is sent.
                                Handler().postDelayed({ sendButton.callOnClick() }, 500)
                            })
                        }
                )
            }
        } else {
            sendButton.setCardBackgroundColor(sendButton.context.getColor(R.color.black_100))
            sendButton.setOnClickListener(null)
        }
    }

    /**
     * Returns null when the fragment is detached. The file goes into the app-specific pictures
     * directory, or the default temp directory if that is unavailable, and is named from the
     * current time plus the type's suffix, with random characters from createTempFile so names do
     * not collide.
     */
    private fun createFile(type: PreviewType): File? {
        val fragmentActivity = activity ?: return null
        val storageDir: File? = fragmentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                DayTimeUtils.convertForFileName(System.currentTimeMillis()),
                type.fileSuffix,
                storageDir
        ).apply {
            // Every new file replaces lastFilePath, even one made for a capture that is later
            // cancelled.
            lastFilePath = absolutePath
            Timber.e(absolutePath)
        }
    }

    companion object {
        /**
         * Plain factory with no arguments; the fragment keeps no arguments bundle.
         */
        @JvmStatic
        fun newInstance(): StudioMailFragment = StudioMailFragment()
    }

    /**
     * Press and hold records: down schedules recordRunnable after 500 ms, and up, cancel, outside
     * or scroll ends the gesture.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.postDelayed(recordRunnable, 500)
                // Returning true claims the gesture, so the later up event is delivered here.
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_SCROLL -> {
                synchronized(this) {
                    handler.removeMessages(0)

                    playerHandler.resume()

                    setAudioButtonStyle(false)

                    // If recording never started, the press was shorter than the delay and the
                    // hint dialog is shown instead.
                    if (isRecording) {
                        try {
                            // stop() can throw, for example when almost no data was recorded; the
                            // error is only logged.
                            mediaRecorder.stop()
                        } catch (e: Exception) {
                            Timber.e(e)
                        } finally {
                            // reset() in finally returns the recorder to its initial state either
                            // way, so recordRunnable can configure it again for the next
                            // recording.
                            mediaRecorder.reset()
                        }
                        // The recorded file is previewed through lastFilePath, which createFile
                        // set inside recordRunnable.
                        showPreview(PreviewType.AUDIO)
                    } else {
                        dialogHandler.onDialog(StudioMailVoiceClickDialog())
                    }

                    isRecording = false

                }
                true
            }
            else -> {
                // Other actions, such as move, are not consumed.
                false
            }
        }
    }

    /**
     * Each type supplies the preview title, the suffix for createFile and the fallback mime type
     * used when the resolver gives no type.
     */
    enum class PreviewType(
            @StringRes val titleRes: Int,
            val fileSuffix: String,
            val mimeType: String
    ) {
        VIDEO(R.string.studio_mail_preview_title_video, ".mp4", "video/mp4"), AUDIO(
            R.string.studio_mail_preview_title_audio,
            ".aac",
            "audio/aac"
        ),
        PHOTO(R.string.studio_mail_preview_title_photo, ".jpg", "image/jpeg")
    }
}
