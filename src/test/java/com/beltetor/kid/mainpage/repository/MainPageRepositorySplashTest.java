package com.beltetor.kid.mainpage.repository;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.Ui;
import com.beltetor.kid.mainpage.bo.FlashScreenBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash call has no screen: the repository answers from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainPageRepositorySplashTest {

    @Test
    public void splashInfoComesFromServer() {
        FingerResult<?>[] last = new FingerResult<?>[1];
        MainPageRepository.getInstance().getSplashInfo().observeForever(r -> last[0] = r);

        assertTrue(Ui.waitFor(() -> last[0] != null && last[0].isSuccess()));
        @SuppressWarnings("unchecked")
        List<FlashScreenBO> splash = (List<FlashScreenBO>) last[0].getRes();
        assertEquals(1, splash.size());
        assertTrue(splash.get(0).getCover().endsWith("/media/mp_splash.png"));
        assertEquals("/quiz/welcome", splash.get(0).getRouteUrl());
    }
}
