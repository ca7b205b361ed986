package level

/** The packs the level screen lists, in order, each with how many games its shipped data holds. */
class LevelProperty(val packs: List<Pack>) {
    class Pack(val level: GameLevel, val games: Int)
}
