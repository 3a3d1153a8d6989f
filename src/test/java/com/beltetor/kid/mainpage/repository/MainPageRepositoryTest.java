package com.beltetor.kid.mainpage.repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.retrofit_data.FingerRetrofitProvider;
import com.beltetor.finger.retrofit_data.interceptor.signvalid.HttpSignUtil;
import com.beltetor.finger.retrofit_data.interceptor.signvalid.SignValidInterceptor;
import com.beltetor.kid.mainpage.bo.MainPageBO;
import com.beltetor.library.AppHolder;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The data layer end to end: repository, Retrofit, fastjson, request signing and the LiveData
 * adapter against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageRepositoryTest {
    private static MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.setApplication(app);
        Hawk.init(app).build();
        if (server == null) {
            server = new MockWebServer();
            server.start();
            String url = server.url("/").toString();
            FingerRetrofitProvider.getInstance().init(url, new OkHttpClient.Builder()
                    .addInterceptor(new SignValidInterceptor("test-salt", url)).build());
        }
    }

    private List<FingerResult<MainPageBO>> observe(LiveData<FingerResult<MainPageBO>> liveData) throws Exception {
        List<FingerResult<MainPageBO>> seen = new ArrayList<>();
        liveData.observeForever(result -> seen.add(result));
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline
                && (seen.isEmpty() || seen.get(seen.size() - 1).getCallState() == FingerResult.State.BEGIN
                || seen.get(seen.size() - 1).getCallState() == FingerResult.State.BIZ_ERROR
                || seen.get(seen.size() - 1).getCallState() == FingerResult.State.NETWORK_ERROR)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return seen;
    }

    @Test
    public void successReachesObserverWithTypedResAndSignedRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"msg\":\"ok\",\"res\":"
                + "{\"topMainPageBannerList\":[{\"cover\":\"http://img/1.png\",\"routeUrl\":\"solo://sl/x\"}]}}"));
        List<FingerResult<MainPageBO>> seen = observe(MainPageRepository.getInstance().getMainPageInfo());
        FingerResult<MainPageBO> last = seen.get(seen.size() - 1);
        assertEquals(FingerResult.State.SUCCESS, last.getCallState());
        assertEquals("http://img/1.png", last.getRes().getTopMainPageBannerList().get(0).getCover());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("v1.0", request.getRequestUrl().queryParameter("version"));
        Long time = Long.valueOf(request.getHeader("x-timestamp"));
        assertEquals(HttpSignUtil.httpSign(time, request.getRequestUrl()), request.getHeader("x-sign"));
    }

    @Test
    public void businessErrorEndsInFailureWithServerMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1001,\"msg\":\"课程不存在\",\"res\":null}"));
        List<FingerResult<MainPageBO>> seen = observe(MainPageRepository.getInstance().getMainPageInfo());
        FingerResult<MainPageBO> last = seen.get(seen.size() - 1);
        assertEquals(FingerResult.State.ERROR, last.getCallState());
        assertTrue(last.isFailure());
        assertEquals(1001, last.getStatus());
        assertEquals("课程不存在", last.getMsg());
    }

    @Test
    public void httpErrorEndsInFailureWithNetworkCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        List<FingerResult<MainPageBO>> seen = observe(MainPageRepository.getInstance().getMainPageInfo());
        FingerResult<MainPageBO> last = seen.get(seen.size() - 1);
        assertEquals(FingerResult.State.ERROR, last.getCallState());
        assertTrue(last.isFailure());
        assertEquals(500, last.getNetworkCode());
    }
}
