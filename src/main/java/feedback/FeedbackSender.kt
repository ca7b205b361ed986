package feedback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.talderix.firebase.CrashReporter

/** Hands the form to the user's mail app, addressed to support. */
internal object FeedbackSender {
    private const val SUPPORT_ADDRESS = "support@company.example"

    /** False when no mail app takes the message. The reply address goes in only when a reply is wanted. */
    fun send(
        _activity: Activity,
        _isFeedback: Boolean,
        _email: String,
        _caller: String,
        contentsAppend: String,
        _content: String
    ): Boolean {
        val body = StringBuilder(_content)
        if (_isFeedback) {
            body.append("\n\nReply to: ").append(_email)
        }
        if (contentsAppend.isNotEmpty()) {
            body.append("\n\n").append(contentsAppend)
        }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_ADDRESS))
            .putExtra(Intent.EXTRA_SUBJECT, _activity.packageName + " " + _caller)
            .putExtra(Intent.EXTRA_TEXT, body.toString())
        return try {
            _activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            CrashReporter.recordException(e)
            false
        }
    }
}
