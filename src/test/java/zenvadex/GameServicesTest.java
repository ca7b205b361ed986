/*
 * Runs a save round trip through Play Games snapshots. A save built as another device's is put in
 * the cloud, then this device signs in, syncs and chooses to upload. After a simulated reinstall
 * it syncs again and chooses to download. Screens records what GameServices hands the UI, and
 * idleUntil pumps the main looper until those fields change. The cloud snapshot is read back to
 * check the uploaded jewels, and the restore is checked on jewels, starred games and one setting.
 */
package zenvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.talderix.easysudokunonomino.core.MyApp;
import app.gamedata.SudokuCell;
import app.propertydata.PropertyData;
import app.sudoku.model.BackgroundPattern;
import app.sudoku.model.GameKind;
import app.sudoku.model.StarRating;
import cloud.CloudGameDataContainer;
import com.talderix.easysudoku.core.SettingStore;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import games.SyncSelectorListener;
import games.SyncUiListener;
import level.GameLevel;
import save.SnapshotHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in, sync choice, upload and restore of the game's save through its SnapshotHandler. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /** The renderer's sync side: remembers the offered cloud save, counts finished uploads. */
    static final class Screens implements SyncUiListener, SyncSelectorListener {
        /**
         * Set by onSyncCloudSelectorCall; the test hands it back along with its chosen direction.
         */
        CloudData offered;
        /**
         * Counts every setSyncProgressVisible call, whatever the flag; volatile so the polling
         * test thread sees the updates.
         */
        volatile int uploadsEnded;

        @Override public boolean cloudLoadScreenLock(boolean lock) { return lock; }
        @Override public void setSyncProgressVisible(boolean visible) { uploadsEnded++; }
        @Override public void onSignInResult(boolean signedIn) { }
        @Override public void onSyncCloudSelectorCall(String c, String l, CloudData data) { offered = data; }
        @Override public void onRequestUpdateForSync() { }
    }

    /**
     * Selection callbacks the test has no use for; results are checked through the saved data
     * instead.
     */
    static final SyncSelectionListener NO_OP = new SyncSelectionListener() {
        @Override public void onCloudToLocal(boolean succeeded) { }
        @Override public void onLocalToCloud() { }
        @Override public void onNotNow() { }
    };

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The test reads and writes this client's snapshots directly, beside GameServices.
     */
    private final SnapshotsClient snapshots = Games.getSnapshotsClient(activity, null);

    /** The jewels of the save in the cloud (the third wallet value). */
    private int cloudJewels() throws Exception {
        // Opens the snapshot named snapshot, creating it if missing, and parses its bytes as JSON
        // into the save container.
        CloudGameDataContainer save = CloudGameDataContainer.parse(new JSONObject(new String(snapshots.open("snapshot", true, 3)
                .getResult().getData().getSnapshotContents().readFully())));
        // The property is split on commas and the third field, index 2, is parsed as the jewel
        // count.
        return Integer.parseInt(save.getProperty().split(",")[2]);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before the assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void userPicksLocalToCloudThenCloudToLocalOnANewInstall() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        PropertyData property = app.getPropertyData();
        // The baseline: every later jewel check is relative to it.
        int jewels = property.getJewels();
        Screens screens = new Screens();
        SnapshotHandler<Screens> handler = new SnapshotHandler<>(screens);
        // Another device saved 9 more jewels and no starred games.
        property.addJewels(false, 9);
        Snapshot other = snapshots.open("snapshot", true, 3).getResult().getData();
        // readLocal packs the current local data, now jewels + 9 with no starred games, into the
        // bytes written to the cloud snapshot.
        other.getSnapshotContents().writeBytes(handler.readLocal(activity, true, "other").fileContent().getBytes());
        snapshots.commitAndClose(other, SnapshotMetadataChange.EMPTY_CHANGE);
        // This device: 5 more jewels, a starred game and the error highlight on.
        property.addJewels(false, -4);
        // The setting under PrK1_B is checked again after the restore.
        SettingStore.Companion.get(activity).putBoolean("PrK1_B", true);
        // Reports itself completed, so saving it records a finished L01 game; with STAR_2 it is
        // the one starred game counted later.
        SudokuCell cleared = new SudokuCell(app, 10f, 10f, GameLevel.L01, 1, 0, BackgroundPattern.ZIGZAG, GameKind.GAME, 240000L) {
            @Override public boolean isCompleted() { return true; }
        };
        cleared.setStatus(StarRating.STAR_2);
        app.getPlayData().saveGameLevelData(cleared);

        // The first listener ignores its three arguments, and the sign-in callbacks do nothing;
        // the test follows progress through Screens.
        GameServices services = new GameServices(activity, (m, s, e) -> { }, new GameServicesListener() {
            @Override public void onSignedIn() { }
            @Override public void onPlayerNameLoaded(String name) { }
            @Override public void onSignedOut() { }
        }, "snapshot", handler);
        // Delivers an OK result for request code 9001, as a finished sign-in screen would, before
        // any sync.
        services.onActivityResult(9001, Activity.RESULT_OK, new Intent());

        // Waits for the cloud save to be offered and uploads the local save over it; the cloud
        // then holds jewels + 5, not the other device's + 9.
        services.syncWithCloud(true);
        idleUntil(() -> screens.offered != null);
        services.syncCloudUserSelect(SyncDirection.LOCAL_TO_CLOUD, screens.offered, NO_OP);
        idleUntil(() -> screens.uploadsEnded == 1);
        assertEquals(jewels + 5, cloudJewels());

        // Reinstalled: no jewels, records or settings here, this device's sync record gone.
        AppPrefs.instance.helperFor(activity).putLong("updateTime", 0L);
        // −5 brings jewels back to the baseline; the play table is then emptied through SQLite, so
        // the starred game is gone too.
        property.addJewels(false, -5);
        SettingStore.Companion.get(activity).putBoolean("PrK1_B", false);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("playData.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("play_data_table", null, null);
        db.close();
        // Cleared so idleUntil waits for a new offer rather than returning on the old one.
        screens.offered = null;
        services.syncWithCloud(true);
        idleUntil(() -> screens.offered != null);
        services.syncCloudUserSelect(SyncDirection.CLOUD_TO_LOCAL, screens.offered, NO_OP);
        // Checked right after the call with no idling, so the download is expected to be applied
        // by the time it returns; jewels + 5, one starred game and PrK1_B true all come from the
        // cloud save.
        assertEquals(jewels + 5, property.getJewels());
        assertEquals(1, app.getPlayData().countStarredGames());
        assertTrue(SettingStore.Companion.get(activity).getBoolean("PrK1_B", false));
    }
}
