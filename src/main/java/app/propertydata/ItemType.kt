package app.propertydata

import app.atlas.Textures
import app.texture.TextureRegion
import com.talderix.easysudoku.core.EasySudokuApplication

/** The items a puzzle can use; bought with jewels or stars. */
enum class ItemType {
    AUTO_PENCILMARK,
    CHECK_MISTAKE,
    MARKER,
    TECHNIQUE_HINT;

    /** The item's icon in the common atlas. */
    fun getRegion(): TextureRegion {
        val common = Textures.companion.common
        return when (this) {
            AUTO_PENCILMARK -> common.autoPencilmarkRegion
            CHECK_MISTAKE -> common.checkMistakeRegion
            MARKER -> common.markerRegion
            TECHNIQUE_HINT -> common.techniqueHintRegion
        }
    }

    /** The number on the item's badge: how many of it the player holds. */
    fun getLabelIndex(): Int {
        val propertyData = EasySudokuApplication.getInstance().getPropertyData()
        return when (this) {
            AUTO_PENCILMARK -> propertyData.getAutoPencilmarkCount()
            CHECK_MISTAKE -> propertyData.getCheckMistakeCount()
            MARKER -> propertyData.getMarkerCount()
            TECHNIQUE_HINT -> propertyData.getTechniqueHintCount()
        }
    }
}
