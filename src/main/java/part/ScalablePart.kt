package part

/** A part drawn at a size factor of its own. */
interface ScalablePart {
    fun setScale(scale: Float)
}
