/*
 * Coordinates Google sign-in, the Play Games player and leaderboard clients, and a two-way sync
 * between local game data and a cloud save. Sign-in can be silent from onResume or interactive
 * through signIn and onActivityResult, and it ends in onConnected. onConnected builds the clients
 * and a SnapshotAdapter and may start syncWithCloud, which holds the download flag until
 * onLoadFromCloud chooses one of three outcomes: upload, ask the user through the storage, or
 * request an app update. Uploads run on background threads through startLocalToCloud and
 * saveToCloud and wait on a latch for onSaveCompleted. Two self-expiring busy flags, downloadLatch
 * and uploadLatch, keep a download and an upload from overlapping, and the synchronizing flag lets
 * onPause upload only after a sync decision.
 */
package zenvadex

import android.app.Activity
import android.content.Intent
import android.util.SparseArray
import androidx.annotation.StringRes
import logging.Logger
import logging.LogLevel
import app.sudoku.util.BillingMessages
import app.sudoku.util.DebugSettings
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.drive.Drive
import com.google.android.gms.games.Games
import com.google.android.gms.games.GamesClientStatusCodes
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.Player
import com.google.android.gms.games.PlayersClient
import com.google.android.gms.tasks.RuntimeExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Instances are built through the public constructor, which passes a non-null file name and
 * storage. Without storage, no Drive scope is requested and every cloud path returns early.
 */
