/*
 * Binds FeedbackView as a contact form on a bare activity, with a message and consent filled in.
 * Send is then pressed with malformed addresses and with a well-formed one. Only the well-formed
 * address hides the error and the form and starts a SENDTO mail intent. That intent's text begins
 * with the message and a reply-to line.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talderix.easysudokunonomino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackViewTest {
    @Test
    public void contactFormSendsOnlyWithAWellFormedEmail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.feedback);
        new FeedbackView(activity).bind(activity, FeedbackView.FeedbackType.CONTACT, "A", "");
        EditText email = activity.findViewById(R.id.feedback_email_edit);
        ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText("Hello");
        ((CheckBox) activity.findViewById(R.id.feedback_consent_check)).setChecked(true);
        View send = activity.findViewById(R.id.feedback_send_button1);
        View emailError = activity.findViewById(R.id.feedback_email_error);
        View form = activity.findViewById(R.id.feedback_root);

        // The cases are an empty address, no domain, no "@", and a space inside the local part.
        for (String bad : new String[] {"", "user@", "user.mail.example", "us er@mail.example"}) {
            email.setText(bad);
            send.performClick();
            // The bad address is the assertion message, so a failure names the case that passed.
            assertEquals(bad, View.VISIBLE, emailError.getVisibility());
            assertEquals(View.VISIBLE, form.getVisibility());
        }
        // No activity was started by any of the four rejected sends.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Surrounding spaces are accepted, and the reply-to line below expects the address without
        // them.
        email.setText(" user@mail.example ");
        send.performClick();
        assertEquals(View.GONE, emailError.getVisibility());
        assertEquals(View.GONE, form.getVisibility());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello\n\nReply to: user@mail.example"));
    }
}
