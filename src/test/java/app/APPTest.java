package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application as the manifest starts it: its configuration is built on start, and a setting
 * saved through it is read back by a configuration built again from the stored preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class APPTest {

    @Test
    public void settingSavedThroughConfigSurvivesANewConfig() {
        assertSame(RuntimeEnvironment.getApplication(), APP.getContext());
        assertSame(AppConfig.Config, APP.Config);

        APP.Config.saveTableColumnCount(7);

        AppConfig.Config = null;
        assertEquals(7, AppConfig.GetInstance().getTableColumnCount());
    }
}
