/*
 * Builds the app's dialogs and screens in three fixed groups of eight and returns each group as an
 * Octuple; small suspend helpers await a Deferred result. Every builder follows the same pattern.
 * It constructs a screen from the shared activity, typeface, scale and size, attaches the same
 * ClickListener and VisibilityListener objects, and then places the screen at a fixed slot in the
 * tuple. The class keeps no state, so the builders can be called in any order, and each call
 * creates fresh instances.
 */
package app.clear

import app.sudoku.util.Octuple
import language.Language
import numbers.NumericType
import android.app.Activity
import android.graphics.Typeface
import kotlinx.coroutines.Deferred
import sound.ClickListener
import sound.VisibilityListener

/**
 * Class to extract builder operations.
 */
internal class ScreenLoader {
    /**
     * Suspends the calling coroutine until the Deferred completes and returns its value. If the
     * Deferred failed, await rethrows that exception here, and cancelling the caller cancels the
     * wait.
     */
    internal suspend fun <T> scopeRunnerA(deferred: Deferred<T>): T {
        return deferred.await()
    }

    /**
     * Builds the first group. Only PlayDialog gets height minus offset; the other seven use the
     * full height.
     */
    internal fun showcaseItemsBuilder(
        activity: Activity,
        typeface: Typeface,
        scale: Float,
        lang: Language,
        width: Int,
        height: Int,
        numericType: NumericType,
        offset: Int
    ): Octuple<PauseMenu, LanguageScreen, NumberPickerMenu, ConfirmIntroDialog, TutorialPromptScreen, PlayDialog, ClearDialog, ChoiceScreen> {
        val pauseMenu = PauseMenu(activity, typeface, scale, lang, width, height)
        // Each screen is wired to the same listener objects right after it is built, so clicks and
        // visibility changes from every screen go to those shared objects.
        pauseMenu.setClickListener(ClickListener)
        pauseMenu.setVisibilityListener(VisibilityListener)
        // LanguageScreen and ChoiceScreen take no Language argument, unlike the other six in this
        // group.
        val languageScreen = LanguageScreen(activity, typeface, scale, width, height)
        languageScreen.setClickListener(ClickListener)
        languageScreen.setVisibilityListener(VisibilityListener)
        val numberPickerMenu = NumberPickerMenu(activity, typeface, scale, lang, width, height)
        numberPickerMenu.setClickListener(ClickListener)
        numberPickerMenu.setVisibilityListener(VisibilityListener)
        val confirmIntroDialog = ConfirmIntroDialog(activity, typeface, scale, lang, width, height)
        confirmIntroDialog.setClickListener(ClickListener)
        confirmIntroDialog.setVisibilityListener(VisibilityListener)
        val tutorialPromptScreen = TutorialPromptScreen(activity, typeface, scale, lang, width, height)
        tutorialPromptScreen.setClickListener(ClickListener)
        tutorialPromptScreen.setVisibilityListener(VisibilityListener)
        // For example, with height 1920 and offset 120, PlayDialog is built 1800 high, while its
        // neighbours stay 1920.
        val playDialog = PlayDialog(activity, typeface, scale, lang, numericType, width, height - offset)
        playDialog.setClickListener(ClickListener)
        playDialog.setVisibilityListener(VisibilityListener)
        val clearDialog = ClearDialog(activity, typeface, scale, lang, width, height)
        clearDialog.setClickListener(ClickListener)
        clearDialog.setVisibilityListener(VisibilityListener)
        val choiceScreen = ChoiceScreen(activity, typeface, scale, width, height)
        choiceScreen.setClickListener(ClickListener)
        choiceScreen.setVisibilityListener(VisibilityListener)
        // The slots follow the declared type parameters, which fix each screen's position for
        // callers that read the tuple by slot.
        return Octuple(
            pauseMenu,
            languageScreen,
            numberPickerMenu,
            confirmIntroDialog,
            tutorialPromptScreen,
            playDialog,
            clearDialog,
            choiceScreen
        )
    }

    /**
     * Does the same await as scopeRunnerA; the three runners differ only in name.
     */
    internal suspend fun <T> scopeRunnerB(deferred: Deferred<T>): T {
        return deferred.await()
    }

