package app.propertydata

/**
 * How far the player has gone with purchases; stored as its value and only ever raised.
 */
enum class IabStatus(val value: Int) {
    ZERO(0),
    TRY(1),
    SMALL(2),
    LARGE(3);

    companion object {
        /** An unknown stored value reads as ZERO. */
        @JvmStatic
        fun fromValue(value: Int): IabStatus = entries.firstOrNull { it.value == value } ?: ZERO
    }
}
