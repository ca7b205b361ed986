package zenvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /** A save holding a jewel count. */
    static final class Save extends CloudData {
        final int jewels;

        Save(long time, String uuid, int jewels) {
            super(time, uuid);
            this.jewels = jewels;
        }

        @Override public String fileContent() {
            return "{\"time\":" + getUpdateTime() + ",\"uuid\":\"" + getUpdateUUID() + "\",\"jewels\":" + jewels + "}";
        }

        @Override public boolean dataEquals(CloudData other) {
            return other instanceof Save && ((Save) other).jewels == jewels;
        }

        @Override public boolean requestUpdate() {
            return false;
        }
    }

    /** The local side: one jewel count; remembers the offered cloud save and counts finished uploads. */
    static final class Storage implements CloudStorage {
        int jewels;
        CloudData offered;
        volatile int uploadsEnded;

        @Override public boolean restoreFromCloud(Activity a, CloudData data) { jewels = ((Save) data).jewels; return true; }
        @Override public CloudData readLocal(Activity a, boolean forUpload, String userId) { return new Save(System.currentTimeMillis(), userId, jewels); }
        @Override public void setUploading(boolean uploading) { uploadsEnded++; }
        @Override public boolean tryLock(boolean lock) { return lock; }
        @Override public CloudData parseCloudData(JSONObject j) {
            try {
                return new Save(j.getLong("time"), j.getString("uuid"), j.getInt("jewels"));
            } catch (JSONException e) {
                return null;
            }
        }
        @Override public boolean isLocalDataBroken(Activity a) { return false; }
        @Override public String describeCloudToLocal(Activity a, CloudData data) { return "cloud"; }
        @Override public String describeLocalToCloud(Activity a, long time) { return "local"; }
        @Override public void showUserSelect(String c, String l, CloudData data) { offered = data; }
        @Override public void showRequestUpdate() { }
    }

    static final SyncSelectionListener NO_OP = new SyncSelectionListener() {
        @Override public void onCloudToLocal(boolean succeeded) { }
        @Override public void onLocalToCloud() { }
        @Override public void onNotNow() { }
    };

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SnapshotsClient snapshots = Games.getSnapshotsClient(activity, null);

    private int cloudJewels() throws JSONException {
        return new JSONObject(new String(snapshots.open("snapshot", true, 3).getResult().getData()
                .getSnapshotContents().readFully())).getInt("jewels");
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void userPicksLocalToCloudThenCloudToLocalOnANewInstall() throws Exception {
        // Another device saved 9 jewels.
        Snapshot other = snapshots.open("snapshot", true, 3).getResult().getData();
        other.getSnapshotContents().writeBytes(new Save(100L, "other", 9).fileContent().getBytes());
        snapshots.commitAndClose(other, SnapshotMetadataChange.EMPTY_CHANGE);

        Storage storage = new Storage();
        storage.jewels = 5;
        GameServices services = new GameServices(activity, (m, s, e) -> { }, new GameServicesListener() {
            @Override public void onSignedIn() { }
            @Override public void onPlayerNameLoaded(String name) { }
            @Override public void onSignedOut() { }
        }, "snapshot", storage);
        services.onActivityResult(9001, Activity.RESULT_OK, new Intent());

        services.syncWithCloud(true);
        idleUntil(() -> storage.offered != null);
        assertEquals(9, ((Save) storage.offered).jewels);
        services.syncCloudUserSelect(SyncDirection.LOCAL_TO_CLOUD, storage.offered, NO_OP);
        idleUntil(() -> storage.uploadsEnded == 1);
        assertEquals(5, cloudJewels());

        // Reinstalled: nothing local, this device's sync record gone.
        AppPrefs.instance.helperFor(activity).putLong("updateTime", 0L);
        storage.jewels = 0;
        storage.offered = null;
        services.syncWithCloud(true);
        idleUntil(() -> storage.offered != null);
        services.syncCloudUserSelect(SyncDirection.CLOUD_TO_LOCAL, storage.offered, NO_OP);
        assertEquals(5, storage.jewels);
    }
}
