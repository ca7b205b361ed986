package com.talderix.easysudoku.core

import android.app.Activity
import app.clear.DialogScreen
import feedback.FeedbackView
import language.Language
import propertydata.IabListener as PropertyData

/**
 * Builds a [DialogScreen] configured for the level screen.
 */
internal fun createLevelScreenState(
    activity: Activity,
    screenRenderer: ScreenRenderer,
    languageType: Language,
    fontSize: Int,
    fontSizeSmall: Int,
    itemSize: Int,
    levelInfoCallback: FeedbackView.FeedbackCallback,
    webNoticeCallback: WebNoticeView.WebNoticeCallback,
    propertyData: PropertyData
): DialogScreen = DialogScreen(activity,
    ScreenRenderer.getTypeface(screenRenderer),
    ScreenRenderer.getLanguageType(screenRenderer),
    languageType,
    fontSize,
    fontSizeSmall,
    itemSize,
    screenRenderer,
    levelInfoCallback,
    webNoticeCallback,
    propertyData)
