/*
 * Checks the normal start: LauncherActivity opens MainActivity with its title and 11 drawer rows,
 * and the version check's reply reaches MainActivity's listener.
 */
package com.mivotix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithTitleDrawerRowsAndVersionCheck() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        MainActivity mainAct = startNext(launcher, MainActivity.class);
        waitForIdle();

        assertEquals("Cosmo Fiesta", mainAct.titleTxt.getText().toString());
        assertEquals(11, mainAct.menuListView.getAdapter().getCount());
        // the version check reaches MainActivity's listener
        waitFor(() -> !ShadowLog.getLogsForTag("in Responde").isEmpty());
    }
}
