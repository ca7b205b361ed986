package app.propertydata

/** The items a puzzle can use; bought with jewels or stars. */
enum class ItemType {
    AUTO_PENCILMARK,
    CHECK_MISTAKE,
    MARKER,
    TECHNIQUE_HINT
}
