package zenvadex

/** Told of a sign-in, cloud save or leaderboard failure that the user should see. */
interface FailureListener {
    fun onFailure(message: String, status: Int, exception: Exception?)
}
