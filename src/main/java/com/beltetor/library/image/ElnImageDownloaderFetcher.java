/*
 * Fetches each image Fresco asks for on one of three pooled threads. fetch() queues a download
 * that opens the URI, adds the Referer when one is set, and streams a 2xx body into Fresco's
 * callback. Any other status or any exception becomes onFailure. A listener on the producer
 * context reports a cancellation when the queued task can still be cancelled.
 */
package com.beltetor.library.image;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fresco's image download over HttpURLConnection, sending the app's Referer so that the image
 * hosts' anti-leech rules let the request through.
 */
public class ElnImageDownloaderFetcher extends BaseNetworkFetcher<FetchState> {
    private final String urlRefer;
    /**
     * At most three downloads run at once, so a fourth image waits in the executor's queue; the
     * pool lives as long as this fetcher.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public ElnImageDownloaderFetcher(String urlRefer) {
        this.urlRefer = urlRefer;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(fetchState.getUri().toString()).openConnection();
                    // A null or empty refer sends no Referer header.
                    if (urlRefer != null && urlRefer.length() > 0) {
                        connection.setRequestProperty("Referer", urlRefer);
                    }
                    int code = connection.getResponseCode();
                    // Only 2xx responses are read; a 404, for example, is reported as a failure
                    // naming the URI and the code.
                    if (code < 200 || code >= 300) {
                        callback.onFailure(new java.io.IOException("Image URL " + fetchState.getUri() + " returned HTTP " + code));
                        return;
                    }
                    InputStream is = connection.getInputStream();
                    try {
                        // -1 tells Fresco the body length is unknown. The stream is closed once
                        // onResponse returns, so the callback has to finish reading it before
                        // then.
                        callback.onResponse(is, -1);
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) never interrupts a running download. onCancellation is sent only
                // when cancel returns true, which it does not for a task that has already
                // finished.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }
}