@Suppress("unused")
class GameServices private constructor(
    private val failureListener: FailureListener,
    private val signInListener: GameServicesListener,
    zenvaDexFileName: String?,
    private val storage: CloudStorage?,
    private val activity: Activity
) {

    /**
     * Outcome chosen by onLoadFromCloud: upload local data, let the user pick a direction through
     * the storage, or ask for an app update.
     */
    private enum class SyncAction {
        LOCAL_TO_CLOUD, USER_SELECT, REQUEST_UPDATE
    }

    /**
     * Non-null only between onConnected and onDisconnected; isConnected requires it.
     */
    private var playersClient: PlayersClient? = null
    /**
     * Counts interactive prompts launched after failed silent sign-ins. Once it reaches 2,
     * signInSilently clears autoSignIn and autoSync in memory only, and the stored preferences
     * keep their values. onConnected and updateAutoSignIn(true) reset it to 0.
     */
    private var signInAttempts = 0 // limit auto sign in
    /**
     * Created in onConnected only when storage exists and cleared in onDisconnected; saveToCloud
     * and syncWithCloud refuse to run without it.
     */
    private var cloudSyncAdapter: CloudSyncAdapter? = null

    /**
     * Persisted as AutoSignIn through updateAutoSignIn; when true, onResume tries a silent
     * sign-in.
     */
    var autoSignIn: Boolean = false
        private set
    /**
     * Persisted as AutoSync; turning it on also turns autoSignIn on, and onConnected and onPause
     * sync or upload only while it is true.
     */
    var autoSync: Boolean = false
        private set
    /**
     * Becomes true once onLoadFromCloud has made a decision or cloudToLocal has restored data, and
     * onPause uploads only while it is set. syncWithCloud, cancelSync and the REQUEST_UPDATE
     * outcome clear it.
     */
    private var synchronizing: Boolean = false

    // Latch to wait for the result callback of the cloud save.
    private var saveCloudLatch: CountDownLatch? = null
    /**
     * Result handed over by onSaveCompleted. It is written before the latch counts down, so the
     * waiting upload thread reads it after await returns.
     */
    private var saveCloudSucceeded: Boolean = false

    /**
     * Created in onConnected only if score callbacks were already registered, so callbacks
     * registered later leave isConnected false until a new sign-in.
     */
    private var leaderboardsClient: LeaderboardsClient? = null

    private val scoreCallbacks = SparseArray<Callable<Int>>() // callbacks to get leaderboard points.

    /**
     * Set while a cloud download or sync decision is pending. It lasts from cloudLoadScreenLock
     * until an upload decision, an upload chosen by the user, cancelSync, a failed lock or the
     * 180-second timeout.
     */
    private val downloadLatch = ProcessLatch("_downloadingLatch")
    /**
     * Set by saveToCloud for one upload and cleared by the startLocalToCloud thread once the
     * upload finishes or its wait ends.
     */
    private val uploadLatch = ProcessLatch("_uploadingLatch")
    private val signInClient: GoogleSignInClient
    /**
     * onConnected checks action 1 before auto-syncing and action 2 before opening leaderboards;
     * signInSilently checks action 0 when a silent sign-in fails.
     */
    private val signInActions = SignInActions()
    /**
     * Read once in init and passed to storage.readLocal.
     */
    private val userId: String
    /**
     * Wall-clock millis of the last successful upload, persisted as SyncedTimeStamp and compared
     * with SYNC_INTERVAL_MS in onConnected. At 0 the interval has always passed, so the first
     * connection with auto sync always syncs.
     */
    private var lastSyncTime = 0L
    /**
     * Name of the cloud save handed to the adapter; it falls back to "snapshotTemp" when no name
     * is given.
     */
    private val fileName: String

    /**
     * Public entry point; it only reorders the arguments for the private constructor.
     */
    constructor(
        activity: Activity,
        failureListener: FailureListener,
        signInListener: GameServicesListener,
        zenvaDexFileName: String,
        storage: CloudStorage
    ) : this(failureListener, signInListener, zenvaDexFileName, storage, activity)

    /**
     * updateAutoSignIn runs before AutoSync is read. A stored AutoSignIn of false therefore also
     * writes AutoSync as false, leaving both off. A stored AutoSync of true forces autoSignIn back
     * on. Both values are written back on every construction.
     */
    init {
        fileName = zenvaDexFileName ?: "snapshotTemp"
        // The Drive app-folder scope is requested only when storage exists, the same condition
        // under which onConnected creates the snapshot adapter.
        val builder = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .also { builder ->
                storage?.also {
                    builder.requestScopes(
                        Drive.SCOPE_APPFOLDER
                    )
                }
            }
        signInClient = GoogleSignIn.getClient(activity, builder.build())
        userId = AppPrefs.instance.helperFor(activity).userId
        updateAutoSignIn(AppPrefs.instance.helperFor(activity).getBoolean("AutoSignIn", false))
        updateAutoSync(AppPrefs.instance.helperFor(activity).getBoolean("AutoSync", false))
        lastSyncTime = AppPrefs.instance.helperFor(activity).getLong("SyncedTimeStamp", 0L)
    }

    companion object {
        /**
         * 200 hours: 200 × 60 × 60 × 1000 = 720,000,000 ms. This is computed in Int and stays
         * below Int.MAX_VALUE before widening to Long.
         */
        private const val SYNC_INTERVAL_MS: Long = 200 * 60 * 60 * 1000
    }

    /**
     * Starts one upload on a new thread and returns whether it started; the outcome arrives later
     * through onSaveCompleted. Being synchronized with startLocalToCloud's block and
     * onSaveCompleted makes the busy check and setting uploadLatch one atomic step.
     */
    @Synchronized
    private fun saveToCloud(fileContent: String): Boolean {
        val sync = cloudSyncAdapter
        if (sync == null) {
            logWarn("Was saveToCloud() invoked after onDisconnected ?")
            onSaveCompleted(false)
            return false
        }
        return if (downloadLatch.isProcessing() || uploadLatch.isProcessing()) {
            logWarn("saveToCloud() another task is processing.")
            false
        } else {
            logInfo("saveToCloud() _uploadingLatch.setProcessing true")
            // Set before the thread starts, so any other caller sees the upload as busy at once.
            uploadLatch.setProcessing(true)
            Thread { sync.saveToCloud(fileName, fileContent) }.start()
            true
        }
    }

    /**
     * Example with autoSignIn true and silent sign-in failing: the first two calls each raise
     * signInAttempts and show the sign-in screen. The third call finds 2, clears autoSignIn and
     * autoSync in memory and, if hasAction(0) holds, disconnects instead of prompting.
     */
    private fun signInSilently(action: Int) {
        if (signInAttempts >= 2) {
            autoSignIn = false
            autoSync = false
        }

        // Computed after the reset above, so a cleared autoSync adds no sync action.
        val addAction = if (autoSync) 1 else 0
        signInActions.setOnSignedInAction(action)
        signInActions.addAction = addAction
        logInfo("signInSilently() OnSignedInAction: $action addAction: $addAction")
        signInClient.silentSignIn().addOnCompleteListener(
            activity
        ) { task ->
            val signedInAccount = try {
                // Throws ApiException on failure; that case is logged without calling the failure
                // listener.
                task.getResult(ApiException::class.java)
            } catch (apiException: ApiException) {
                handleException(apiException, "signInSilently()", false)
                null
            }

            if (signedInAccount != null && task.isSuccessful) {
                logInfo("signInSilently(): success")
                onConnected(signedInAccount, false)
            } else {
                handleException(task.exception, "signInSilently(): failure", false)
                // Without auto sign-in, a failed silent attempt for action 0 ends signed out.
                // Otherwise it falls back to the interactive screen, whose result returns under
                // the request code that onActivityResult checks.
                if (signInActions.hasAction(0) && !autoSignIn) {
                    onDisconnected()
                } else {
                    ++signInAttempts
                    activity.startActivityForResult(
                        signInClient.signInIntent,
                        9001
                    )
                }
            }
        }
    }

    /**
     * Restores cloud data into local storage and returns false when storage is missing or the
     * restore fails. On success it stores the data's updateTime and updateUUID as the version this
     * device last exchanged with the cloud, which onLoadFromCloud compares later.
     */
    private fun cloudToLocal(cloudData: CloudData): Boolean {
        logInfo("cloudToLocal() START [cloud-local] " + DebugSettings.instance.timestamp())
        val s = System.nanoTime()
        synchronizing = false
        var saved = false
        if (storage != null) {
            saved = storage.restoreFromCloud(activity, cloudData)
            if (saved) {
                AppPrefs.instance.helperFor(activity).putLong(
                    "updateTime", cloudData.updateTime
                )
                AppPrefs.instance.helperFor(activity).putString(
                    "updateUUID", cloudData.updateUUID
                )
            }
            // A successful restore marks the session as synchronized, so onPause will upload later
            // local changes.
            synchronizing = saved
        }
        val time = System.nanoTime() - s
        logInfo("cloudToLocal() END [cloud-local] Saved: $saved " + time / 1000 / 1000 + "ms")
        return saved
    }

    /**
     * Uploads the current local data on a new thread and blocks that thread, never the caller,
     * until onSaveCompleted or 180 seconds, matching the ProcessLatch timeout. It records
     * updateTime, updateUUID and SyncedTimeStamp only when the save succeeds and both preference
     * writes succeed.
     */
    private fun startLocalToCloud() {
        Thread {
            logInfo("localToCloud() START [local-cloud] " + DebugSettings.instance.timestamp())
            val s = System.nanoTime()
            if (storage == null) {
                Logger.instance.report(IllegalStateException("Storage is null at localToCloud()"))
                return@Thread
            }
            var saved = false
            var started = false
            try {
                // When nothing is read, nothing is uploaded, and the finally block still reports
                // setUploading(false).
                val localData = storage.readLocal(activity, true, userId)
                if (localData != null) {
                    val content = localData.fileContent()
                    val latch = CountDownLatch(1)
                    // Repeats saveToCloud's busy check so saveCloudLatch is not swapped while
                    // another upload still waits on it. Otherwise that upload's onSaveCompleted
                    // would count down this thread's latch.
                    started = synchronized(this@GameServices) {
                        if (downloadLatch.isProcessing() || uploadLatch.isProcessing()) {
                            false
                        } else {
                            saveCloudLatch = latch
                            saveCloudSucceeded = false
                            // A refused start drops the latch again, so a later onSaveCompleted
                            // only logs a warning.
                            saveToCloud(content).also { if (!it) saveCloudLatch = null }
                        }
                    }
                    if (!started) {
                        logWarn("localToCloud() saveToCloud was not proceeded.")
                    } else if (latch.await(180, TimeUnit.SECONDS)) {
                        // saveLong and saveString return whether the write succeeded. Both must
                        // succeed, or the upload counts as not saved and SyncedTimeStamp stays
                        // unchanged.
                        saved = if (saveCloudSucceeded) {
                            val t = AppPrefs.instance.helperFor(activity)
                                .saveLong("updateTime", localData.updateTime)
                            val u = AppPrefs.instance.helperFor(activity)
                                .saveString("updateUUID", localData.updateUUID)

                            t && u
                        } else {
                            false
                        }
                    } else {
                        saved = false
                        logWarn("localToCloud() AWAIT " + 180 + "sec time out.")
                    }
                }
            } catch (e: Exception) {
                logWarn("localToCloud() " + BillingMessages.instance.stackTraceOf(e))
            } finally {
                logInfo("localToCloud() finally _uploadingLatch.setProcessing false")
                // Runs on every path of an upload this thread started, including an exception, so
                // the upload flag never waits for its timeout after this thread ends.
                if (started) uploadLatch.setProcessing(false)
                if (saved) {
                    lastSyncTime = System.currentTimeMillis()
                    AppPrefs.instance.helperFor(activity).putLong(
                        "SyncedTimeStamp", lastSyncTime
                    )
                }
                // Called on every path that got past the storage check, with the final saved
                // result.
                storage.setUploading(saved)

                val time = System.nanoTime() - s
                logInfo(
                    "localToCloud() END [local-cloud] Saved: $saved ${time / 1000 / 1000}ms"
                )
            }
        }.start()
    }

    private fun logInfo(message: String) = Logger.instance.log(LogLevel.INFO, "GameServices", message)
    private fun logWarn(message: String) = Logger.instance.log(LogLevel.WARN, "GameServices", message)

    /**
     * Reached from a successful silent sign-in with activityReResult false, or from
     * onActivityResult with true. Example: with lastSyncTime at 1,000,000,000, a silent sign-in
     * auto-syncs only after 1,720,000,000 ms, while a sign-in through the activity result skips
     * the interval check.
     */
    private fun onConnected(googleSignInAccount: GoogleSignInAccount, activityReResult: Boolean) {
        logInfo("onConnected() connected to Google APIs")
        // Any success resets the failure count used by signInSilently.
        signInAttempts = 0
        signInListener.onSignedIn()

        if (storage != null) {
            cloudSyncAdapter =
                SnapshotAdapter(activity, this, googleSignInAccount)
            if (autoSync
                && signInActions.hasAction(1)
                && (activityReResult || System.currentTimeMillis() > lastSyncTime + SYNC_INTERVAL_MS)
            ) {

                logInfo("onConnected() -> syncWithCloud. " + DebugSettings.instance.timestamp())
                // Passes invokeCallback false, so failures here are logged but never reach the
                // failure listener.
                syncWithCloud(false)
            }
        }
        playersClient = Games.getPlayersClient(activity, googleSignInAccount)
        playersClient?.currentPlayer
            ?.addOnCompleteListener { task ->
                var displayName: String? = null
                if (task.isSuccessful) {
                    try {
                        val player: Player? = task.result
                        displayName = player?.displayName
                    } catch (e: RuntimeExecutionException) {
                        handleException(e, "onConnected() getCurrentPlayer", false)
                    }
                } else {
                    handleException(task.exception, "onConnected() getCurrentPlayer task is NOT successful", false)
                }

                signInListener.onPlayerNameLoaded(displayName)
            }

        // Created only when scores are registered; in that case isConnected treats a missing
        // leaderboards client as disconnected.
        if (scoreCallbacks.size() != 0) {
            val client = Games.getLeaderboardsClient(activity, googleSignInAccount)
            leaderboardsClient = client
        }
        // Resumes a showLeaderboards call that triggered this sign-in with action 2.
        if (signInActions.hasAction(2)) {
            showLeaderboards()
        }
    }

    /**
     * Clearing the three clients makes isConnected false and stops saveToCloud and syncWithCloud.
     * The busy flags and synchronizing keep their values.
     */
    private fun onDisconnected() {
        logInfo("onDisconnected()")
        cloudSyncAdapter = null
        leaderboardsClient = null
        playersClient = null
        signInListener.onSignedOut()
    }

    /**
     * Signs in only when autoSignIn is true; the attempt limit in signInSilently can turn it off
     * for the rest of the session.
     */
    fun onResume() {
        if (autoSignIn) {
            logInfo("onResume() autoSignIn: true -> call signInSilently.")
            signInSilently(0)
        } else {
            logInfo("onResume() autoSignIn: false")
        }
    }

    /**
     * Completion callback for an upload started by saveToCloud. Being synchronized with
     * startLocalToCloud's block ensures the latch it counts down is the one armed for that upload.
     * Without an armed latch, the result is only logged.
     */
    @Synchronized
    fun onSaveCompleted(saveToCloudSucceeded: Boolean) {
        saveCloudSucceeded = saveToCloudSucceeded
        if (saveCloudLatch != null) {
            saveCloudLatch?.countDown()
        } else {
            logWarn("_saveCloudCDL is null. Did saveToCloud() was NOT proceeded?")
        }
    }

    /**
     * Persists the flag: switching it off also switches auto sync off and persists that, and
     * switching it on resets the attempt counter. The mutual calls with updateAutoSync stop after
     * one step, because true here never calls updateAutoSync and false there never calls back.
     */
    fun updateAutoSignIn(auto: Boolean) {
        autoSignIn = auto
        AppPrefs.instance.helperFor(activity).putBoolean("AutoSignIn", autoSignIn)
        if (!autoSignIn) {
            updateAutoSync(false)
        }
        if (autoSignIn) {
            signInAttempts = 0
        }
    }

    /**
     * Turning sync on forces auto sign-in on and persists both, since onConnected syncs only after
     * a sign-in.
     */
    fun updateAutoSync(auto: Boolean) {
        autoSync = auto
        AppPrefs.instance.helperFor(activity).putBoolean("AutoSync", autoSync)
        if (autoSync) {
            updateAutoSignIn(true)
        }
    }

    /**
     * Keyed by a string resource whose text is the leaderboard id passed to submitScore;
     * registering the same id again replaces the earlier callback. Register before sign-in so that
     * onConnected creates the leaderboards client.
     */
    fun registerScoreCallback(@StringRes id: Int, getScore: Callable<Int>) {
        scoreCallbacks.put(id, getScore)
    }

    /** Must be called after score callbacks were registered with [registerScoreCallback]. */
    fun showLeaderboards() {
        logInfo("showLeaderboards()")
        if (scoreCallbacks.size() == 0) {
            handleException(null, "There was an issue with leaderboards. The leaderboards is NOT set.", true)
            return
        }

        // When not connected, it signs in silently with action 2, and onConnected then calls this
        // method again.
        if (!isConnected()) {
            signInSilently(2)
            return
        }

        if (leaderboardsClient == null) {
            handleException(null, "There was an issue with leaderboards. leaderboards client is null.", true)
            return
        }
        val leaderboards = leaderboardsClient

        // Scores are submitted in the background while the leaderboard screen is requested below,
        // so the screen can open before all submissions are sent. An exception from one callback
        // skips the remaining ones.
        CoroutineScope(Dispatchers.Default).launch {
            val s = System.nanoTime()
            try {
                for (i in 0 until scoreCallbacks.size()) {
                    val id = scoreCallbacks.keyAt(i)
                    val score = scoreCallbacks.valueAt(i).call()
                    // The Int score is widened to Long for submitScore.
                    leaderboards?.submitScore(activity.getString(id), score.toLong())
                }
            } catch (e: Exception) {
                Logger.instance.report(e)
            }
            val time = System.nanoTime() - s
            logInfo("update Leaderboards takes ${time / 1000 / 1000}ms " + DebugSettings.instance.timestamp())
        }

        val intentTask = leaderboards?.allLeaderboardsIntent
        intentTask?.addOnSuccessListener { intent ->
            try {
                logInfo("startActivity for leaderboard " + DebugSettings.instance.timestamp())
                // onActivityResult does not handle this request code; it only checks the sign-in
                // code.
                activity.startActivityForResult(intent, 5001)
            } catch (exception: Exception) {
                handleException(exception, "There was an issue with leaderboards.", true)
            }
        }?.addOnFailureListener { exception ->
            handleException(exception, "There was an issue communicating with leaderboards.", true)
        }
    }

    /**
     * Starts an interactive sign-in. The account reaches onActivityResult, which calls onConnected
     * with activityReResult true, so with auto sync on it syncs without the interval check.
     */
    fun signIn(effect: Int) {
        val addAction =
            if (autoSync) 1 else 0
        signInActions.setOnSignedInAction(effect)
        signInActions.addAction = addAction
        logInfo("signIn() OnSignedInAction: $effect addAction: $addAction")
        activity.startActivityForResult(signInClient.signInIntent, 9001)
    }

    /**
     * Signs in silently first and signs out only if that works; onDisconnected then runs only when
     * the sign-out task succeeds. If silent sign-in fails, it treats the user as already signed
     * out and disconnects.
     */
    fun signOut() {
        logInfo("signOut()")
        signInClient.silentSignIn().addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                signInClient.signOut().addOnCompleteListener(activity) { task1 ->
                    if (task1.isSuccessful) {
                        logInfo("signOut() silentSignIn -> signOut: success")
                        onDisconnected()
                    }
                }
            } else {
                handleException(task.exception, "signOut() silentSignIn: failure", false)
                onDisconnected()
            }
        }
    }

    /**
     * Applies a chosen sync direction to the given cloud data and notifies the listener once per
     * handled branch. Other SyncDirection values do nothing.
     */
    fun syncCloudUserSelect(
        syncCloudMethod: SyncDirection, cloudDataContainer: CloudData,
        onSyncCloudSelectedCompleteListener: SyncSelectionListener
    ) {
        logInfo("syncCloudUserSelect(): $syncCloudMethod")
        when (syncCloudMethod) {
            SyncDirection.CLOUD_TO_LOCAL -> {
                // Restores synchronously on the calling thread.
                val success = cloudToLocal(cloudDataContainer)
                if (!success) {
                    logWarn("syncCloudUserSelect() failed to CLOUD_TO_LOCAL: $cloudDataContainer")
                }
                onSyncCloudSelectedCompleteListener.onCloudToLocal(success)
            }
            SyncDirection.LOCAL_TO_CLOUD -> {
                // The upload runs on its own thread, so the listener is notified before it
                // finishes.
                // The download latch set by syncWithCloud() is cleared first, as in
                // onLoadFromCloud(), or saveToCloud() refuses the upload.
                downloadLatch.setProcessing(false)
                startLocalToCloud()
                onSyncCloudSelectedCompleteListener.onLocalToCloud()
            }
            SyncDirection.NOT_NOW -> {
                // Declining to sync now also signs the user out.
                signOut()
                onSyncCloudSelectedCompleteListener.onNotNow()
            }
            else -> {}
        }
    }

    /**
     * Starts a download through the adapter only after three checks: an adapter exists, neither
     * busy flag is set, and the storage lock is acquired. Each failure goes through
     * handleException, which reaches the failure listener only when invokeCallback is true. On
     * success the download flag stays set for the later decision steps.
     */
    @Synchronized
    fun syncWithCloud(invokeCallback: Boolean) {
        logInfo("syncWithCloud() START invokeCallback: $invokeCallback")
        // Cleared first, so a failed or pending sync leaves onPause without an upload to run.
        synchronizing = false
        val sync = cloudSyncAdapter
        if (sync == null) {
            handleException(null, "Was syncWithCloud() invoked After onDisconnected ?", invokeCallback)
            return
        }

        if (downloadLatch.isProcessing() || uploadLatch.isProcessing()) {
            handleException(null, "syncWithCloud() another task is processing.", invokeCallback)
            return
        }
        // Locks the storage and sets the download flag in one step.
        val success = cloudLoadScreenLock(true)
        if (!success) {
            handleException(null, "syncWithCloud() Failed to acquire lock.", invokeCallback)
            return
        }
        logInfo("syncWithCloud() process continues. invoke AbstractGPGSAdapter.syncWithCloud()")
        sync.syncWithCloud(fileName, invokeCallback)
    }

    /** Drops a sync that cannot go on: the download latch is released and pausing uploads nothing. */
    @Synchronized
    fun cancelSync() {
        synchronizing = false
        downloadLatch.setProcessing(false)
    }

    @Synchronized
    fun cloudLoadScreenLock(b: Boolean): Boolean {
        val success = storage != null && storage.tryLock(b)
        logInfo("cloudLoadScreenLock() _downloadingLatch.setProcessing $success")
        downloadLatch.setProcessing(success)
        return success
    }

    /**
     * Always logs. Only when invokeCallback is true does it notify the failure listener and
     * report, creating an Exception from the log text when none was passed. Status is the
     * ApiException code, else 0, and for an ApiException the Games status name is appended to the
     * message.
     */
    fun handleException(exception: Exception?, _message: String?, invokeCallback: Boolean) {
        var message = _message ?: ""
        val status: Int
        if (exception is ApiException) {
            status = exception.statusCode
            message += " " + GamesClientStatusCodes.getStatusCodeString(status)
        } else {
            status = 0
        }
        val s =
            "handleException() invokeCallback: $invokeCallback \nstatus: $status \ndetails: $message \nstackTrace: ${BillingMessages.instance.stackTraceOf(exception)}"
        logWarn(s)
        if (invokeCallback) {
            failureListener.onFailure(message, status, exception)
            Logger.instance.report(exception ?: Exception(s))
        }
    }

    /**
     * All four must hold: a players client, a leaderboards client if scores are registered, an
     * adapter if storage exists, and a last signed-in account. With no storage and no scores, only
     * the first and last conditions matter.
     */
    fun isConnected(): Boolean {
        return (playersClient != null
                && (scoreCallbacks.size() == 0 || leaderboardsClient != null)
                && (storage == null || cloudSyncAdapter != null)
                && GoogleSignIn.getLastSignedInAccount(activity) != null)
    }

    /**
     * Handles only the sign-in request code; other results, including the leaderboard screen's,
     * are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        if (requestCode == 9001) {
            // Unknown result codes print as null in this log line.
            logInfo("onActivityResult() resultCode: $resultCode(" + when (resultCode) {
                Activity.RESULT_OK -> "RESULT_OK"
                Activity.RESULT_FIRST_USER -> "RESULT_FIRST_USER"
                Activity.RESULT_CANCELED -> "RESULT_CANCELED"
                else -> null
            } + ") intent: $intent")
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
                val account = task.getResult(ApiException::class.java)
                        ?: throw NullPointerException("GoogleSignInAccount is null.")
                onConnected(account, true)
            } catch (np: NullPointerException) {
                onDisconnected()
                handleException(np, np.message, true)
            } catch (e: ApiException) {
                onDisconnected()
                handleException(e, e.message, true)
            }
        }
    }

    /**
     * Decides what to do with the cloud JSON by comparing the cloud record with updateTime and
     * updateUUID, the version this device last uploaded or restored. Missing, empty or unparsable
     * JSON counts as no cloud data and leads to an upload.
     */
    fun onLoadFromCloud(cloudJsonString: String?, activityReResult: Boolean) {
        logInfo("onLoadFromCloud() [syncWithCloud] ${DebugSettings.instance.timestamp()} cloudJsonString: {" + cloudJsonString + "}")
        val s = System.nanoTime()
        if (storage == null) {
            val e = IllegalStateException("Storage is null at onLoadFromCloud()")
            Logger.instance.report(e)
            // activityReResult doubles as invokeCallback here, so only that case reaches the
            // failure listener.
            handleException(e, "Illegal State", activityReResult)
            return
        }

        val sharedPref = AppPrefs.instance.helperFor(activity)
        val prefTime = sharedPref.getLong("updateTime", 0)
        val prefUUID = sharedPref.getString("updateUUID", null)

        var data: CloudData? = null
        if (cloudJsonString != null) {
            try {
                val jsonObject = JSONObject(cloudJsonString)
                if (jsonObject.length() == 0) {
                    logInfo("onLoadFromCloud() JSONObject size is 0")
                } else {
                    data = storage.parseCloudData(jsonObject)
                }
            } catch (e: Exception) {
                logWarn(BillingMessages.instance.stackTraceOf(e))
                Logger.instance.report(e)
            }
        }

        var whatToDo: SyncAction
        when {
            data == null -> {
                logInfo("Cloud data has NOT been saved. - > upload")
                whatToDo = SyncAction.LOCAL_TO_CLOUD
            }
            // Both preferences present means this device has synced before; otherwise the else
            // branch lets the user choose.
            prefTime != 0L && prefUUID != null -> {
                // The cloud still holds this device's last version, so local changes can go up.
                if (data.isSynchronizedWith(prefTime, prefUUID)) {
                    logInfo("Already synchronized (prefUpdateTime is NOT local data update time) -> upload.")
                    whatToDo = SyncAction.LOCAL_TO_CLOUD
                } else if (data.matchesUuid(prefUUID)) {

                    val sameData = data.dataEquals(storage.readLocal(activity, false, userId))
                    whatToDo = if (sameData) {
                        SyncAction.LOCAL_TO_CLOUD
                    } else{
                        SyncAction.USER_SELECT
                    }

                    logWarn("onLoadFromCloud() out of sync! prefTime: $prefTime " +
                            "cloudTime: ${data.updateTime} data equal: $sameData")
                } else {
                    // A different UUID means the cloud save came from somewhere else, so the user
                    // chooses.
                    logInfo("Prior data was saved by other device.")
                    whatToDo = SyncAction.USER_SELECT
                }
            }
            else -> {
                logInfo("Already cloud saved. but, this device did not sync yet. -> user select")
                whatToDo = SyncAction.USER_SELECT
            }
        }
        // Broken local data must not overwrite an existing cloud save, so the user chooses
        // instead. With no cloud data, there is nothing to protect.
        if (whatToDo == SyncAction.LOCAL_TO_CLOUD) {
            if (data != null) {
                if (storage.isLocalDataBroken(activity)) {
                    logInfo("Unfortunately local data was broken.")
                    whatToDo = SyncAction.USER_SELECT
                }
            }
        }
        // A cloud record that requests an update overrides every other outcome.
        if (data != null && data.requestUpdate()) {
            whatToDo = SyncAction.REQUEST_UPDATE
        }
        logInfo("onLoadFromCloud() After method: $whatToDo")
        // Set for every outcome so that onPause uploads later; REQUEST_UPDATE clears it again
        // below.
        synchronizing = true
        if (whatToDo == SyncAction.LOCAL_TO_CLOUD || data == null) {
            logInfo("onLoadFromCloud() LOCAL_TO_CLOUD _downloadingLatch.setProcessing false")
            downloadLatch.setProcessing(false) // must be called before startin localToCloud()
            startLocalToCloud()
        } else if (whatToDo == SyncAction.USER_SELECT) {
            // USER_SELECT leaves the download flag set while the storage shows the choice.
            val descriptionRemote = storage.describeCloudToLocal(activity, data)
            val descriptionLocal = storage.describeLocalToCloud(activity, prefTime)

            storage.showUserSelect(descriptionRemote, descriptionLocal, data)
            logInfo("onLoadFromCloud() USER_SELECT cl-lo: \n$descriptionRemote / lo-cl: \n$descriptionLocal")
        } else if (whatToDo == SyncAction.REQUEST_UPDATE) {
            synchronizing = false
            storage.showRequestUpdate()
        }
        val time = System.nanoTime() - s
        logInfo("onLoadFromCloud() [syncWithCloud] END synchronizing: $synchronizing ${time / 1000 / 1000}ms")
    }


    /**
     * Uploads on pause only with storage, auto sync, a full connection and a sync decision made
     * this session. The upload runs on its own thread.
     */
    fun onPause() {
        logInfo("onPause()")
        if (storage != null && autoSync) {
            if (isConnected()) {
                if (synchronizing) {
                    startLocalToCloud()
                }
            }
        }
    }

    // Busy flag that releases itself after 180 seconds.
    private class ProcessLatch(private val name: String) {
        /**
         * processing and thread change only inside the synchronized methods.
         */
        private var processing: Boolean = false
        private var thread: Thread? = null

        private fun log(s: String) {
            Logger.instance.log(LogLevel.INFO, "GameServices<ProcessLatch>", s)
        }

        @Synchronized
        fun isProcessing() : Boolean {
            log("isProcessing() $name processing: $processing")
            return processing
        }

        @Synchronized
        fun setProcessing(b: Boolean) {
            log("setProcessing() $name processing: $processing -> $b")
            // Setting true while already true is ignored, so the timeout keeps counting from the
            // first set. Setting false is always applied and interrupts the current timer.
            if (!processing || !b) {
                if (b) { // setting processing
                    // Watchdog thread: after 180,000 ms it clears the flag itself, and an
                    // interrupt from a later setProcessing(false) ends it early without touching
                    // the flag.
                    thread = Thread {
                        try {
                            Thread.sleep(180_000)
                            setProcessing(false)
                            log("$name release with time out !!!!")
                        } catch (ignore: InterruptedException) {
                            log("$name release safely")
                        }
                    }.apply { start() }
                } else {
                    thread?.interrupt()
                }
                processing = b
            }
        }
    }
}
