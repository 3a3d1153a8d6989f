/*
 * Sends 31 page paths to AnalyzeUtil and checks that its history keeps only the newest 30, with
 * the most recent first.
 */
package com.beltetor.library.analyze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeUtilTest {

    @Test
    public void pageHistoryKeepsTheLast30PagesNewestFirst() {
        // This is one past the cap, so only page1 is evicted and page2 ends up at index 29.
        for (int i = 1; i <= 31; i++) {
            AnalyzeUtil.sendPagePath("page" + i, RuntimeEnvironment.getApplication(), true);
        }
        List<String> history = AnalyzeUtil.getPathList();
        assertEquals(30, history.size());
        assertEquals("page31", history.get(0));
        assertEquals("page2", history.get(29));
        assertFalse(history.contains("page1"));
    }
}
