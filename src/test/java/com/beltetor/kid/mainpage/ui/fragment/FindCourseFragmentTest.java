/*
 * Robolectric tests of the find-course tab after its list has loaded: a goods card's texts and the
 * page it opens, and the level-test banner's login gate. findCourseTab opens the main tabs at
 * index 0 and takes the FindCourseFragment from the fragment manager. row then waits until the
 * adapter holds a matching item, scrolls to it and returns the bound row view. Expected sold
 * counts are read back from the test server's goods data, so they follow whatever the server
 * holds.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.Ui;
import com.beltetor.kid.TestWebViewActivity;
import com.beltetor.kid.login.ui.activity.ChooseLoginActivity;
import com.beltetor.kid.mainpage.bo.GoodsInfo;
import com.beltetor.kid.mainpage.bo.ThirdMainPageBannerBO;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.mainpage.ui.activity.LevelTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find-course tab past its first load: goods cards and the level-test banner. */
@RunWith(RobolectricTestRunner.class)
public class FindCourseFragmentTest {

    @Test
    public void goodsCardShowsYuanSoldCountLabelsAndOpensGoodsPage() throws Exception {
        FindCourseFragment findCourse = findCourseTab();
        // Goods 103 is looked up by id rather than by position, so the test still works if the
        // order of the list changes.
        View card = row(findCourse, item -> item instanceof GoodsInfo && ((GoodsInfo) item).getId() == 103);

        assertNotNull(Ui.find(card, "美术体验课 + 画材礼盒"));
        assertNotNull(Ui.find(card, "¥49.00"));
        assertNotNull(Ui.find(card, "¥69.00"));
        // The label is "已售 " plus the server's soldQuantity with no formatting, so a count of 120
        // must appear as "已售 120".
        assertNotNull(Ui.find(card, "已售 " + soldQuantity(103)));
        assertNotNull(Ui.find(card, "含实物"));
        card.performClick();

        Intent page = Ui.nextStarted();
        assertEquals(TestWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url is the application's H5 server base with "goods/" and the id appended directly,
        // for example base + "goods/103".
        assertEquals(TuoApplication.currentH5Server + "goods/103", page.getStringExtra("url"));
    }

    @Test
    public void levelTestBannerAsksForLoginFirst() {
        FindCourseFragment findCourse = findCourseTab();
        View banner = row(findCourse, item -> item instanceof ThirdMainPageBannerBO);

        banner.performClick();
        // The first tap happens while logged out, so it must start the login chooser instead of
        // the test.
        assertEquals(ChooseLoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        // The same banner view is tapped again after login with no rebuild, so the login check has
        // to happen at tap time.
        Ui.loginAs(10001L);
        banner.performClick();
        assertEquals(LevelTestActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
    }

    // ---- helpers

    private interface Match {
        /**
         * Functional interface for row's item predicate, written as lambdas at each call site.
         */
        boolean test(Object item);
    }

    private static FindCourseFragment findCourseTab() {
        // The "index" extra 0 opens the tabs on this fragment's page, and setup() runs the
        // activity through create, start and resume.
        IndexPageActivity activity = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class).putExtra("index", 0)).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindCourseFragment) return (FindCourseFragment) f;
        }
        throw new AssertionError("no find-course tab");
    }

    /** The list row of the first item that matches, scrolled into view. */
    private static View row(FindCourseFragment findCourse, Match match) {
        // A one-element array so the lambda, which can only capture effectively final locals, can
        // record the matched index. It stays -1 until a match is found.
        int[] position = {-1};
        assertTrue(Ui.waitFor(() -> {
            // The items are scanned afresh on every poll because the list fills in asynchronously.
            // The first matching index wins.
            for (int i = 0; i < findCourse.multiTypeAdapter.getItems().size(); i++) {
                if (match.test(findCourse.multiTypeAdapter.getItems().get(i))) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }));
        // A RecyclerView binds only rows near the viewport, so the view holder exists only after
        // scrolling and a layout pass. That is why the next line waits for it.
        findCourse.recyclerView.scrollToPosition(position[0]);
        assertTrue(Ui.waitFor(() -> findCourse.recyclerView.findViewHolderForAdapterPosition(position[0]) != null));
        RecyclerView.ViewHolder holder = findCourse.recyclerView.findViewHolderForAdapterPosition(position[0]);
        return holder.itemView;
    }

    private static int soldQuantity(long goodsId) {
        // Each entry is a fastjson JSONObject. getLongValue and getIntValue return 0 for a missing
        // key, and an unknown id fails with an AssertionError.
        for (Object o : TestServer.stub().orders.goods()) {
            if (((JSONObject) o).getLongValue("id") == goodsId) return ((JSONObject) o).getIntValue("soldQuantity");
        }
        throw new AssertionError("no goods " + goodsId);
    }

}
