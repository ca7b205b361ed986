package app.propertydata

/** Hearts now and the time to the next refilled heart. */
class PlayerStats {
    var hearts: Int = 0
    /** Milliseconds to the next heart, in whole seconds. */
    var remainingTime: Long = 0L
}
