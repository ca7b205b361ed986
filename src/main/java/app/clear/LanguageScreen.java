/*
 * Lists every Language as a scrollable column of radio-style rows, under a title, with a back
 * button. loadLanguage reads the saved language, lays out the list, scrolls it to that language
 * and slides the frame in from the bottom. selectLanguage only records a pending pick.
 * applyLanguage saves the pick if it differs from the saved language, then slides the frame out.
 * draw marks the row whose language equals the pending one, so a tap shows at once without saving.
 */
package app.clear;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import app.atlas.Textures;

import animation.FrameDirection;

import language.Language;

import app.button.ActionButton;
import widget.Button2;
import widget.SizeMode;

import javax.microedition.khronos.opengles.GL10;

import app.scroll.AbstractDialogParts;

import res.StringRes;

import text.Anchor;
import text.ButtonLabel;
import text.TextLabel2;

public final class LanguageScreen extends NinePatchFrame {
    /**
     * A row button that carries the language it picks and the label drawn on it.
     */
    public static final class LanguageButton extends ActionButton {
        private final ButtonLabel text;
        private final Language language;

        public final Language getLanguage() {
            return language;
        }

        public final ButtonLabel getText() {
            return text;
        }
        public LanguageButton(float x, float y, float width, float height, Language lang,
            ButtonLabel string) {
            super(x, y, width, height);

            Intrinsics.checkNotNullParameter(lang, "lang");
            Intrinsics.checkNotNullParameter(string, "string");
            language = lang;
            text = string;
        }
    }
    
    private final TextLabel2 titleLabel;
    private final Button2 backButton;
    private final LanguageButton[] languageButtons;
    /**
     * Height of each row in design units (200). It is also used as the x position of the radio
     * mark.
     */
    private final float rowHeight;
    /**
     * The language read from storage at load; pendingLang holds the user's unsaved pick. Both are
     * null until loadLanguage runs.
     */
    private Language savedLang;
    private Language pendingLang;

    public final Button2 getBackButton() {
        return backButton;
    }

    /**
     * Before loadLanguage runs, both fields are null, so this returns false.
     */
    public final boolean hasPendingChange() {
        return pendingLang != savedLang;
    }

    public final void applyLanguage() {
        Language lang = pendingLang;
        // Skips the write when nothing was picked or the pick equals the saved language. The frame
        // is hidden either way.
        if (lang != null && lang != savedLang) {
            Language.Companion.save(getContext(), lang);
        }
        super.hideFrame(FrameDirection.BOTTOM);
    }

    public final void selectLanguage(LanguageButton langButton) {
        Intrinsics.checkNotNullParameter(langButton, "langButton");
        pendingLang = langButton.getLanguage();
    }

    public final void loadLanguage() {
        savedLang = Language.Companion.load(getContext());
        pendingLang = savedLang;

        layoutButtons(1600.0f, 220.0f, 0.0f);

        // Scroll so the selected language shows two rows below the top of the list.
        int scrollIndex = -2;

        // Each row passed adds one row to the offset: a match on the first row gives -2 × 200 =
        // -400, and a match on the third row gives 0. If no row matches, setScrollOffset is not
        // called.
        for (LanguageButton lb : languageButtons) {
            if (lb.getLanguage() == pendingLang) {
                setScrollOffset(scrollIndex * rowHeight);
                break;
            }
            scrollIndex++;
        }
        super.showFrame(FrameDirection.BOTTOM);
    }

    @Override 
    protected void draw(GL10 gl) {
        Intrinsics.checkNotNullParameter(gl, "gl");
        super.draw(gl);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        final float titleX = 640.0f;
        final float titleY = 1780.0f;
        final float titleAlpha = 1.0f;
        drawTextureCenteredFlipped(gl, titleX-500.0f, titleY, 100.0f*1.2f, 100.0f*1.2f, Textures.companion.getCommon().getTextureId(),
            Textures.companion.getCommon().getBackRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        drawString(gl, titleLabel, titleX, titleY, Anchor.CENTER, 0.0f, 1.0f, 1.0f, 1.0f, titleAlpha);

        drawButtonTextures(gl, backButton, 1.0f, 0.2f, 0.2f, Textures.companion.getCommon().getTextureId(), 0, 0.7f);

        for (LanguageButton lb : languageButtons) {
            // The text starts at 200 + 120 × 3 / 2 = 380, to the right of the 120-unit radio mark
            // drawn at x = rowHeight.
            float x = rowHeight + 100.0f * 1.2f * 3 / 2;
            drawButtonString(gl, lb.getText(), lb, x, lb.getY(), Anchor.START, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
            if (lb.getLanguage() == pendingLang) {
                drawScrollButtonTexture(gl, lb, rowHeight, lb.getY(), 100.0f*1.2f, 100.0f*1.2f, Textures.companion.getCommon().getTextureId(), Textures.companion.getCommon().getOnRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
            } else {
                drawScrollButtonTexture(gl, lb, rowHeight, lb.getY(), 100.0f*1.2f, 100.0f*1.2f, Textures.companion.getCommon().getTextureId(), Textures.companion.getCommon().getOffRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
            }

        }
        drawTrackMirrored(gl, 1180.0f, 10.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDisable(GL10.GL_BLEND);
    }


    public LanguageScreen(Context context, Typeface typeface, float tSize, int width, int height) {
        super(context, width, height, 1280.0f, 1920.0f, 0.93f, Textures.companion.getCommon());
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");

        {
            String text = getString(StringRes.languageTitle);
            // The title size is the smaller of tSize and the sizer's result for this text at 720
            // units, so it never exceeds tSize.
            titleLabel = createTextLabel2(text, Math.min(tSize, AbstractDialogParts.sizer.textWidth(text, typeface, 720.0f)), typeface);
        }

        backButton = new Button2(1140.0f, 1780.0f, SizeMode.HEIGHT, 200.0f, Textures.companion.getCommon().getSelectorRegion());
        rowHeight = 200.0f;
        backButton.setScale(0.8f);
        Language[] languages = Language.values();
        {
            float y = 1600.0f;
            // Rows are placed top-down from 1600, each centred 100 below its top edge: the first
            // at 1500, the next at 1300, and so on.
            LanguageButton[] temp = new LanguageButton[languages.length];
            int i = 0;

            for (Language lang : languages) {
                String text = getString(lang.getStringRes());
                final ButtonLabel label = createButtonLabel(text, tSize*0.8f, typeface);
                temp[i++] = new LanguageButton(640.0f, y-100.0f, 1040.0f, rowHeight, lang, label);
                y -= rowHeight;
            }
            languageButtons = temp;

            // 1600 - y is the full list height. For example, with 10 languages y ends at -400,
            // giving a height of 2000.
            setScrollBounds(1600.0f, 260.0f-40.0f, 1600.0f-y);
        }
        addChild(backButton);
        for (LanguageButton lb : languageButtons) {
            addChild(lb);
        }
    }

    @Override 
    public void release() {
        titleLabel.refresh();
        for (LanguageButton lb : languageButtons) {
            lb.getText().refresh();
        }
    }

    /**
     * Back is handled as a tap on the back button, and the event is always reported as consumed.
     */
    @Override 
    public boolean onBackPressed() {
        handleButton(backButton);
        return true;
    }
}
