package com.beltetor.kid;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.Accounts;
import stubserver.StubServer;

/**
 * The backend the tests' app talks to: the stand-in server of stubs/, behind a recording front
 * that can answer the next requests with responses a test enqueues (for failures the stand-in
 * never gives). One per test run, since the app's Retrofit keeps the first base URL.
 */
public final class TestServer {
    private static MockWebServer front;
    private static StubServer stub;
    private static final ConcurrentLinkedQueue<MockResponse> overrides = new ConcurrentLinkedQueue<>();
    private static volatile RecordedRequest last;

    private TestServer() {
    }

    public static synchronized String url() {
        if (front == null) {
            try {
                stub = new StubServer(new File("stubs/stubserver/data"), StubServer.DEFAULT_SALT);
                final String stubBase = "http://127.0.0.1:" + stub.start(0);
                final OkHttpClient client = new OkHttpClient();
                front = new MockWebServer();
                front.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        last = request;
                        MockResponse override = overrides.poll();
                        if (override != null) return override;
                        try {
                            byte[] body = request.getBody().readByteArray();
                            String type = request.getHeader("Content-Type");
                            RequestBody requestBody = body.length == 0 && !"POST".equals(request.getMethod())
                                    && !"PUT".equals(request.getMethod()) ? null
                                    : RequestBody.create(type == null ? null : MediaType.parse(type), body);
                            Headers.Builder headers = request.getHeaders().newBuilder();
                            headers.removeAll("Content-Length").removeAll("Accept-Encoding").removeAll("Connection");
                            try (Response response = client.newCall(new Request.Builder()
                                    .url(stubBase + request.getPath())
                                    .headers(headers.build())
                                    .method(request.getMethod(), requestBody).build()).execute()) {
                                return new MockResponse().setResponseCode(response.code())
                                        .setHeaders(response.headers().newBuilder().removeAll("Transfer-Encoding").build())
                                        .setBody(new okio.Buffer().write(response.body().bytes()));
                            }
                        } catch (Exception e) {
                            return new MockResponse().setResponseCode(502).setBody(String.valueOf(e));
                        }
                    }
                });
                front.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + front.getPort();
    }

    /** The stand-in backend itself, to give it the state a test starts from. */
    public static StubServer stub() {
        url();
        return stub;
    }

    /** A new user of the stand-in: with this phone and no password yet, or a fresh WeChat user when phone is null. */
    public static long newUser(String phone) {
        try {
            Accounts accounts = stub().accounts;
            Method newUser = Accounts.class.getDeclaredMethod("newUser", String.class, String.class);
            newUser.setAccessible(true);
            synchronized (accounts) {
                return ((JSONObject) newUser.invoke(accounts, phone, phone == null ? "wx-" + UUID.randomUUID() : null)).getLongValue("userId");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next request gets this response instead of the stand-in's answer. */
    public static void enqueue(MockResponse response) {
        overrides.add(response);
    }

    /** The request the backend saw last. */
    public static RecordedRequest lastRequest() {
        return last;
    }
}
