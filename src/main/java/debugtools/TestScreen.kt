package debugtools

import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import app.debug.DebugOverlay
import app.debug.LogScreen
import app.view.ScreenGroup
import button.AbstractButton
import touch.CellSelectListener
import touch.TouchHandler

/**
 * The debug panel of debug builds. Its main button opens the pads; the top row switches the debug
 * log, the middle row the log overlay. Pads A to M, Review, data send, Mediation Test and vanish run
 * the listener's tests; Crash throws.
 */
class TestScreen(
    context: Context,
    typeface: Typeface,
    width: Int,
    height: Int,
    private val listener: TestListener,
    private val overlay: DebugOverlay
) : ScreenGroup(context) {
    private val panel = LogScreen(context, typeface, width, height)
    private var open = false
    private var passing = false

    init {
        addPart(panel)
        panel.mainButton.isEnabled = true
        // The panel shows from the start with only its main button working.
        panel.setLogOn(false)
        panel.setOnPartsClickListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                onPad(parts)
            }
        })
    }

    /** Closed, the panel takes only touches that start on its main button; the screens below get the rest. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            passing = !open && !panel.hitsButton(panel.mainButton, event.x, event.y)
        }
        return !passing && super.onTouchEvent(event)
    }

    private fun onPad(pad: TouchHandler) {
        with(panel) {
            when (pad) {
                mainButton -> setOpen(!open)
                topToggleButton -> toggleDebugMode()
                midToggleButton -> overlay.setVisibleInternal(toggleLogOn())
                keyButton1 -> listener.testPurchaseFailure()
                keyButton2 -> listener.testRewardDialog()
                keyButton3 -> listener.testDismissDialog()
                keyButton4 -> listener.testNoticeDialog()
                keyButton5 -> listener.testE()
                keyButton6 -> listener.testClearDialog()
                keyButton7 -> listener.testRequestUpdateDialog()
                keyButton8 -> listener.testLevelProgressDialog()
                keyButton9 -> listener.testI()
                keyButton10 -> listener.testLifeShortageDialog()
                keyButton11 -> listener.testCheckResultDialog()
                keyButton12 -> listener.testRewardAnimation()
                keyButton13 -> listener.testM()
                keyButton14 -> listener.testReviewDialog()
                keyButton16 -> throw RuntimeException("Crash from the debug panel")
                keyButton17 -> listener.testSyncCloudSelector()
                keyButton18 -> listener.testInterstitialAds()
                keyButton20 -> listener.testOpeningButtons(true)
            }
        }
    }

    /** The open panel has every pad enabled; closed, only the main button works. */
    private fun setOpen(open: Boolean) {
        this.open = open
        for (button in panel) {
            if (button !== panel.mainButton) (button as AbstractButton).isEnabled = open
        }
    }
}
