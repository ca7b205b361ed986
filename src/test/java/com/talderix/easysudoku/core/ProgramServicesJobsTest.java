package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.clear.CloudSyncChoiceDialog;
import app.clear.DialogScreen;
import app.clear.GamesSignInScreen;
import app.clear.PauseMenu;
import app.clear.SyncConfirmDialog;
import app.propertydata.PropertyData;
import app.ui.stats.StatsScreen;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.talderix.easysudokunonomino.R;
import host.ProgramHost;
import navigate.LevelToggleButton;
import navigate.NavigateButton;
import navigate.NavigateScreen;
import shop.ShopScreen;
import zenvadex.AppPrefs;
import zenvadex.SaveStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 12 to 16 (game services, consent, feedback, web notice, links) from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramServicesJobsTest {
    private final ProgramHost host = new ProgramHost();

    private static <T> T part(Iterable<?> group, Class<T> type) {
        for (Object p : group) if (type.isInstance(p)) return type.cast(p);
        return null;
    }

    /** Started, welcome closed, the settings opened from the bottom bar and scrolled. */
    private PauseMenu settings(int scrolls) throws Exception {
        assertTrue(host.start());
        host.step("back");
        host.tap(part(host.screen(NavigateScreen.class), LevelToggleButton.class));
        for (int i = 0; i < scrolls; i++) host.step("drag 540 1400 540 400");
        host.step("wait 1000");
        return part(host.screen(DialogScreen.class), PauseMenu.class);
    }

    private <T extends View> T view(int id) {
        return host.activity().findViewById(id);
    }

    /** What the program started for that result; the other starts are let go. */
    private Intent started(int requestCode) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(host.activity()).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode != requestCode) continue;
            while (shadowOf(host.activity()).getNextStartedActivity() != null) ;
            return r.intent;
        }
        throw new AssertionError("nothing started for " + requestCode);
    }

    /** Job 12: Play Games from the settings signs in, uploads, shows leaderboards; unsynced, the choice brings the save back. */
    @Test
    public void signInUploadsTheSaveAndTheSyncChoiceBringsItBack() throws Exception {
        // The cloud starts empty (an earlier test in this process may have saved).
        SnapshotsClient cloud = Games.getSnapshotsClient(null, null);
        Snapshot empty = cloud.open("snapshot", true, 3).getResult().getData();
        empty.getSnapshotContents().writeBytes(new byte[0]);
        cloud.commitAndClose(empty, SnapshotMetadataChange.EMPTY_CHANGE);
        SaveStore prefs = AppPrefs.instance.helperFor(RuntimeEnvironment.getApplication());
        prefs.putBoolean("AutoSignIn", false);
        prefs.putBoolean("AutoSync", false);
        PauseMenu menu = settings(1);
        host.tap(menu.getAutoFillButton(), menu);
        GamesSignInScreen signIn = part(host.screen(DialogScreen.class), GamesSignInScreen.class);
        host.tap(signIn.getAchievementsButton(), signIn);
        host.tap(signIn.getPlayStoreButton(), signIn);
        host.step("wait 2000");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(5001).getAction());
        // Signed out (pausing uploads nothing); no sync stamp, as on another device.
        host.tap(signIn.getSignOutButton(), signIn);
        prefs.putLong("updateTime", 0L);
        prefs.putLong("SyncedTimeStamp", 0L);
        host.step("restart");
        host.step("wait 2000");
        DialogScreen dialogs = host.screen(DialogScreen.class);
        CloudSyncChoiceDialog choice = part(dialogs, CloudSyncChoiceDialog.class);
        assertTrue(choice.isVisible());
        PropertyData wallet = EasySudokuApplication.companion.getInstance().getPropertyData();
        int jewels = wallet.getJewels();
        wallet.addJewels(false, 50);
        host.tap(choice.getCloudToLocalButton(), choice);
        host.tap(choice.getCloseButton(), choice);
        SyncConfirmDialog confirm = part(dialogs, SyncConfirmDialog.class);
        host.tap(confirm.getNoButton(), confirm);
        host.step("wait 1000");
        assertEquals(jewels, wallet.getJewels());
        // The welcome dialog the choice came over closes too.
        host.step("back");
        // The shop bar's leaderboards, shown on the levels once a dialog closed there.
        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        ShopScreen bar = host.screen(ShopScreen.class);
        host.tap(bar.jewelButton());
        host.step("back");
        host.tap(bar.gameServicesButton());
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(5001).getAction());
    }

    /** Job 13: in the EEA the stored TCF choice reaches the ads at start, and again after the privacy options form. */
    @Test
    public void consentAtStartAndPrivacyOptionsFromTheSettings() throws Exception {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        tcf.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_VendorConsents", "1".repeat(755)).commit();
        PauseMenu menu = settings(1);
        Object ads = EasySudokuApplication.companion.getInstance().getAdsController();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ReflectionHelpers.getField(ads, "consentStatus"));
        // Consent given in the form (the stand-in closes it at once).
        tcf.edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
        host.tap(menu.getNoteButton(), menu);
        assertEquals(ConsentStatus.PERSONALIZED, ReflectionHelpers.getField(ads, "consentStatus"));
    }

    /** Job 14: contact form from the settings: no email refused; email and consent go to the mail app. */
    @Test
    public void contactFormFromTheSettingsSendsToTheMailApp() throws Exception {
        PauseMenu menu = settings(0);
        host.tap(menu.getNewGameButton(), menu);
        Activity activity = host.activity();
        View form = view(R.id.feedback_root);
        assertEquals(View.VISIBLE, form.getVisibility());
        // Back closes the form first; the settings under it open it again.
        host.step("back");
        assertEquals(View.GONE, form.getVisibility());
        host.tap(menu.getNewGameButton(), menu);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) view(R.id.feedback_content_edit)).setText("Hello");
        view(R.id.feedback_send_button1).performClick();
        assertEquals(View.VISIBLE, view(R.id.feedback_email_error).getVisibility());
        ((EditText) view(R.id.feedback_email_edit)).setText("me@mail.example");
        ((CheckBox) view(R.id.feedback_consent_check)).setChecked(true);
        view(R.id.feedback_send_button1).performClick();
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Job 15: the licences notice from the settings (its host never answers here); back hides it, the settings stay. */
    @Test
    public void licencesNoticeFromTheSettingsShowsAndCloses() throws Exception {
        PauseMenu menu = settings(2);
        host.tap(menu.getShareButton(), menu);
        Activity activity = host.activity();
        TextView text = view(R.id.noticeText);
        for (int i = 0; i < 50 && activity.getString(R.string.noticeLoading).contentEquals(text.getText()); i++) host.step("wait 200");
        assertEquals(activity.getString(R.string.noticeUnavailable, activity.getString(R.string.open_source_licenses)), text.getText().toString());
        host.step("back");
        assertEquals(View.GONE, view(R.id.noticeLayout).getVisibility());
        assertTrue(menu.isVisible());
    }

    /** Job 16: the privacy policy page from the settings; the bottom bar shares the store text with the screen, and comes back. */
    @Test
    public void policyLinkFromTheSettingsAndShareFromTheBar() throws Exception {
        PauseMenu menu = settings(1);
        host.tap(menu.getEraseButton(), menu);
        Activity activity = host.activity();
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());
        host.step("back");
        NavigateButton share = null;
        for (Object p : host.screen(NavigateScreen.class)) if (p instanceof NavigateButton) share = (NavigateButton) p;
        host.tap(share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(activity.getString(R.string.shareTextPrefix) + activity.getPackageName(), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(host.showing(NavigateScreen.class) && host.showing(ShopScreen.class));
    }
}
