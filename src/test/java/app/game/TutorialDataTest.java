package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderix.easysudokunonomino.core.MyApp;

import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Deferred;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialDataTest {
    @Test
    public void pagesOfATutorialLoadFromTheShippedData() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        TutorialData data = new TutorialData(app);
        Deferred<?> loading = data.loadTutorialData(app, 1, false);
        for (int i = 0; i < 250 && !loading.isCompleted(); i++) TimeUnit.MILLISECONDS.sleep(20);
        assertTrue(loading.isCompleted());
        assertTrue(data.getLastPage() > 0);
        assertEquals(data.getLastPage() + 1, data.getOrdinalIds().size());
    }
}
