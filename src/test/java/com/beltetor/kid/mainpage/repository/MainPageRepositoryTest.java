/*
 * Drives MainPageRepository.getMainPageInfo against one response queued on TestServer per test and
 * checks the last FingerResult its LiveData delivers. The cases are a typed success, a business
 * error carrying the server's status and message, and two HTTP-level failures carrying the network
 * code. The observe helper subscribes, then alternates running the Robolectric main looper with
 * short sleeps until a settled state arrives. The success test also reads the recorded request to
 * check its version parameter and signature headers. Each test enqueues its response before
 * calling the repository, so queue order decides what the call receives.
 */
package com.beltetor.kid.mainpage.repository;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.retrofit_data.interceptor.signvalid.HttpSignUtil;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.mainpage.bo.MainPageBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The data layer end to end: repository, Retrofit, fastjson, request signing and the LiveData
 * adapter against the test backend, as the app's start joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageRepositoryTest {
    /**
     * Collects every value the LiveData emits, in order; observeForever needs no lifecycle owner,
     * and the observer is never removed.
     */
    private List<FingerResult<MainPageBO>> observe(LiveData<FingerResult<MainPageBO>> liveData) throws Exception {
        List<FingerResult<MainPageBO>> seen = new ArrayList<>();
        liveData.observeForever(result -> seen.add(result));
        // Waits at most 10 seconds; after that the list is returned as it is, and the caller's
        // assertions then decide the outcome.
        long deadline = System.currentTimeMillis() + 10_000;
        // The loop continues while nothing has arrived or the latest value is BEGIN, BIZ_ERROR or
        // NETWORK_ERROR, so callers read a value in some other state, such as SUCCESS or ERROR.
        while (System.currentTimeMillis() < deadline
                && (seen.isEmpty() || seen.get(seen.size() - 1).getCallState() == FingerResult.State.BEGIN
                || seen.get(seen.size() - 1).getCallState() == FingerResult.State.BIZ_ERROR
                || seen.get(seen.size() - 1).getCallState() == FingerResult.State.NETWORK_ERROR)) {
            // Runs queued main-looper tasks so values posted from the network thread reach the
            // observer; the sleep gives the background call time to progress between passes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return seen;
    }

    @Test
    public void successReachesObserverWithTypedResAndSignedRequest() throws Exception {
        // The res object is parsed into MainPageBO, so reading the banner's cover below proves the
        // JSON became the typed object.
        TestServer.enqueue(new MockResponse().setBody("{\"status\":0,\"msg\":\"ok\",\"res\":"
                + "{\"topMainPageBannerList\":[{\"cover\":\"http://img/1.png\",\"routeUrl\":\"solo://sl/x\"}]}}"));
        List<FingerResult<MainPageBO>> seen = observe(MainPageRepository.getInstance().getMainPageInfo());
        FingerResult<MainPageBO> last = seen.get(seen.size() - 1);
        assertEquals(FingerResult.State.SUCCESS, last.getCallState());
        assertEquals("http://img/1.png", last.getRes().getTopMainPageBannerList().get(0).getCover());

        // The request TestServer recorded for this call, used to check what the client actually
        // sent.
        RecordedRequest request = TestServer.lastRequest();
        assertEquals("v1.0", request.getRequestUrl().queryParameter("version"));
        // Recomputes the signature from the sent x-timestamp and the full URL (TestServer's base
        // plus the recorded path and query), so the header matches only if the client signed
        // exactly that timestamp and URL.
        Long time = Long.valueOf(request.getHeader("x-timestamp"));
        assertEquals(HttpSignUtil.httpSign(time, HttpUrl.get(TestServer.url() + request.getPath())), request.getHeader("x-sign"));
    }

    @Test
    public void businessErrorEndsInFailureWithServerMessage() throws Exception {
        // A non-zero status with null res; the final ERROR must keep the server's status 1001 and
        // its msg unchanged.
        TestServer.enqueue(new MockResponse().setBody("{\"status\":1001,\"msg\":\"课程不存在\",\"res\":null}"));
        List<FingerResult<MainPageBO>> seen = observe(MainPageRepository.getInstance().getMainPageInfo());
        FingerResult<MainPageBO> last = seen.get(seen.size() - 1);
        assertEquals(FingerResult.State.ERROR, last.getCallState());
        assertTrue(last.isFailure());
        assertEquals(1001, last.getStatus());
        assertEquals("课程不存在", last.getMsg());
    }

    @Test
    public void httpErrorEndsInFailureWithNetworkCode() throws Exception {
        // The body is not the JSON envelope, so only the HTTP code 500 can be reported, as
        // networkCode.
        TestServer.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        List<FingerResult<MainPageBO>> seen = observe(MainPageRepository.getInstance().getMainPageInfo());
        FingerResult<MainPageBO> last = seen.get(seen.size() - 1);
        assertEquals(FingerResult.State.ERROR, last.getCallState());
        assertTrue(last.isFailure());
        assertEquals(500, last.getNetworkCode());
    }

    @Test
    public void emptyBodyEndsInFailureWithNetworkCode() throws Exception {
        // A 200 with no body still ends in ERROR with networkCode 200, so an HTTP success alone
        // does not yield SUCCESS.
        TestServer.enqueue(new MockResponse().setResponseCode(200));
        List<FingerResult<MainPageBO>> seen = observe(MainPageRepository.getInstance().getMainPageInfo());
        FingerResult<MainPageBO> last = seen.get(seen.size() - 1);
        assertEquals(FingerResult.State.ERROR, last.getCallState());
        assertEquals(200, last.getNetworkCode());
    }
}
