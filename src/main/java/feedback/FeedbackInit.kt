package feedback

/**
 * Called once the main screen starts. The form keeps nothing between uses: it reads its texts and
 * the account when it is bound, so there is nothing to prepare here.
 */
object FeedbackInit {
    fun init() {}
}
