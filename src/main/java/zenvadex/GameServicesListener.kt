package zenvadex

/** Follows the Play Games connection: signed in, the player's name loaded, signed out. */
interface GameServicesListener {
    fun onSignedIn()

    fun onPlayerNameLoaded(name: String?)

    fun onSignedOut()
}
