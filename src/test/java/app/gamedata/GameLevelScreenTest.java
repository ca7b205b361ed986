/*
 * Tests the level-selection screen. loadLevelAsync builds every tile of level L01 in the
 * background and resolves to the tile to play, after which the screen reports ready. Each tile's
 * getParent points at the next tile, and the last tile's points at null. Drawing into a recording
 * GL marks only the tiles in the current window as visible, and selectLevel moves that window.
 */
package app.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import java.util.List;

import kotlinx.coroutines.Deferred;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.talderix.easysudokunonomino.core.MyApp;
import app.gl.RecordingGl;
import level.GameLevel;
import numeric.NumericType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = testing.MetricsPaint.class)
public class GameLevelScreenTest {

    @Test
    public void loadsAPackAndDrawsOnlyTheTilesInItsWindow() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        GameLevelScreen screen = new GameLevelScreen(app, Typeface.DEFAULT, 1080, 1920, 200f);
        // The screen is not ready until a level has loaded.
        assertFalse(screen.isReady());
        Deferred<SudokuCell> loading = screen.loadLevelAsync(GameLevel.L01, Typeface.DEFAULT, NumericType.STANDARD);
        // Polls for about five seconds at most; getCompleted below throws if the load has not
        // finished.
        for (int i = 0; i < 500 && !loading.isCompleted(); i++) {
            Thread.sleep(10);
        }
        List<SudokuCell> tiles = screen.getGameLevels();
        assertEquals(GameLevel.L01.getCellCount(), tiles.size());
        // Nothing played yet: the tile to play is the first, and the tiles are linked in order.
        assertSame(tiles.get(0), loading.getCompleted());
        assertSame(tiles.get(1), tiles.get(0).getParent());
        assertNull(tiles.get(tiles.size() - 1).getParent());
        assertTrue(screen.isReady());

        // Visibility is checked only after a draw, which updates it.
        screen.draw(new RecordingGl().gl());
        SudokuCell last = tiles.get(tiles.size() - 1);
        assertTrue(tiles.get(0).isVisible());
        assertFalse(last.isVisible());
        // Selecting the last tile moves the window to it, so the first tile drops out of view on
        // the next draw.
        screen.selectLevel(last);
        screen.draw(new RecordingGl().gl());
        assertTrue(last.isVisible());
        assertFalse(tiles.get(0).isVisible());
    }
}
