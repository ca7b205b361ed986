/*
 * Drives an in-activity contact/feedback panel. bind looks up the panel's views in the activity,
 * wires every listener, sets the form up for the chosen FeedbackType and makes the root visible
 * last. One closure, validateInputs, checks email, consent and content together when a send button
 * is pressed, and passes valid input to FeedbackSender.send. Separate listeners re-check single
 * fields as the user types or toggles. The feedback checkbox decides whether the email and consent
 * sections are shown and required. Account picking is a round trip: pickAccount starts the
 * chooser, and onActivityResult, which the host activity has to forward, writes the chosen account
 * into the email field.
 */
package feedback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.sudoku.util.BillingMessages
import com.talderix.easysudoku.core.AlphaTestBase
import com.talderix.easysudoku.core.AppLinks
import com.talderix.firebase.CrashReporter
import com.google.android.gms.common.AccountPicker
import logging.LogLevel
import com.talderix.easysudokunonomino.R
import java.util.regex.Pattern

/**
 * お問い合わせ、フィードバック画面の制御
 */
class FeedbackView(_activity: Activity) {

    private val activity: Activity = _activity

    /**
     * Passed to bind: CONTACT starts with the feedback checkbox checked and the email and consent
     * sections shown, while FEEDBACK starts with them hidden and shows the notice view instead.
     */
    enum class FeedbackType {
        CONTACT,    // お問い合わせ
        FEEDBACK;   // フィードバック
    }

    companion object {
        private const val TAG = "FeedbackView"
        /**
         * Tags the chooser launch so onActivityResult can tell its result apart from other results
         * the activity receives.
         */
        private const val REQUEST_CODE_ACCOUNT_PICKER = 1012
    }

    fun interface FeedbackCallback {
        fun onSubmit(type: FeedbackType, email: String, contents: String)
    }


    /**
     * Starts the account chooser restricted to accounts of type com.google, and the choice arrives
     * later through onActivityResult. When no activity can handle the intent, the failure is
     * logged as a warning, recorded and shown to the user.
     */
    private fun pickAccount(activity: Activity) {
        try {
            val intent = AccountPicker.newChooseAccountIntent(
                AccountPicker.AccountChooserOptions.Builder()
                    .setAllowableAccountsTypes(listOf("com.google"))
                    .build()
            )
            activity.startActivityForResult(intent, REQUEST_CODE_ACCOUNT_PICKER)
        } catch (e: ActivityNotFoundException) {
            logWarning(BillingMessages.errorText(e))
            CrashReporter.recordException(e)
            AlphaTestBase.showMessage(activity, R.string.account_picker_error)
        }
    }

