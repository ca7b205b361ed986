package games

/** The screen side of sign-in and sync: the load lock, the upload indicator, the sign-in result. */
interface SyncUiListener {
    /** Whether the screen could be locked (or was unlocked, when [lock] is false). */
    fun cloudLoadScreenLock(lock: Boolean): Boolean

    fun setSyncProgressVisible(visible: Boolean)

    fun onSignInResult(signedIn: Boolean)
}
