package zenvadex

/**
 * What to do once sign-in completes: 0 resume, 1 sync, 2 leaderboard. The action asked for plus
 * an added one; an added 0 adds nothing.
 */
internal class SignInActions {
    private var onSignedInAction = 0
    var addAction = 0

    fun setOnSignedInAction(action: Int) {
        onSignedInAction = action
    }

    fun hasAction(action: Int): Boolean = onSignedInAction == action || (addAction != 0 && addAction == action)
}
