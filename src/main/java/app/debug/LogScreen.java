/*
 * A debug control panel drawn as a NinePatchFrame. It holds a main button, two check rows, one for
 * DebugLog's shared enabled flag and one for this panel's own logOn flag, and twenty labelled key
 * buttons in two columns. The constructor builds the labels and buttons, adds every button as a
 * child, and then disables every item the inherited iterator yields. What a press does is not
 * decided here: the buttons are handed out through getters, and the only state changes offered are
 * toggleDebugMode, toggleLogOn and setLogOn. draw runs the parent draw first and then paints each
 * button, with its check icon or label, in a fixed order between one glEnable and one glDisable
 * call.
 */
package app.debug;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import animation.FrameDirection;

import app.clear.NinePatchFrame;

import app.scroll.AbstractDialogParts;

import button.AbstractButton;
import widget.Button2;
import widget.SizeMode;

import app.atlas.Textures;

import text.Anchor;
import text.TextLabel2;

import app.texture.TextureRegion;

public final class LogScreen extends NinePatchFrame {
    public static final LogScreenCompanion companion = new LogScreenCompanion(null);
    /**
     * Base size from which textSize is derived. The labels then use textSize scaled by 1, 0.8 or
     * 0.55.
     */
    private final float baseTextSize;
    private final TextLabel2 crashLabel;
    private final TextLabel2 dataSendLabel;
    private final TextLabel2 debugModeLabel;
    private final TextLabel2 labelA;
    private final TextLabel2 labelB;
    private final TextLabel2 labelC;
    private final TextLabel2 labelD;
    private final TextLabel2 labelE;
    private final TextLabel2 labelF;
    private final TextLabel2 labelG;
    private final TextLabel2 labelH;
    private final TextLabel2 labelI;
    private final TextLabel2 labelJ;
    private final TextLabel2 labelK;
    private final TextLabel2 labelL;
    private final TextLabel2 labelM;
    private final TextLabel2 logOnLabel;
    /**
     * Local flag that draw reads to pick the check icon of the middle row. It is separate from
     * DebugLog's enabled flag.
     */
    private boolean logOn;
    private final Button2 mainButton;
    private final TextLabel2 mediationTestLabel;
    private final Button2 midToggleButton;
    private final TextLabel2 resetLabel;
    private final TextLabel2 reviewLabel;
    private final TextLabel2 sendLogLabel;
    private final Button2 topToggleButton;
    /**
     * The result of AbstractDialogParts.sizer.fontHeight for the typeface at size 126, so the
     * actual label sizes depend on the typeface.
     */
    private final float textSize;
    /**
     * Passed to drawTextureAtButton just before each toggle button's Y, for both check icons.
     */
    private final float iconSize = 192.0f;
    /**
     * Buttons 1 to 7 form the left column at x 340, with y stepping down by 200 from 1940 to 740.
     * The fourth argument is 180, which leaves 20 between neighbouring rows.
     */
    private final Button2 keyButton1 = new Button2(340.0f, 1940.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton2 = new Button2(340.0f, 1740.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton3 = new Button2(340.0f, 1540.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton4 = new Button2(340.0f, 1340.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton5 = new Button2(340.0f, 1140.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton6 = new Button2(340.0f, 940.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton7 = new Button2(340.0f, 740.0f, 500.0f, 180.0f, new TextureRegion[0]);
    /**
     * Buttons 8 to 14 mirror buttons 1 to 7 at x 940. The columns at 340 and 940 sit 300 either
     * side of 640, which is half of the 1280 passed to the parent constructor.
     */
    private final Button2 keyButton8 = new Button2(940.0f, 1940.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton9 = new Button2(940.0f, 1740.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton10 = new Button2(940.0f, 1540.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton11 = new Button2(940.0f, 1340.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton12 = new Button2(940.0f, 1140.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton13 = new Button2(940.0f, 940.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton14 = new Button2(940.0f, 740.0f, 500.0f, 180.0f, new TextureRegion[0]);
    /**
     * Buttons 15 to 17 continue the left column below button 7 at y 540, 340 and 140. Buttons 18
     * to 20 do the same on the right.
     */
    private final Button2 keyButton15 = new Button2(340.0f, 540.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton16 = new Button2(340.0f, 340.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton17 = new Button2(340.0f, 140.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton18 = new Button2(940.0f, 540.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton19 = new Button2(940.0f, 340.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final Button2 keyButton20 = new Button2(940.0f, 140.0f, 500.0f, 180.0f, new TextureRegion[0]);
    private final TextLabel2 vanishLabel;

    public static final class LogScreenCompanion {
        private LogScreenCompanion() {
        }

        public /* synthetic */ LogScreenCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Passes 1280 and 2320 to the parent together with the common texture atlas. All the button
     * positions in this class are written in those units.
     */
    public LogScreen(Context context, Typeface typeface, int width, int height) {
        super(context, width, height, 1280.0f, 2320.0f, 1.0f, Textures.companion.getCommon());
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        this.baseTextSize = 126.0f;
        this.textSize = AbstractDialogParts.sizer.fontHeight(typeface, this.baseTextSize);
        // Header labels, along with most of the action labels, use 0.8 of textSize. The letter
        // labels and the data-send label use the full size, and the "vanish for 10min" label uses
        // 0.55 so its longer text fits.
        this.debugModeLabel = createPlainString("デバッグモード", this.textSize * 0.8f, typeface);
        this.logOnLabel = createPlainString("log on screen", this.textSize * 0.8f, typeface);
        this.labelA = createPlainString("A", this.textSize, typeface);
        this.labelB = createPlainString("B", this.textSize, typeface);
        this.labelC = createPlainString("C", this.textSize, typeface);
        this.labelD = createPlainString("D", this.textSize, typeface);
        this.labelE = createPlainString("E", this.textSize, typeface);
        this.labelF = createPlainString("F", this.textSize, typeface);
        this.labelG = createPlainString("G", this.textSize, typeface);
        this.labelH = createPlainString("H", this.textSize, typeface);
        this.labelI = createPlainString("I", this.textSize, typeface);
        this.labelJ = createPlainString("J", this.textSize, typeface);
        this.labelK = createPlainString("K", this.textSize, typeface);
        this.labelL = createPlainString("L", this.textSize, typeface);
        this.labelM = createPlainString("M", this.textSize, typeface);
        this.reviewLabel = createPlainString("Review", this.textSize, typeface);
        this.sendLogLabel = createPlainString("Send log", this.textSize * 0.8f, typeface);
        this.crashLabel = createPlainString("Crash", this.textSize * 0.8f, typeface);
        this.dataSendLabel = createPlainString("データ送信", this.textSize, typeface);
        this.mediationTestLabel = createPlainString("Mediation Test", this.textSize * 0.8f, typeface);
        this.resetLabel = createPlainString("Reset", this.textSize * 0.8f, typeface);
        this.vanishLabel = createPlainString("vanish for 10min", this.textSize * 0.55f, typeface);
        // The main button sizes itself with SizeMode.HEIGHT from 180 and draws the common atlas's
        // main-button region. The scale of 0.65 is applied afterwards.
        this.mainButton = new Button2(1154.0f, 2194.0f, SizeMode.HEIGHT, 180.0f, Textures.companion.getCommon().getMainButtonRegion());
        // Both toggle rows are centred at x 640 with width 1040, 120 apart in y. draw places their
        // check icons and mirrored labels relative to these buttons.
        this.topToggleButton = new Button2(640.0f, 2220.0f, 1040.0f, 180.0f, new TextureRegion[0]);
        this.midToggleButton = new Button2(640.0f, 2100.0f, 1040.0f, 180.0f, new TextureRegion[0]);
        this.mainButton.setScale(0.65f);
        // Children are added in this order: main button, the two toggles, then keys 1 to 20.
        addChild(this.mainButton);
        addChild(this.topToggleButton);
        addChild(this.midToggleButton);
        addChild(this.keyButton1);
        addChild(this.keyButton2);
        addChild(this.keyButton3);
        addChild(this.keyButton4);
        addChild(this.keyButton5);
        addChild(this.keyButton6);
        addChild(this.keyButton7);
        addChild(this.keyButton8);
        addChild(this.keyButton9);
        addChild(this.keyButton10);
        addChild(this.keyButton11);
        addChild(this.keyButton12);
        addChild(this.keyButton13);
        addChild(this.keyButton14);
        addChild(this.keyButton15);
        addChild(this.keyButton16);
        addChild(this.keyButton17);
        addChild(this.keyButton18);
        addChild(this.keyButton19);
        addChild(this.keyButton20);
        // Every item the inherited iterator yields is cast to AbstractButton and disabled, so the
        // buttons begin disabled. A child that is not an AbstractButton would make this cast
        // throw.
        Iterator it = iterator();
        while (it.hasNext()) {
            ((AbstractButton) it.next()).setEnabled(false);
        }
    }

    /**
     * Paints a key's background with the values 0.2, 0.9 and 0.2 and computeAlpha() scaled by 0.6,
     * so the key fades with the frame. For example, an alpha of 0.5 gives 0.3.
     */
    private final void drawKeyButton(GL10 gl10, Button2 button2) {
        drawButtonBackground(gl10, button2, 0.2f, 0.9f, 0.2f, computeAlpha() * 0.6f);
    }

    public final Button2 getKeyButton1() {
        return this.keyButton1;
    }

    public final Button2 getKeyButton10() {
        return this.keyButton10;
    }

    public final Button2 getKeyButton11() {
        return this.keyButton11;
    }

    public final Button2 getKeyButton12() {
        return this.keyButton12;
    }

    public final Button2 getKeyButton13() {
        return this.keyButton13;
    }

    public final Button2 getKeyButton14() {
        return this.keyButton14;
    }

    public final Button2 getKeyButton15() {
        return this.keyButton15;
    }

    public final Button2 getKeyButton16() {
        return this.keyButton16;
    }

    public final Button2 getKeyButton17() {
        return this.keyButton17;
    }

    public final Button2 getKeyButton18() {
        return this.keyButton18;
    }

    public final Button2 getKeyButton19() {
        return this.keyButton19;
    }

    public final Button2 getKeyButton2() {
        return this.keyButton2;
    }

    public final Button2 getKeyButton20() {
        return this.keyButton20;
    }

    public final Button2 getKeyButton3() {
        return this.keyButton3;
    }

    public final Button2 getKeyButton4() {
        return this.keyButton4;
    }

    public final Button2 getKeyButton5() {
        return this.keyButton5;
    }

    public final Button2 getKeyButton6() {
        return this.keyButton6;
    }

    public final Button2 getKeyButton7() {
        return this.keyButton7;
    }

    public final Button2 getKeyButton8() {
        return this.keyButton8;
    }

    public final Button2 getKeyButton9() {
        return this.keyButton9;
    }

    public final Button2 getMainButton() {
        return this.mainButton;
    }

    public final Button2 getMidToggleButton() {
        return this.midToggleButton;
    }

    public final Button2 getTopToggleButton() {
        return this.topToggleButton;
    }

    /**
     * Stores the flag and then calls showFrame(FrameDirection.TOP) on the parent. The frame call
     * happens whichever value is passed.
     */
    public final void setLogOn(boolean logOn) {
        this.logOn = logOn;
        super.showFrame(FrameDirection.TOP);
    }

    /**
     * Only calls hideFrame(FrameDirection.TOP) on the parent; no field of this class changes.
     */
    public final void alignTop() {
        super.hideFrame(FrameDirection.TOP);
    }

    /**
     * Flips the shared flag in DebugLog. DebugLog's setEnabled may store false instead, for
     * example when DEBUG is off or the device is not listed, so the top check stays off after the
     * toggle.
     */
    public final void toggleDebugMode() {
        DebugLog.DebugLogCompanion debugLogCompanion = DebugLog.companion;
        debugLogCompanion.setEnabled(!debugLogCompanion.isEnabled());
    }

    /**
     * Flips only this panel's flag and returns the new value: false becomes true, and true is
     * returned. DebugLog is not touched.
     */
    public final boolean toggleLogOn() {
        boolean toggled = !this.logOn;
        this.logOn = toggled;
        return toggled;
    }

    @Override
    public void release() {
        // Refreshes every one of the 22 labels built in the constructor. A new label added to the
        // panel needs its own refresh line here.
        this.debugModeLabel.refresh();
        this.logOnLabel.refresh();
        this.labelA.refresh();
        this.labelB.refresh();
        this.labelC.refresh();
        this.labelD.refresh();
        this.labelE.refresh();
        this.labelF.refresh();
        this.labelG.refresh();
        this.labelH.refresh();
        this.labelI.refresh();
        this.labelJ.refresh();
        this.labelK.refresh();
        this.labelL.refresh();
        this.labelM.refresh();
        this.reviewLabel.refresh();
        this.sendLogLabel.refresh();
        this.crashLabel.refresh();
        this.dataSendLabel.refresh();
        this.mediationTestLabel.refresh();
        this.resetLabel.refresh();
        this.vanishLabel.refresh();
    }

    @Override
    protected void draw(GL10 gl10) {
        Intrinsics.checkNotNullParameter(gl10, "gl");
        // The parent draw runs first, so the frame lies under everything drawn below.
        super.draw(gl10);
        // The GL state set here covers every button draw below and is switched off again by the
        // glDisable(3042) at the end. Anything drawn after that line runs without it.
        gl10.glEnable(3042);
        gl10.glBlendFunc(1, 771);
        // A single texture id from the common atlas serves the main button and both check icons.
        int textureId = Textures.companion.getCommon().getTextureId();
        // Draws the main button from texture array index 0, with all four trailing values at 1.
        drawButtonTextureArray(gl10, this.mainButton, textureId, 0, 1.0f, 1.0f, 1.0f, 1.0f);
        // The top check reads DebugLog's shared flag rather than a field of this class, so it
        // tracks changes made from anywhere.
        if (DebugLog.companion.isEnabled()) {
            drawTextureAtButton(gl10, this.topToggleButton, this.iconSize, this.topToggleButton.getY(), 108.00001f, 108.00001f, textureId, Textures.companion.getCommon().getCheckOnRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            drawTextureAtButton(gl10, this.topToggleButton, this.iconSize, this.topToggleButton.getY(), 108.00001f, 108.00001f, textureId, Textures.companion.getCommon().getCheckOffRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        }
        // Both toggle labels are drawn mirrored at an offset of -330 with a START anchor.
        drawStringOnButtonMirrored(gl10, this.debugModeLabel, this.topToggleButton, -330.0f, 0.0f, Anchor.START, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        // The middle check follows the local logOn flag, which toggleLogOn and setLogOn change.
        if (this.logOn) {
            drawTextureAtButton(gl10, this.midToggleButton, this.iconSize, this.midToggleButton.getY(), 108.00001f, 108.00001f, textureId, Textures.companion.getCommon().getCheckOnRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            drawTextureAtButton(gl10, this.midToggleButton, this.iconSize, this.midToggleButton.getY(), 108.00001f, 108.00001f, textureId, Textures.companion.getCommon().getCheckOffRegion(), 1.0f, 1.0f, 1.0f, 1.0f);
        }
        drawStringOnButtonMirrored(gl10, this.logOnLabel, this.midToggleButton, -330.0f, 0.0f, Anchor.START, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        // Each key's background is drawn before its label so that the label lands over it.
        drawKeyButton(gl10, this.keyButton1);
        TextLabel2 textLabel2 = this.labelA;
        Button2 button2 = this.keyButton1;
        Anchor anchor = Anchor.CENTER;
        // Keys 1 to 13 carry the letters A to M, drawn centred with the values 1, 1, 1 and 1.
        drawStringOnButton(gl10, textLabel2, button2, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton2);
        drawStringOnButton(gl10, this.labelB, this.keyButton2, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton3);
        drawStringOnButton(gl10, this.labelC, this.keyButton3, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton4);
        drawStringOnButton(gl10, this.labelD, this.keyButton4, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton5);
        drawStringOnButton(gl10, this.labelE, this.keyButton5, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton6);
        drawStringOnButton(gl10, this.labelF, this.keyButton6, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton7);
        drawStringOnButton(gl10, this.labelG, this.keyButton7, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton8);
        drawStringOnButton(gl10, this.labelH, this.keyButton8, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton9);
        drawStringOnButton(gl10, this.labelI, this.keyButton9, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton10);
        drawStringOnButton(gl10, this.labelJ, this.keyButton10, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton11);
        drawStringOnButton(gl10, this.labelK, this.keyButton11, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton12);
        drawStringOnButton(gl10, this.labelL, this.keyButton12, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton13);
        drawStringOnButton(gl10, this.labelM, this.keyButton13, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton14);
        // Keys 14 to 20 carry the named actions, in the same order as their labels were built in
        // the constructor.
        drawStringOnButton(gl10, this.reviewLabel, this.keyButton14, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton15);
        drawStringOnButton(gl10, this.sendLogLabel, this.keyButton15, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton16);
        // This is the one label drawn with 1, 0, 0 where every other label passes 1, 1, 1 before
        // the final 1.
        drawStringOnButton(gl10, this.crashLabel, this.keyButton16, anchor, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton17);
        drawStringOnButton(gl10, this.dataSendLabel, this.keyButton17, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton18);
        drawStringOnButton(gl10, this.mediationTestLabel, this.keyButton18, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton19);
        drawStringOnButton(gl10, this.resetLabel, this.keyButton19, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        drawKeyButton(gl10, this.keyButton20);
        drawStringOnButton(gl10, this.vanishLabel, this.keyButton20, anchor, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        // Turns off the GL state 3042 enabled at the start of draw, so later drawing by other code
        // does not inherit it.
        gl10.glDisable(3042);
    }
}
