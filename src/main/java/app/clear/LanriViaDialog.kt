/*
 * Shows a frame that slides in from the bottom and holds a scrollable stack of panels, each with a
 * bitmap, explanation text and a button that opens a store page. The constructor builds the title
 * and mainPanel, then starts a coroutine on Dispatchers.IO. That coroutine fetches banners from
 * LanriVia, turns each into a panel, stacks the panels downward and adds them all to showcases at
 * once. draw, load, release and dispatchClick iterate that list, which may still be empty when
 * they run. show records the referrer that later button clicks pass to openStore.
 */
package app.clear

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import app.atlas.Textures
import app.gl.BitmapSprite
import app.lanrivia.LanriVia
import app.lanrivia.Banner as ShowcaseContents
import app.scroll.AbstractDialogParts
import app.button.ActionButton
import widget.Button2
import widget.SizeMode
import com.talderix.MyException
import com.talderix.firebase.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.Language
import logging.LogLevel
import res.StringRes
import text.Anchor
import text.TextAlign
import text.TextLabel2
import text.VerticalAlign
import touch.TouchHandler
import app.sudoku.util.BillingMessages as AppUtils
import app.sudoku.util.BillingMessages as BitmapUtils
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.opengles.GL10

class LanriViaDialog(
  context: Context,
  typeface: Typeface,
  scale: Float,
  lang: Language,
  width: Int,
  height: Int
) : NinePatchFrame(context, width, height, WIDTH, HEIGHT, .93f, Textures.common) {
  private val titleView: TextLabel2
  /**
   * Set only by show and passed to openStore on each click; it stays ReferrerSource.Null until
   * show runs.
   */
  private var referrer = ReferrerSource.Null
  val mainPanel: Button2
  /**
   * Filled from the IO coroutine while drawing and touch code iterate it; CopyOnWriteArrayList
   * lets those loops walk a snapshot without ConcurrentModificationException.
   */
  private val showcases: MutableList<LanriViaPanel> = CopyOnWriteArrayList()

  private fun createShowcase(
    context: Context,
    typeface: Typeface,
    scale: Float,
    lang: Language,
    contents: ShowcaseContents
  ): LanriViaPanel? {
    // Returns null both when the bitmap does not load and when any step throws, so the caller
    // skips that banner.
    try {
      val feature = BitmapSprite(
        { BitmapUtils.loadBitmap(context.getFilesDir(), contents.imgLocale) },
        contents.texW,
        contents.texH
      )
      if (feature.isLoaded()) {
        // The button reads open when the manifest check is set for the banner's appId, and install
        // otherwise.
        val stringRes = if (AppUtils.isManifestFlagSet(context, contents.appId)) StringRes.lanriViaOpen else StringRes.lanriViaInstall
        val s = getString(stringRes)
        return LanriViaPanel(
          contents,
          feature,
          createTextBlock(contents.explanation, scale * 0.65f, typeface, lang.fontSet, TextAlign.LEFT, 1000f, 1f),
          ActionButton(640f, 0f, 1040f, 200f),
          createString(s, scale * 0.8f, typeface)
        )
      }
    } catch (th: Exception) {
      logWarning("getShowcase() $th")
    }
    return null
  }

  // Stacks image, text and button of one panel below the given edge; returns the edge for the next panel.
  private fun layoutShowcase(k: LanriViaPanel, bottom: Float): Float {
    // For a 400x200 bitmap this gives 200 * 1000 / 400 = 500.
    k.buttonHeight = (k.featureBitmap.getHeight() * BLOCK_WIDTH) / k.featureBitmap.getWidth().toFloat()
    // Despite their names, bottomMargin is the image centre, rightMargin the text centre,
    // topMargin the panel height and leftMargin the panel centre, as drawShowcase reads them. With
    // bottom 1660, the 500-high image, a text extent of 200 and a 200-high button, this gives
    // image centre 1380, text centre 1000, button y 770, buttonBottom 660, panel height 1000,
    // panel centre 1160 and next edge 630.
    k.bottomMargin = bottom - k.buttonHeight / 2f - BUTTON_MARGIN
    val halfBlock = measureAlbString(k.explanatoryString) / 2f
    k.rightMargin = k.bottomMargin - k.buttonHeight / 2f - halfBlock - BUTTON_MARGIN
    k.goStoreButton.y = k.rightMargin - halfBlock - k.goStoreButton.height / 2f - BUTTON_MARGIN
    val buttonBottom = k.goStoreButton.y - k.goStoreButton.height / 2f - 10f
    k.topMargin = bottom - buttonBottom
    k.leftMargin = bottom - k.topMargin / 2f
    return buttonBottom - BUTTON_MARGIN
  }

  init {
    val text = getString(StringRes.lanriViaTitle)
    // The scale is capped by the sizer's value for an 800-unit width, so a long title shrinks.
    titleView = createLabel(
      text, minOf(scale, AbstractDialogParts.sizer.textWidth(text, typeface, 800f)),
      typeface
    )
    val sizeMode = SizeMode.HEIGHT
    val textures = arrayOf(Textures.common.buttonRegion)
    mainPanel = Button2(1140f, 1780f, sizeMode, 200f, *textures)
    CoroutineScope(Dispatchers.IO).launch {
      val ad = LanriVia.getInstance(context)
      var bannersExist = false
      var hasNullExtra = false
      val loaded = ArrayList<LanriViaPanel>()
      try {
        for (k in ad.fetchBanners(context)) {
          // A banner whose panel cannot be built is skipped and does not count toward
          // bannersExist.
          val showcase = createShowcase(context, typeface, scale, lang, k) ?: continue
          loaded.add(showcase)
          bannersExist = true
          if (k.installedVersion == null) {
            hasNullExtra = true
          }
        }
      } catch (e: Exception) {
        // A failure during the fetch keeps the panels already built, and the rest of the setup
        // still runs.
        logWarning("init getShowcaseContentsList $e")
      }
      // Panels are laid out before they are added to showcases, so draw never sees a panel at its
      // unset position.
      var bottom = 1660f
      for (k in loaded) {
        bottom = layoutShowcase(k, bottom)
      }
      showcases.addAll(loaded)
      // The scroll extent equals the total stacked height, that is 1660 minus the last returned
      // edge.
      setScrollBounds(1660f, 100f, 1660f - bottom)
      // Show-at-random is turned on only when a panel loaded and at least one loaded banner has a
      // null installedVersion.
      ad.setEnableAndShowAtRandom(bannersExist && hasNullExtra)
      ad.setEnabled(bannersExist)
      mainPanel.scale = 0.8f
      addChild(mainPanel)
      for (k in showcases) {
        addChild(k.goStoreButton)
      }
    }
  }

  private fun drawShowcase(gl: GL10, k: LanriViaPanel) {
    // The panel fades together with its button, because the button's scale is used as alpha.
    val alpha = k.goStoreButton.scale
    drawNinePatchOutline(gl, 640f, k.leftMargin, 1060f, k.topMargin)
    drawBitmapItem(
      gl,
      k.featureBitmap,
      640f,
      k.bottomMargin,
      BLOCK_WIDTH,
      k.buttonHeight,
      1f,
      1f,
      1f,
      alpha
    )
    drawTextBlock(
      gl,
      k.explanatoryString,
      640f,
      k.rightMargin,
      Anchor.CENTER,
      VerticalAlign.CENTER,
      0f,
      1f,
      1f,
      1f,
      alpha
    )
    drawScrollButton(gl, k.goStoreButton)
    drawButtonString(
      gl,
      k.goStoreString,
      k.goStoreButton,
      0f, 0f,
      Anchor.CENTER,
      0f,
      1f,
      1f,
      1f,
      1f
    )
  }

  private fun logWarning(s: String) {
    CrashReporter.Instance.log(LogLevel.WARN, "LanriViaDialog", s)
  }

  fun dispatchClick(clickableInterface: TouchHandler) {
    for (k in showcases) {
      // The touched handler is compared with each panel's button.
      if (k.goStoreButton == clickableInterface) {
        k.openStore(getContext(), referrer)
      }
    }
  }

  fun dismiss() {
    hideFrame(FrameDirection.BOTTOM)
  }

  fun show(referrer: ReferrerSource) {
    this.referrer = referrer
    resetState()
    setAlpha(1f)
    showFrame(FrameDirection.BOTTOM)
  }

  override fun draw(gl: GL10) {
    super.draw(gl)
    // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends premultiplied-alpha textures, and blending is
    // turned off again at the end of draw.
    gl.glEnable(GL10.GL_BLEND)
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
    drawTextureCenteredFlipped(
      gl,
      140f,
      1780f,
      120.00001f,
      120.00001f,
      Textures.common.textureId,
      Textures.common.iconRegion,
      1f,
      1f, 1f, 1f
    )
    drawString(
      gl,
      titleView,
      660f,
      1780f,
      Anchor.CENTER,
      0f,
      1f,
      1f,
      1f, 1f
    )
    drawButtonTextures(
      gl,
      mainPanel,
      1f,
      0.2f,
      0.2f,
      Textures.common.textureId,
      0,
      0.7f
    )
    for (k in showcases) {
      drawShowcase(gl, k)
    }
    drawTrackMirrored(gl, WIDTH - 70f, 10f, 1f, 1f, 1f, 1f)
    gl.glDisable(GL10.GL_BLEND)
  }

  override fun load(context: Context, gl: GL10) {
    super.load(context, gl)
    // Only panels already in the list when load runs get their textures uploaded.
    for (k in showcases) {
      k.uploadTextures(gl)
    }
  }

  override fun release() {
    // Errors are sent to CrashReporter instead of being thrown, so release always returns.
    try {
      titleView.refresh()
      for (k in showcases) {
        k.refreshTextures()
      }
    } catch (e: Exception) {
      CrashReporter.Instance.recordException(MyException("Caught exception", e))
    }
  }

  override fun onBackPressed(): Boolean {
    // Back is handled as a press on mainPanel and is always reported as consumed.
    handleButton(mainPanel)
    return true
  }

  companion object {
    private const val BUTTON_MARGIN = 30f
    private const val BLOCK_WIDTH = 1000f
    private const val HEIGHT = 1920f
    private const val WIDTH = 1280f
  }
}
