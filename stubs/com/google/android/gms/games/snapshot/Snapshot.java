// Stand-in for Play Games' Snapshot: one saved game's metadata and contents.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(SnapshotMetadata metadata, byte[] data) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    /**
     * Stub-only method; the copy shares metadata but not contents bytes.
     */
    public Snapshot copy() {
        return new Snapshot(metadata, contents.readFully());
    }
}
