package progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayerTest {
    @Test
    public void aStartedLayerRunsThenHidesItselfAndExtendKeepsItUpLonger() {
        LoadingLayer layer = new LoadingLayer(RuntimeEnvironment.getApplication(), 1080, 1920);
        layer.setVisible(false);
        layer.extend(1f);
        assertFalse(layer.isRunning());
        layer.start();
        assertTrue(layer.isVisible());
        for (int i = 0; i < 89; i++) layer.update();
        // A second more at 60 frames a second.
        layer.extend(1f);
        for (int i = 0; i < 60; i++) layer.update();
        assertTrue(layer.isRunning() && layer.isVisible());
        layer.update();
        assertFalse(layer.isRunning());
        assertFalse(layer.isVisible());
    }
}
