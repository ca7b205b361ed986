// Stand-in for Play Games' SnapshotsClient: saved games kept by name for the process; never in conflict.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    private static final Map<String, Snapshot> SAVED = new ConcurrentHashMap<>();

    SnapshotsClient() {
    }

    // Opens a copy of the saved game; a missing one starts empty when it may be created.
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        Snapshot saved = SAVED.get(fileName);
        if (saved == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(GamesClientStatusCodes.SNAPSHOT_NOT_FOUND, "SNAPSHOT_NOT_FOUND"));
        }
        Snapshot snapshot = saved != null ? saved.copy()
                : new Snapshot(new SnapshotMetadata(fileName), new byte[0]);
        return Tasks.forResult(new DataOrConflict<>(snapshot));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = snapshot.getMetadata();
        Snapshot saved = new Snapshot(metadata, snapshot.getSnapshotContents().readFully());
        SAVED.put(metadata.getUniqueName(), saved);
        return Tasks.forResult(metadata);
    }

    // The opened copy is dropped; the saved game stays as it was.
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public static final class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
