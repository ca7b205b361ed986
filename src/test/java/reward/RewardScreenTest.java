/*
 * Checks the two ways a RewardScreen offer ends. A tap on its close button completes the Deferred
 * with false and hides the screen. Letting the countdown run out completes it with true and hides
 * it as well.
 */
package reward;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlinx.coroutines.Deferred;
import language.Language;
import numeric.NumericType;

@RunWith(RobolectricTestRunner.class)
public class RewardScreenTest {
    @Test
    public void theOfferIsDeclinedByItsCloseButtonAndAcceptedWhenTheCountDownRunsOut() {
        RewardScreen offer = new RewardScreen(RuntimeEnvironment.getApplication(), Typeface.DEFAULT, NumericType.STANDARD, Language.en, 1080, 1920);
        // rewardAnimation gives a function; invoked, it shows the offer and returns a Deferred
        // left pending while the offer is up.
        Deferred<Boolean> declined = offer.rewardAnimation().invoke(4);
        assertTrue(offer.isVisible() && !declined.isCompleted());
        // The close button sits at 35 % of the height, in GL coordinates.
        offer.onTouchDown(540f, 672f);
        offer.onTouchUp(540f, 672f);
        assertFalse(declined.getCompleted() || offer.isVisible());
        Deferred<Boolean> accepted = offer.rewardAnimation().invoke(4);
        // The countdown lasts 300 updates: after 299 the Deferred is still pending, and the 300th
        // completes it.
        for (int i = 0; i < 299; i++) offer.update();
        assertFalse(accepted.isCompleted());
        offer.update();
        assertTrue(accepted.getCompleted());
        assertFalse(offer.isVisible());
    }
}
