package level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.talderix.easysudokunonomino.core.MyApp;
import kotlinx.coroutines.Deferred;
import touch.TouchHandler;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {
    @Test
    public void theLevelScreenListsTheShippedPacksAndReportsTheTappedOne() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        LevelScreen screen = new LevelScreen(context, Typeface.DEFAULT, 1080, 1920, 216f);
        Deferred<LevelProperty> loading = screen.loadLevels();
        while (!loading.isCompleted()) Thread.sleep(10);
        LevelProperty property = loading.getCompleted();
        List<GameLevel> levels = new ArrayList<>();
        for (LevelProperty.Pack pack : property.getPacks()) levels.add(pack.getLevel());
        assertEquals(List.of(GameLevel.TUTORIAL, GameLevel.L01, GameLevel.L02, GameLevel.L03, GameLevel.L04, GameLevel.L05, GameLevel.L06), levels);
        // The shipped data: four tutorial games, ten thousand in each pack.
        assertEquals(4, property.getPacks().get(0).getGames());
        assertEquals(10000, property.getPacks().get(3).getGames());
        screen.updateProperty(property);
        List<TouchHandler> tapped = new ArrayList<>();
        screen.setOnPartsListener((parts, action) -> tapped.add(parts));
        // The third tile, L02, in GL coordinates: under the shop bar, the seven packs share the
        // room between the bars.
        float y = 1920 - 216f * 1.2f - (1920 - 216f * 2.4f) / 7 * 2.5f;
        screen.onTouchDown(540f, y);
        screen.onTouchUp(540f, y);
        assertSame(GameLevel.L02, ((LevelTile) tapped.get(0)).level());
        // A second load keeps the tiles and gives them the new counts.
        screen.updateProperty(property);
        int tiles = 0;
        for (Object part : screen) tiles++;
        assertEquals(7, tiles);
    }
}
