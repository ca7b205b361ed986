package app.game

/**
 * The puzzle being played: its solution, set by the puzzle loader, and whether the load has
 * finished.
 */
open class GameEngine {
    private var solution = ByteArray(0)

    @Volatile
    var isLoaded = false
        private set

    fun setSolution(solution: ByteArray) {
        this.solution = solution.copyOf()
        isLoaded = false
    }

    fun getSolution(): ByteArray = solution

    /** Called once the board, the solution and the play data are all in place. */
    open fun onLoaded() {
        isLoaded = true
    }
}
