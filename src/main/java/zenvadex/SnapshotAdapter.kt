/*
 * Turns the asynchronous tasks of a Play Games SnapshotsClient, bound to one signed-in account,
 * into calls on GameServices. Both directions open the named snapshot with creation allowed. A
 * save then writes and commits the text. A sync reads the bytes and discards the handle. Results
 * arrive later on task listeners, never as return values. A failure goes to
 * GameServices.handleException before any completion call.
 */
package zenvadex

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.Games
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.SnapshotMetadataChange

/**
 * Keeps the save file as a Play Games saved game. A load hands the file's text (null when there
 * is none yet) to [GameServices.onLoadFromCloud]; a save reports to [GameServices.onSaveCompleted].
 */
internal class SnapshotAdapter(
    activity: Activity,
    private val gameServices: GameServices,
    account: GoogleSignInAccount
) : CloudSyncAdapter {
    /**
     * Built once from the constructor's activity and account and kept in a val, so another account
     * needs another adapter.
     */
    private val snapshotsClient = Games.getSnapshotsClient(activity, account)

    override fun saveToCloud(fileName: String, content: String) {
        // true creates the snapshot when the name is new. The most-recently-modified policy lets
        // the library settle a version conflict, which is why result.data is read without a
        // conflict check.
        snapshotsClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed open wrote nothing, so the save is reported as failed. Here the
                    // last handleException argument is always false, while syncWithCloud forwards
                    // its caller's flag.
                    gameServices.handleException(task.exception, "saveToCloud() open", false)
                    gameServices.onSaveCompleted(false)
                    return@addOnCompleteListener
                }
                val snapshot = task.result.data
                // The whole text replaces the snapshot contents as UTF-8 bytes. EMPTY_CHANGE
                // leaves the snapshot metadata unchanged.
                snapshot.snapshotContents.writeBytes(content.toByteArray(Charsets.UTF_8))
                snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE)
                    .addOnCompleteListener { commit ->
                        if (!commit.isSuccessful) {
                            gameServices.handleException(commit.exception, "saveToCloud() commit", false)
                        }
                        // Reached on both commit outcomes, after any exception has been handed on,
                        // so every successful open ends in exactly one onSaveCompleted.
                        gameServices.onSaveCompleted(commit.isSuccessful)
                    }
            }
    }

    override fun syncWithCloud(fileName: String, invokeCallback: Boolean) {
        snapshotsClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // The lock taken by syncWithCloud() is given back, as no comparison follows.
                    gameServices.cloudLoadScreenLock(false)
                    gameServices.handleException(task.exception, "syncWithCloud() open", invokeCallback)
                    return@addOnCompleteListener
                }
                val snapshot = task.result.data
                // Read before discardAndClose releases the handle. Discarding commits nothing, so
                // a sync never changes the cloud copy.
                val bytes = snapshot.snapshotContents.readFully()
                snapshotsClient.discardAndClose(snapshot)
                // A snapshot just created by the open has no bytes, so an empty read is passed on
                // as null rather than as an empty string.
                gameServices.onLoadFromCloud(if (bytes.isEmpty()) null else String(bytes, Charsets.UTF_8), invokeCallback)
            }
    }
}
