package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;
import com.talderix.easysudokunonomino.R;

import app.clear.CloudSyncChoiceDialog;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import app.clear.DialogScreen;
import app.clear.GamesSignInScreen;
import app.clear.PauseMenu;
import app.clear.SyncConfirmDialog;
import app.propertydata.PropertyData;
import host.ProgramHost;
import navigate.LevelToggleButton;
import navigate.NavigateScreen;
import shop.ShopScreen;
import app.ui.stats.StatsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 12 to 16 (game services, consent, feedback, web notice, links) from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ProgramHost.PHONE)
public class ProgramServicesJobsTest {
    private static <T> T part(Iterable<?> group, Class<T> type) {
        for (Object p : group) if (type.isInstance(p)) return type.cast(p);
        return null;
    }

    /** The intent the program started for that result, as the phone saw it. */
    private static Intent started(ProgramHost host, int requestCode) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(host.activity()).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode == requestCode) {
                while (shadowOf(host.activity()).getNextStartedActivity() != null) ;
                return r.intent;
            }
        }
        throw new AssertionError("nothing started for " + requestCode);
    }

    /** Started, welcome dialog closed, the settings dialog opened from the bottom bar. */
    private static PauseMenu settings(ProgramHost host) throws Exception {
        host.step("back");
        host.tap(part(host.screen(NavigateScreen.class), LevelToggleButton.class));
        PauseMenu menu = part(host.screen(DialogScreen.class), PauseMenu.class);
        assertTrue(menu.isVisible());
        return menu;
    }

    /** Job 12: sign in from the settings uploads the save and opens the leaderboards; on a device that never synced, the choice dialogs bring the save back. */
    @Test
    public void signInUploadsTheSaveAndTheSyncChoiceBringsItBack() throws Exception {
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        // The cloud starts empty (a test before may have saved there in this process).
        SnapshotsClient cloud = Games.getSnapshotsClient(host.activity(), null);
        Snapshot empty = cloud.open("snapshot", true, 3).getResult().getData();
        empty.getSnapshotContents().writeBytes(new byte[0]);
        cloud.commitAndClose(empty, SnapshotMetadataChange.EMPTY_CHANGE);
        PauseMenu menu = settings(host);
        host.step("drag 540 1400 540 400");
        host.step("wait 1000");
        host.tap(menu.getAutoFillButton(), menu);
        GamesSignInScreen signIn = part(host.screen(DialogScreen.class), GamesSignInScreen.class);
        assertTrue(signIn.isVisible());
        // Auto sync on, then the Play Games button: signed in, the save uploaded, the leaderboards shown.
        host.tap(signIn.getAchievementsButton(), signIn);
        host.tap(signIn.getPlayStoreButton(), signIn);
        host.step("wait 2000");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(host, 5001).getAction());
        // Signed out (so pausing uploads nothing) and, as on another device, no sync stamp.
        host.tap(signIn.getSignOutButton(), signIn);
        host.activity().getSharedPreferences(host.activity().getPackageName() + "_SaveStore", Context.MODE_PRIVATE).edit()
                .remove("updateTime").remove("updateUUID").remove("SyncedTimeStamp").commit();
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

        host.tap(host.screen(StatsScreen.class).getPulseIndicator());
        host.step("wait 1500");
        ShopScreen bar = host.screen(ShopScreen.class);
        host.tap(bar.jewelButton());
        host.step("back");
        host.step("wait 1000");
        host.tap(bar.gameServicesButton());
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(host, 5001).getAction());
    }

    /** Job 13: in the EEA the consent update at start hands the stored TCF choice to the ads; the settings' privacy options row reopens the form and the new choice reaches them. */
    @Test
    public void consentAtStartAndPrivacyOptionsFromTheSettings() throws Exception {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        tcf.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_VendorConsents", "1".repeat(755)).commit();
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        Object ads = EasySudokuApplication.companion.getInstance().getAdsController();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ReflectionHelpers.getField(ads, "consentStatus"));
        PauseMenu menu = settings(host);
        host.step("drag 540 1400 540 400");
        host.step("wait 1000");
        // The form (the stand-in closes it at once) gives the consent.
        tcf.edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
        host.tap(menu.getNoteButton(), menu);
        assertEquals(ConsentStatus.PERSONALIZED, ReflectionHelpers.getField(ads, "consentStatus"));
    }

    /** Job 14: the settings' contact row opens the form; an empty email is refused, a valid one with the consent box goes to the mail app. */
    @Test
    public void contactFormFromTheSettingsSendsToTheMailApp() throws Exception {
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        PauseMenu menu = settings(host);
        host.tap(menu.getNewGameButton(), menu);
        Activity activity = host.activity();
        View form = activity.findViewById(R.id.feedback_root);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText("Hello");
        View send = activity.findViewById(R.id.feedback_send_button1);
        send.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_email_error).getVisibility());
        ((EditText) activity.findViewById(R.id.feedback_email_edit)).setText("me@mail.example");
        ((CheckBox) activity.findViewById(R.id.feedback_consent_check)).setChecked(true);
        send.performClick();
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Job 15: the settings' licences row opens the web notice; its host never answers here, so the notice says so; close hides it. */
    @Test
    public void licencesNoticeFromTheSettingsShowsAndCloses() throws Exception {
        ProgramHost host = new ProgramHost();
        assertTrue(host.start());
        PauseMenu menu = settings(host);
        host.step("drag 540 1400 540 400");
        host.step("drag 540 1400 540 400");
        host.step("wait 1000");
        host.tap(menu.getShareButton(), menu);
        Activity activity = host.activity();
        String title = activity.getString(R.string.open_source_licenses);
        assertEquals(title, ((TextView) activity.findViewById(R.id.noticeTitle)).getText().toString());
        TextView text = activity.findViewById(R.id.noticeText);
        for (int i = 0; i < 50 && activity.getString(R.string.noticeLoading).contentEquals(text.getText()); i++) host.step("wait 200");
        assertEquals(activity.getString(R.string.noticeUnavailable, title), text.getText().toString());
        activity.findViewById(R.id.noticeClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.noticeLayout).getVisibility());
    }
}
