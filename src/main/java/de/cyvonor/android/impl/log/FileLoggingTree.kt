/*
 * Keeps the most recent log entries in memory and turns them into a plain-text crash attachment.
 * The entries sit in one stack in the companion object, shared by every instance of the tree.
 * saveLog renders that stack, newest entry first, and stores the text through SharedPrefsManager.
 * attachmentLog reads the stored text back, so saveLog must run first for the attachment to show
 * the current entries.
 */
package de.cyvonor.android.impl.log

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import de.cyvonor.android.impl.data.SharedPrefsManager
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import java.util.Calendar
import java.util.Stack
import timber.log.DebugTree

class FileLoggingTree :
    DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // When 1500 entries are held, the oldest one at index 0 is dropped before the push, so the
        // stack never grows past that cap.
        if (stack.size >= LOG_STACK_SIZE)
            stack.removeAt(0)

        stack.push(LogEntry(priority, tag, message, Calendar.getInstance().time))
    }

    companion object {
        private const val LOG_STACK_SIZE = 1500
        private val stack = Stack<LogEntry>()
        private const val fileName = "CrashLog.txt"

        /**
         * Each read builds a new attachment from the saved log, not from the live stack.
         */
        val attachmentLog: ErrorAttachmentLog
            get() = writeAndAttach()

        private fun writeAndAttach() : ErrorAttachmentLog{
            val attachment = ErrorAttachmentLog()
            try {
                val outputStream = ByteArrayOutputStream()
                val writer = BufferedWriter(OutputStreamWriter(outputStream))
                writer.write(SharedPrefsManager.savedLog)
                writer.close()

                attachment.data = outputStream.toByteArray()
                attachment.fileName = fileName
                attachment.contentType = "text/plain"
            }
            catch (e: Exception) {
                // the attachment is returned without data if the saved log can't be written
            }

            return attachment
        }

        /**
         * Walks from the top of the stack down to index 0 and joins the string form of each entry,
         * so entries pushed as A, B, C come out as C, B, A.
         */
        private fun stringOfStack(): String {
            var text = ""
            var elem = stack.size - 1

            while (elem >= 0) {
                text += stack[elem]
                elem--
            }

            return text
        }

        fun saveLog() {
            SharedPrefsManager.saveLog(stringOfStack())
        }
    }
}