    /**
     * Acts only on this class's request code with RESULT_OK, so a cancelled chooser leaves the
     * email field untouched. A null data intent gets the same error message that pickAccount uses.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (REQUEST_CODE_ACCOUNT_PICKER == requestCode &&
            resultCode == Activity.RESULT_OK
        ) {
            if (data == null) {
                AlphaTestBase.showMessage(activity, R.string.account_picker_error)
            } else {
                // Setting the account name on the EditText fires the email TextWatcher registered
                // in bind, so the field is validated at once.
                val selectedEmail = data.getStringExtra("authAccount")
                activity.findViewById<EditText>(R.id.feedback_email_edit).setText(selectedEmail)
            }
        }
    }

    /**
     * Every view is fetched by id from activity, so the activity's layout must already contain the
     * feedback views. caller and contentsAppend are not used here; validateInputs captures them
     * and passes them unchanged to FeedbackSender.send.
     */
    fun bind(context: Context, feedbackType: FeedbackType, caller: String, contentsAppend: String) {
        // empty click listener so it won't propagate click event
        val rootLayout = activity.findViewById<LinearLayout>(R.id.feedback_root)
        rootLayout.setOnClickListener {}
        val button1: Button = activity.findViewById<Button>(R.id.feedback_send_button1)
        val button2: Button = activity.findViewById<Button>(R.id.feedback_send_button2)

        val header1 = activity.findViewById<TextView>(R.id.feedback_header)
        try {

            // Keeps the substring from the '@' sign onward, '@' included, and that part is
            // inserted bold and coloured into the header text.
            val email = "support@company.example"
                .substring("support@company.example".indexOf("@"))
            val highlight = "<font color=\"#1A0DAB\"><b>${email}</b></font>"
            // Newlines in the string resource become <br> before parsing, because HTML parsing
            // would otherwise fold them into spaces.
            header1.text =
                HtmlCompat.fromHtml(
                    activity.getString(R.string.feedback_header_text, highlight).replace("\n", "<br>"),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )

            header1.setTextIsSelectable(true)
        } catch (exception: Exception) {
            CrashReporter.recordException(exception)
        }

        val emailError = activity.findViewById<TextView>(R.id.feedback_email_error)
        val emailBox = activity.findViewById<LinearLayout>(R.id.feedback_email_box)
        val emailEditText = activity.findViewById<EditText>(R.id.feedback_email_edit)

        val consentErrorMessage =
            activity.findViewById<TextView>(R.id.feedback_consent_error)
        val consentBox = activity.findViewById<LinearLayout>(R.id.feedback_consent_box)
        val consentDesc = activity.findViewById<TextView>(R.id.feedback_consent_desc)
        // Underlines the consent description, which opens a link through the click listener set
        // further down.
        consentDesc.paintFlags = consentDesc.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        val consentCheckBox = activity.findViewById<CheckBox>(R.id.feedback_consent_check)
        // Cleared before the consent listener is attached, so this reset shows no consent error.
        consentCheckBox.isChecked = false

        val feedbackCheckBox = activity.findViewById<CheckBox>(R.id.feedback_check)

        val contentErrorMessage =
            activity.findViewById<TextView>(R.id.feedback_content_error)
        val contentEditText = activity.findViewById<EditText>(R.id.feedback_content_edit)

        // Closing hides the keyboard, drops focus and hides the panel, but typed text stays in the
        // fields.
        val clear: View = activity.findViewById(R.id.feedback_close)
        clear.setOnClickListener {
            BillingMessages.hideSoftKeyboard(activity)
            BillingMessages.clearCurrentFocus(activity)
            rootLayout.visibility = View.GONE
        }
        val emailRegexPattern =
            "[\\w.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+"


        // Shows or hides each field's error and swaps its frame between input_frame and
        // input_frame_error, and sends only when all three checks pass. With the feedback checkbox
        // unchecked, email and consent count as valid whatever they hold. For example, unchecked
        // with an empty email and content "hi" sends. Checked with a valid email but consent
        // unticked shows the consent error and sends nothing.
        val validateInputs = {
            val isFeedback = feedbackCheckBox.isChecked
            val email = emailEditText.text.toString().trim()
            val content = contentEditText.text.toString()

            val emailValidationResult = Pattern.compile(emailRegexPattern)
                .matcher(email)
                .matches()
            val emailState = !isFeedback || emailValidationResult
            emailError.visibility = if (emailState == true) View.GONE else View.VISIBLE
            emailBox.setBackgroundResource(if (emailState) R.drawable.input_frame else R.drawable.input_frame_error)

            val consentCheckBoxValidationResult = isFeedback && consentCheckBox.isChecked
            val checkBoxState = !isFeedback || consentCheckBoxValidationResult

            consentErrorMessage.visibility = if (checkBoxState == true) View.GONE else View.VISIBLE
            consentBox.setBackgroundResource(if (checkBoxState) R.drawable.input_frame else R.drawable.input_frame_error)

            val contentState = !content.isBlank()
            contentErrorMessage.visibility = if (contentState == true) View.GONE else View.VISIBLE
            contentEditText.setBackgroundResource(if (contentState) R.drawable.input_frame else R.drawable.input_frame_error)
            if (emailState && checkBoxState && contentState) {
                // After any send attempt with valid input the panel is hidden, but the sent
                // message appears only when send reports success.
                val success = FeedbackSender.send(
                    _activity = activity,
                    _isFeedback = isFeedback,
                    _email = email,
                    _caller = caller,
                    contentsAppend = contentsAppend,
                    _content = content
                )
                if (success) {
                    AlphaTestBase.showMessage(activity, R.string.feedback_sent)
                }
                BillingMessages.hideSoftKeyboard(activity)
                BillingMessages.clearCurrentFocus(activity)
                rootLayout.visibility = View.GONE
            }
        }
        button1.setOnClickListener {
            validateInputs()
        }
        button2.setOnClickListener {
            validateInputs()
        }
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                // Re-checks only the email on each keystroke, with the same rule as
                // validateInputs.
                val isFeedback = feedbackCheckBox.isChecked
                val emailValidationResult = Pattern.compile(emailRegexPattern)
                    .matcher(emailEditText.text.toString().trim())
                    .matches()
                val emailState = !isFeedback || emailValidationResult
                emailError.visibility = if (emailState == true) View.GONE else View.VISIBLE
                emailBox.setBackgroundResource(if (emailState) R.drawable.input_frame else R.drawable.input_frame_error)
            }
        })
        activity.findViewById<View>(R.id.feedback_account_picker).setOnClickListener {
            pickAccount(activity)
        }

        // Opens the consent_link string through AppLinks with the context given to bind.
        consentDesc.setOnClickListener {
            val link = activity.getString(R.string.consent_link)
            AppLinks.openLink(context, link)
        }

        // Applies validateInputs' consent rule to the new checked state, so unticking while the
        // feedback checkbox is checked shows the consent error at once.
        consentCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            val isFeedback = feedbackCheckBox.isChecked
            val consentCheckBoxValidationResult = isFeedback && isChecked
            val checkBoxState = !isFeedback || consentCheckBoxValidationResult
            consentErrorMessage.visibility = if (checkBoxState == true) View.GONE else View.VISIBLE
            consentBox.setBackgroundResource(if (checkBoxState) R.drawable.input_frame else R.drawable.input_frame_error)
        }

        // Hiding the sections also clears their error messages, so none stay set while the
        // sections are gone.
        feedbackCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                header1.visibility = View.VISIBLE
                emailBox.visibility = View.VISIBLE
                consentBox.visibility = View.VISIBLE
            } else {
                header1.visibility = View.GONE
                emailError.visibility = View.GONE
                emailBox.visibility = View.GONE
                consentErrorMessage.visibility = View.GONE
                consentBox.visibility = View.GONE
            }
            // Consent is reset on every toggle, so turning the feedback checkbox back on requires
            // ticking consent again.
            consentCheckBox.isChecked = false
        }

        contentEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int, before: Int, count: Int
            ) {
                val contentState = !contentEditText.text.toString().isBlank()
                contentErrorMessage.visibility = if (contentState == true) View.GONE else View.VISIBLE
                contentEditText.setBackgroundResource(if (contentState) R.drawable.input_frame else R.drawable.input_frame_error)
            }
        })

        // Setting feedbackCheckBox here fires the listener above when the state changes. The
        // visibility calls that follow give the same result when it does not change.
        when (feedbackType) {
            FeedbackType.CONTACT -> {
                activity.findViewById<TextView>(R.id.feedback_title)
                    .setText(R.string.contact_title)
                feedbackCheckBox.isChecked = true
                header1.visibility = View.VISIBLE
                emailBox.visibility = View.VISIBLE
                consentBox.visibility = View.VISIBLE
                activity.findViewById<View>(R.id.feedback_notice)
                    .visibility = View.GONE
                contentErrorMessage.setText(R.string.contact_content_hint)
                contentEditText.setHint(R.string.contact_content_hint)
            }

            FeedbackType.FEEDBACK -> {
                activity.findViewById<TextView>(R.id.feedback_title)
                    .setText(R.string.feedback_title)
                feedbackCheckBox.isChecked = false
                header1.visibility = View.GONE
                emailBox.visibility = View.GONE
                consentBox.visibility = View.GONE
                activity.findViewById<View>(R.id.feedback_notice)
                    .visibility = View.VISIBLE
                contentErrorMessage.setText(R.string.feedback_content_hint)
                contentEditText.setHint(R.string.feedback_content_hint)
            }
        }

        // Final reset after the listeners may have shown errors while the type was applied, so the
        // panel opens with plain frames, consent unticked and no error messages.
        emailBox.setBackgroundResource(R.drawable.input_frame)
        consentBox.setBackgroundResource(R.drawable.input_frame)
        contentEditText.setBackgroundResource(R.drawable.input_frame)
        consentCheckBox.isChecked = false
        emailError.visibility = View.GONE
        consentErrorMessage.visibility = View.GONE
        contentErrorMessage.visibility = View.GONE
        rootLayout.visibility = View.VISIBLE
    }

    private fun logWarning(message: String) {
        CrashReporter.log(LogLevel.WARN, TAG, message)
    }


}