    /**
     * Builds the second group. All eight take a Language and the full height, and none is given an
     * offset.
     */
    internal fun contentItemsBuilder(
        activity: Activity,
        typeface: Typeface,
        scale: Float,
        lang: Language,
        width: Int,
        height: Int
    ): Octuple<ExpandableDialog, HintMenu, MistakeMenu, AskNextScreen, OptionDialog, RatingDialog, ConfirmDialog, FeedbackDialog> {
        val expandableDialog = ExpandableDialog(activity, typeface, scale, lang, width, height)
        expandableDialog.setClickListener(ClickListener)
        expandableDialog.setVisibilityListener(VisibilityListener)
        val hintMenu = HintMenu(activity, typeface, scale, lang, width, height)
        hintMenu.setClickListener(ClickListener)
        hintMenu.setVisibilityListener(VisibilityListener)
        val mistakeMenu = MistakeMenu(activity, typeface, scale, lang, width, height)
        mistakeMenu.setClickListener(ClickListener)
        mistakeMenu.setVisibilityListener(VisibilityListener)
        val askNextScreen = AskNextScreen(activity, typeface, scale, lang, width, height)
        askNextScreen.setClickListener(ClickListener)
        askNextScreen.setVisibilityListener(VisibilityListener)
        val optionDialog = OptionDialog(activity, typeface, scale, lang, width, height)
        optionDialog.setClickListener(ClickListener)
        optionDialog.setVisibilityListener(VisibilityListener)
        val ratingDialog = RatingDialog(activity, typeface, scale, lang, width, height)
        ratingDialog.setClickListener(ClickListener)
        ratingDialog.setVisibilityListener(VisibilityListener)
        val confirmDialog = ConfirmDialog(activity, typeface, scale, lang, width, height)
        confirmDialog.setClickListener(ClickListener)
        confirmDialog.setVisibilityListener(VisibilityListener)
        val feedbackDialog = FeedbackDialog(activity, typeface, scale, lang, width, height)
        feedbackDialog.setClickListener(ClickListener)
        feedbackDialog.setVisibilityListener(VisibilityListener)
        // Returned in the order of the declared type parameters, from expandableDialog first to
        // feedbackDialog last.
        return Octuple(
            expandableDialog,
            hintMenu,
            mistakeMenu,
            askNextScreen,
            optionDialog,
            ratingDialog,
            confirmDialog,
            feedbackDialog
        )
    }

    /**
     * Builds the third group. The first four screens take height minus offset and the last four
     * take the full height. Unlike the other builders, lang comes last in the parameter list, so
     * callers must pass it in that position.
     */
    internal fun layoutItemsBuilder(
        activity: Activity,
        typeface: Typeface,
        scale: Float,
        numericType: NumericType,
        width: Int,
        height: Int,
        offset: Int,
        lang: Language
    ): Octuple<NumericPackScene, SyncCloudMethod, JewelShopScene, GameScreen, RewardDialog, GamesSignInScreen, CloudSyncChoiceDialog, SyncConfirmDialog> {
        // NumericPackScene, SyncCloudMethod, JewelShopScene and GameScreen are sized to height
        // minus offset, the same as PlayDialog in the first group.
        val numericPackScene = NumericPackScene(activity, typeface, scale, numericType, width, height - offset)
        numericPackScene.setClickListener(ClickListener)
        numericPackScene.setVisibilityListener(VisibilityListener)
        // SyncCloudMethod receives neither a Language nor the numericType.
        val syncCloudMethod = SyncCloudMethod(activity, typeface, scale, width, height - offset)
        syncCloudMethod.setClickListener(ClickListener)
        syncCloudMethod.setVisibilityListener(VisibilityListener)
        val jewelShopScene = JewelShopScene(activity, typeface, scale, lang, width, height - offset)
        jewelShopScene.setClickListener(ClickListener)
        jewelShopScene.setVisibilityListener(VisibilityListener)
        // In this group, only GameScreen and NumericPackScene receive numericType.
        val gameScreen = GameScreen(activity, typeface, scale, lang, numericType, width, height - offset)
        gameScreen.setClickListener(ClickListener)
        gameScreen.setVisibilityListener(VisibilityListener)
        // From here on the screens use the full height.
        val rewardDialog = RewardDialog(activity, typeface, scale, lang, width, height)
        rewardDialog.setClickListener(ClickListener)
        rewardDialog.setVisibilityListener(VisibilityListener)
        val gamesSignInScreen = GamesSignInScreen(activity, typeface, scale, lang, width, height)
        gamesSignInScreen.setClickListener(ClickListener)
        gamesSignInScreen.setVisibilityListener(VisibilityListener)
        val cloudSyncChoiceDialog = CloudSyncChoiceDialog(activity, typeface, scale, lang, width, height)
        cloudSyncChoiceDialog.setClickListener(ClickListener)
        cloudSyncChoiceDialog.setVisibilityListener(VisibilityListener)
        val syncConfirmDialog = SyncConfirmDialog(activity, typeface, scale, lang, width, height)
        syncConfirmDialog.setClickListener(ClickListener)
        syncConfirmDialog.setVisibilityListener(VisibilityListener)
        return Octuple(
            numericPackScene,
            syncCloudMethod,
            jewelShopScene,
            gameScreen,
            rewardDialog,
            gamesSignInScreen,
            cloudSyncChoiceDialog,
            syncConfirmDialog
        )
    }

    /**
     * Works like the other runners: it suspends until the Deferred completes and returns its value
     * or rethrows its failure.
     */
    internal suspend fun <T> scopeRunnerC(deferred: Deferred<T>): T {
        return deferred.await()
    }
}
