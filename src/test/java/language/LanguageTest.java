/*
 * Checks how a Language is chosen and how font sets break text into lines. The device locale
 * decides until a language is saved, and a locale with no match gives English. A word font set and
 * the Japanese one wrap the same text differently.
 */
package language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Paint;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import font.FontSet;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    @Config(qualifiers = "zh-rHK")
    public void deviceLocalePicksUntilAChoiceIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing saved, the zh-rHK device locale from the Config qualifier resolves to
        // zh_TW.
        assertEquals(Language.zh_TW, Language.Companion.load(context));
        Language.Companion.save(context, Language.ja);
        // Once a choice is saved, load returns it over the device locale.
        assertEquals(Language.ja, Language.Companion.load(context));
    }

    @Test
    public void localeLookupFallsBackToEnglish() {
        assertEquals(Language.in, Language.Companion.fromLocale(new Locale("id")));
        // The country picks between zh_CN and zh_TW, but pt with BR still gives plain pt.
        assertEquals(Language.zh_CN, Language.Companion.fromLocale(Locale.CHINA));
        assertEquals(Language.pt, Language.Companion.fromLocale(new Locale("pt", "BR")));
        assertEquals(Language.en, Language.Companion.fromLocale(new Locale("sv")));
    }

    @Test
    public void wordsWrapAtSpacesAndCjkAnywhere() {
        Paint paint = new Paint();
        // The wrap width is that of "aaa b", five characters, so "aaa bbb" cannot fit on one line.
        float width = paint.measureText("aaa b");
        // The word set breaks at the space and at the newline, giving aaa, bbb, c; the ja set
        // breaks inside a word, filling aaa b and leaving bb.
        assertArrayEquals(new String[]{"aaa", "bbb", "c"},
                FontSet.WORD.wrapLines("aaa bbb\nc", paint, width));
        assertArrayEquals(new String[]{"aaa b", "bb"},
                Language.ja.getFontSet().wrapLines("aaa bbb", paint, width));
    }
}
