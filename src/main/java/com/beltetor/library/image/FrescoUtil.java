/*
 * Turns image paths and URLs into Fresco requests for SimpleDraweeView widgets. It adds
 * server-side resize, crop, blur and watermark query parameters, built from the constants below
 * and from the view's layout size. init must run first: it sets up the Fresco pipeline with a
 * network fetcher built from urlRefer, and it stores the gray resource id that the main display
 * overloads show for an empty URL. Most display methods build a parameter string, pass it through
 * formatImageSize so it joins an existing query with "&" instead of "?", and end in the
 * three-argument displayImage. That overload maps "/storage/" paths to file URIs and sends http
 * URLs through handleImageUrl. Other methods prefetch images, copy decoded bitmaps to a callback,
 * resize the view to the image's aspect ratio, greyscale pixels, or replace the view's hierarchy
 * or controller.
 */
package com.beltetor.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.beltetor.library.AppHolder;
import com.beltetor.library.utils.MLog;
import com.beltetor.library.utils.StringUtils;
import com.beltetor.library.utils.DisplayUtil;

public class FrescoUtil {

    public static final String FORMAT_JPG = "/format/jpg";
    /**
     * Query suffixes that get appended to remote image URLs. Each one starts with "?", which
     * formatImageSize rewrites to "&" when the URL already has a query.
     */
    public static final String IMAGE_SIZE_FULL_SCREEN = "?imageView2/1/w/640/q/100";
    public static final String IMAGE_SIZE_THIRD_SCREEN = "?imageView2/1/w/160/q/100";
    public static final String IMAGE_SIZE_HALF_SCREEN = "?imageView2/1/w/320/q/100";
    public static final String IMAGE_SIZE_TOPIC_ICON = "?imageView2/1/w/120/q/100";
    public static final String IMAGE_SIZE_ICON_PARAM = "?imageView2/1/w/100/q/100";
    public static final String IMAGE_SIZE_QUATER_SCREEN = "?imageView2/2/w/120";
    public static final String IMAGE_SIZE_HALF_SCREEN_NO_CROP = "?imageView2/2/w/320/q/100";
    public static final String IMAGE_SIZE_FULL_SCREEN_NO_CROP = "?imageView2/2/w/640/q/100";
    public static final String IMAGE_SIZE_POSTS_4_3 = "?imageView2/1/w/320/h/240/q/100";
    /**
     * Holds a %d placeholder, so it must go through String.format before use.
     */
    public static final String IMAGE_SIZE_CUT_WIDTH = "?gravity/Center/crop/%dx";
    public static final String IMAGE_SIZE_HALF_SCREEN_3_4 = "?imageMogr2/auto-orient/thumbnail/!320x240r/gravity/Center/crop/320x240";
    public static final String IMAGE_SIZE_FULL_SCREEN_CENTER_CROP = "?imageMogr2/thumbnail/!640x640r/gravity/Center/crop/640x640";
    public static final String IMAGE_BLUR = "?imageMogr2/blur/40x8";
    //分享用的图片
    public static final String IMAGE_SIZE_SHARE = "?imageView2/1/w/800/h/480/q/100";
    //音符图片
    public static final String MUSIC_SCORE = "?imageView2/2/w/160/q/100";

    //限制图片的最大尺寸
    public static final String MAX_SIZE_PROTECT = "?imageView2/0/w/1200/h/1200/q/100";

    //defaultGray
    private static int defaultBgGray;

    public static void init(Context context, int defaultGray, String urlRefer) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                                                        .setNetworkFetcher(new ElnImageDownloaderFetcher(urlRefer))
                                                        .setDownsampleEnabled(true)
                                                        .build();
        Fresco.initialize(context, config);

        defaultBgGray = defaultGray;
    }

    /**
     * 直接显示图片资源
     */
    public static void displayImage(SimpleDraweeView mDraweeView, int resId) {
        displayImage(mDraweeView, "res:///" + resId, null);
    }

    /**
     * 带缩略图的显示
     *
     * @param mDraweeView
     * @param url
     */
    public static void displayImage(SimpleDraweeView mDraweeView, String url) {
        // Passing "" makes handleImageUrl size the request from the view's layout params. Passing
        // null would do the same, because TextUtils.isEmpty treats both alike.
        displayImage(mDraweeView, url, "");
    }

    private static String handleImageUrl(SimpleDraweeView mDraweeView, String url, String param) {
        ViewGroup.LayoutParams layoutParams = mDraweeView.getLayoutParams();
        // -1 also covers a view with no layout params yet, which then sizes to the screen width.
        int draweeWidth = -1;
        int draweeHeight = -1;

        if (layoutParams != null) {
            draweeWidth = layoutParams.width;
            draweeHeight = layoutParams.height;
        }

        StringBuilder stringBuilder = new StringBuilder(url);

        if (TextUtils.isEmpty(param)) {
            //没有传参数的,并且该图片url没有imageView2参数
            if (!url.contains("?imageView2/")) {
                if (draweeWidth < 0 && draweeHeight < 0) {
                    //similar to IMAGE_SIZE_FULL_SCREEN_NO_CROP
                    stringBuilder.append(url.contains("?") ? "&" : "?");
                    stringBuilder.append("imageView2/2/w/").append(DisplayUtil.getScreenWidth());
                } else if (draweeWidth < 0) {
                    stringBuilder.append(url.contains("?") ? "&" : "?");
                    stringBuilder.append("imageView2/2/h/").append(draweeHeight);
                } else if (draweeHeight < 0) {
                    stringBuilder.append(url.contains("?") ? "&" : "?");
                    stringBuilder.append("imageView2/2/w/").append(draweeWidth);
                } else {
                    stringBuilder.append(url.contains("?") ? "&" : "?");
                    stringBuilder.append("imageView2/2/w/").append(draweeWidth).append("/h/").append(draweeHeight);
                }
            }
        } else {
            stringBuilder.append(formatImageSize(url, param));
        }

        stringBuilder.append("/interlace/1");
        return stringBuilder.toString();
    }

    /**
     * 带缩略图的显示
     *
     * @param mDraweeView
     * @param url
     * @param param
     */
    public static void displayImage(SimpleDraweeView mDraweeView, String url,
                                    @Nullable String param) {
        String uri;

        // An empty URL shows the gray default resource from init instead of sending a request.
        if (StringUtils.isEmpty(url)) {
            displayImage(mDraweeView, defaultBgGray);
            return;
        } else {
            if (url.startsWith("/storage/")) {
                uri = "file://" + url;
            } else if (url.startsWith("http")) {
                uri = handleImageUrl(mDraweeView, url, param);
            } else {
                uri = url;
            }
        }

        // Progressive rendering is off, so the view shows nothing until a full decode is ready.
        // Autoplay starts animated images once they load.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                                                  .setProgressiveRenderingEnabled(false)
                                                  .build();
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                                                   .setImageRequest(request)
                                                   .setAutoPlayAnimations(true)
                                                   .build();
        mDraweeView.setController(mDraweeController);
    }

    /**
     * 提前加载bitmap到内存
     *
     * @param mDraweeView
     * @param url
     * @param param
     */
    public static void preLoadImage(SimpleDraweeView mDraweeView, String url,
                                    @Nullable String param) {
        String uri;

        ImageRequest imageRequest;
        // Resolves the URL exactly as displayImage does. A later displayImage with the same view
        // and arguments therefore asks for the same URI and can be served from the bitmap cache
        // filled here. An empty URL does nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        } else {
            if (url.startsWith("/storage/")) {
                uri = "file://" + url;
            } else if (url.startsWith("http")) {
                uri = handleImageUrl(mDraweeView, url, param);
            } else {
                uri = url;
            }
        }
        imageRequest = ImageRequest.fromUri(uri);
        // The prefetch uses the application as caller id, and nothing subscribes to its result.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, AppHolder.getApplication());
    }

    /**
     * 获取bitamp，注意有内存泄露的风险
     *
     * @param url
     * @param callBack
     * @param w
     * @param h
     */
    public static void bitmapPool(String url, final BitmapCallback callBack, int w, int h) {
        // url must be non-null, and a "/storage/" path becomes a file URI. w and h go into
        // ResizeOptions, so the decoded bitmap is downsampled toward that size.
        if (url.startsWith("/storage/")) {
            url = "file://" + url;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                                       .setResizeOptions(new ResizeOptions(w, h)) //限制bitmap大小
                                                       .setProgressiveRenderingEnabled(false)
                                                       .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, AppHolder.getApplication());

        // Results are delivered on the UI thread through UiThreadImmediateExecutorService, so
        // callBack runs there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (callBack != null) {
                    Bitmap targetBitmap;
                    try {
                        // The pipeline's bitmap is released once onNewResultImpl returns. It is
                        // therefore drawn into a new bitmap of the same size and config, which the
                        // callback can keep. A null or unusable source makes this throw, and the
                        // callback then receives null instead of an error call.
                        targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(targetBitmap);
                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, new Matrix(), paint);
                    } catch (Exception e) {
                        MLog.d("TAG_FRESCO", "bitmapPool--->onNewResultImpl:the original bitmap has be destroy");
                        targetBitmap = null;
                    }
                    callBack.onSuccess(targetBitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Only a pipeline failure reaches onError.
                if (callBack != null) {
                    callBack.onError();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * height is in dp. The listener resizes the view on the intermediate image as well, so the
     * width is right as soon as any image arrives. The URL is used raw by the listener overload,
     * without size parameters.
     */
    public static void displayImageWidthWarpContent(final SimpleDraweeView simpleDraweeView, String url, final int height) {
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                updateViewWidthSize(simpleDraweeView, imageInfo, height);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                updateViewWidthSize(simpleDraweeView, imageInfo, height);
            }
        };
        displayImage(simpleDraweeView, controllerListener, url);
    }

    /**
     * 调整draw的宽度等比自适应,高度参数的单位是dp
     *
     * @param simpleDraweeView
     * @param imageInfo
     * @param height           dp
     */
    public static void updateViewWidthSize(final SimpleDraweeView simpleDraweeView, @Nullable ImageInfo imageInfo, final int height) {
        // Keeps the view's height fixed and sets the width from the image's aspect ratio. With a
        // 400x200 image and a height that converts to 150 px, the ratio is 2.0 and the width
        // becomes 300 px. A null imageInfo leaves the view untouched, and the view must already
        // have layout params.
        if (imageInfo != null) {
            int heightPixels = DisplayUtil.dp2px(height);

            double ration = imageInfo.getWidth() * 1.0 / imageInfo.getHeight();

            int widthTemp = (int) (heightPixels * ration);
            simpleDraweeView.getLayoutParams().width = widthTemp;
            simpleDraweeView.requestLayout();
        }
    }

    public static void displayImageHeightWarpContent(final SimpleDraweeView simpleDraweeView, String url, final int widthDp) {
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                updateViewHeightSize(simpleDraweeView, imageInfo, widthDp);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                updateViewHeightSize(simpleDraweeView, imageInfo, widthDp);
            }

        };
        displayImage(simpleDraweeView, controllerListener, url);
    }

    /**
     * 调整draw的宽度高等比自适应
     *
     * @param simpleDraweeView
     * @param imageInfo
     * @param widthDp          dp
     */
    public static void updateViewHeightSize(final SimpleDraweeView simpleDraweeView, @Nullable ImageInfo imageInfo, final int widthDp) {
        // Mirrors updateViewWidthSize. With a 400x200 image and widthDp converting to 300 px, the
        // height becomes 300 / 2.0 = 150 px. The int cast drops any fraction.
        if (imageInfo != null) {
            int widthPixels = DisplayUtil.dp2px(widthDp);

            double ration = imageInfo.getWidth() * 1.0 / imageInfo.getHeight();
            int heightTemp = (int) (widthPixels / ration);
            simpleDraweeView.getLayoutParams().height = heightTemp;
            simpleDraweeView.requestLayout();
        }
    }

    /**
     * 回调显示
     *
     * @param simpleDraweeView
     * @param controllerListener
     * @param url
     */
    public static void displayImage(SimpleDraweeView simpleDraweeView, ControllerListener controllerListener, String url) {
        // Unlike the three-argument overload, this sends the URL to Fresco as is, with no
        // storage-path or size handling. An empty URL falls back to the gray default resource, and
        // the listener is then not attached.
        if (StringUtils.isEmpty(url)) {
            displayImage(simpleDraweeView, defaultBgGray);
        } else {
            PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                                                                                                        .setUri(url)
                                                                                                        .setControllerListener(controllerListener)
                                                                                                        .setAutoPlayAnimations(true);
            DraweeController controller = controllerBuilder.build();
            simpleDraweeView.setController(controller);
        }
    }

    /**
     * 列表项图片的加载,按图片来源附加尺寸参数
     */
    public static void displayImageForItem(SimpleDraweeView mDraweeView, String imgUrl, int param) {
        // An empty URL returns without touching the view, so whatever it showed before stays. A
        // param of 0 skips sizing: urlParam stays null, formatImageSize returns null, and the bare
        // URL is loaded.
        if (StringUtils.isEmpty(imgUrl)) {
            return;
        }

        String urlParam = null;
        if (param != 0) {
            // For a width of 200 this yields a suffix such as "?imageView2/1/w/200/q/100", or ""
            // when no host substring matches. The empty case then also loads the bare URL.
            urlParam = getRealImgSize(imgUrl, param);
        }

        urlParam = formatImageSize(imgUrl, urlParam);
        String realUrl = StringUtils.isEmpty(urlParam) ? imgUrl : imgUrl + urlParam;
        // setImageURI bypasses handleImageUrl, so no "/interlace/1" and no layout-based size are
        // added here.
        mDraweeView.setImageURI(Uri.parse(realUrl));
    }

    /**
     * 显示黑白图片
     *
     * @param simpleDraweeView
     * @param imageUrl
     */
    public static void displayImageBlackAndWhite(SimpleDraweeView simpleDraweeView, String imageUrl, String urlParam) {
        // Runs on the decoded bitmap in place. Each pixel is converted to a weighted grey and
        // written back fully opaque, so any original transparency is lost.
        Postprocessor greyscalePostprocessor = new BasePostprocessor() {

            @Override
            public String getName() {
                return "redMeshPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] oldPx = new int[width * height];

                int[] newPx = new int[width * height];
                // Pixels are read row by row with stride width, so index width * i + j is row i,
                // column j.
                bitmap.getPixels(oldPx, 0, width, 0, 0, width, height);
                int alpha = 0xFF << 24;
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int grey = oldPx[width * i + j];
                        int red = ((grey & 0x00FF0000) >> 16);
                        int green = ((grey & 0x0000FF00) >> 8);
                        int blue = (grey & 0x000000FF);
                        //根据灰度格式公式 gray = red * 0.3 + green * 0.59 + blue * 0.11 求每个像素点的灰度值
                        grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                        // For red 200, green 100 and blue 50 the weighted sum is 60 + 59 + 5.5 =
                        // 124.5. That truncates to 124, and the pixel becomes 0xFF7C7C7C.
                        grey = alpha | (grey << 16) | (grey << 8) | grey;
                        newPx[width * i + j] = grey;
                    }
                }
                bitmap.setPixels(newPx, 0, width, 0, 0, width, height);
            }
        };
        // urlParam is appended to imageUrl directly, without the storage-path or interlace
        // handling of displayImage.
        urlParam = formatImageSize(imageUrl, urlParam);
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl + urlParam))
                                   .setPostprocessor(greyscalePostprocessor)
                                   .build();
        // Passing the view's current controller lets Fresco reuse it instead of building a new
        // one.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(simpleDraweeView.getController()).build();
        simpleDraweeView.setController(controller);
    }

    public static void displayImageWithAutoRotateAndGeometricZoom(SimpleDraweeView simpleDraweeView, String url, String urlParam, int exceptedWidth, int exceptedHeight) {
        //适应重构,宽高是前面参数所指定的等比
        urlParam = formatImageSize(url, urlParam);
        // exceptedWidth and exceptedHeight only steer decode downsampling through ResizeOptions;
        // the server-side size comes from urlParam. Auto-rotate applies the image's EXIF
        // orientation.
        ResizeOptions resizeOptions = new ResizeOptions(exceptedWidth, exceptedHeight);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(StringUtils.isEmpty(urlParam) ? url : url + urlParam))
                                                       .setAutoRotateEnabled(true)
                                                       .setResizeOptions(resizeOptions)
                                                       .build();

        AbstractDraweeController ctrl;
        ctrl = Fresco.newDraweeControllerBuilder()
                     .setImageRequest(imageRequest)
                     .setOldController(simpleDraweeView.getController())
                     .build();

        simpleDraweeView.setController(ctrl);
    }

    /**
     * 加载本地图片
     * 适应重构,宽高是前面参数所指定的等比
     *
     * @param simpleDraweeView
     * @param localPath
     */
    public static void displayImageWithAutoRotateAndGeometricZoom(SimpleDraweeView simpleDraweeView, String localPath, int exceptedWidth, int exceptedHeight) {
        // A null urlParam stays null through formatImageSize, so the file URI is loaded without
        // any query.
        displayImageWithAutoRotateAndGeometricZoom(simpleDraweeView, "file://" + localPath, null, exceptedWidth, exceptedHeight);
    }

    /**
     * Works like the local auto-rotate overload but leaves auto-rotation off, so the photo is not
     * turned by its EXIF orientation.
     */
    public static void displayLocalImage(SimpleDraweeView simpleDraweeView, String localPath, int exceptedWidth, int exceptedHeight) {
        Uri uri = Uri.parse("file://" + localPath);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(exceptedWidth, exceptedHeight))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setOldController(simpleDraweeView.getController())
                                            .setImageRequest(request)
                                            .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * 清除内存缓存
     */
    public static final void clearMemory() {
        // Any exception from reaching the pipeline is printed and swallowed, so callers never see
        // a failure.
        try {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String formatImageSize(String url, String urlParam) {
        if (urlParam != null && url.contains("?")) {
            return urlParam.replace("?", "&");
        }
        return urlParam;
    }

    public static void displayImage(SimpleDraweeView simpleDraweeView, String url, String param, ScalingUtils.ScaleType scaleType) {
        String urlParam = formatImageSize(url, param);
        // The scale type is set on the existing hierarchy before loading. The URL then goes
        // through setImageURI, with no storage-path or layout-based handling.
        simpleDraweeView.getHierarchy().setActualImageScaleType(scaleType);
        simpleDraweeView.setImageURI(Uri.parse(StringUtils.isEmpty(urlParam) ? url : url + urlParam));
    }

    public static void displayImage(SimpleDraweeView simpleDraweeView, int defaultBgId, String url, String param, ScalingUtils.ScaleType scaleType) {
        String urlParam = formatImageSize(url, param);
        simpleDraweeView.getHierarchy().setActualImageScaleType(scaleType);
        // The placeholder shows until the image loads.
        simpleDraweeView.getHierarchy().setPlaceholderImage(defaultBgId);
        simpleDraweeView.setImageURI(Uri.parse(StringUtils.isEmpty(urlParam) ? url : url + urlParam));
    }

    public static void displayImage(SimpleDraweeView simpleDraweeView, String url, int exceptedWidth, int exceptedHeight) {
        // A quality of -1 makes the five-argument overload leave out the q step.
        displayImage(simpleDraweeView, url, exceptedWidth, exceptedHeight, -1);
    }

    /**
     * 适应重构,宽高是前面参数所指定的等比缩放
     *
     * @param simpleDraweeView
     * @param url
     * @param exceptedWidth
     * @param exceptedHeight
     * @param q                 0~100
     */
    public static void displayImage(SimpleDraweeView simpleDraweeView, String url, int exceptedWidth, int exceptedHeight, int q) {
        String imageSize;
        // For 300, 200 and q 80 this builds "?imageView2/1/w/300/h/200/q/80". A q of 0 or less
        // drops the quality step.
        if (q > 0) {
            //center,铺满指定大小，
            imageSize = String.format("?imageView2/1/w/%d/h/%d/q/%d", exceptedWidth, exceptedHeight, q);
        } else {
            imageSize = String.format("?imageView2/1/w/%d/h/%d", exceptedWidth, exceptedHeight);
        }

        imageSize = formatImageSize(url, imageSize);
        // The three-argument overload runs formatImageSize again inside handleImageUrl. The second
        // pass changes nothing, because the first already matched the joiner to the URL. It then
        // adds "/interlace/1".
        displayImage(simpleDraweeView, url, imageSize);
    }

    /**
     * 生成背景模糊特效的图片
     * 模糊是10为半径，5为标准差，用了一个透明度20%的黑色蒙版
     *
     * @param simpleDraweeView
     * @param url
     * @param exceptedWidth
     * @param exceptedHeight
     */
    public static void displayUserDetailBackground(SimpleDraweeView simpleDraweeView, String url, int exceptedWidth, int exceptedHeight) {
        // The mask URL is cropped to the same size as the target so it covers the target exactly.
        // It is then Base64-encoded in URL-safe form without line breaks, so it can sit inside a
        // segment of the watermark step.
        String backUrlEncode = String.format("http://cdn.example/default_black_alpha_20.png?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight);
        String watermark = new String(Base64.encode(backUrlEncode.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        // The "|" joins processing steps into one chain: thumbnail and crop, then blur, then the
        // centred mask as a watermark.
        String imageSize = String.format("?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d/blur/10x5|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, watermark);

        imageSize = formatImageSize(url, imageSize);
        displayImage(simpleDraweeView, url, imageSize);
    }

    public static boolean isFromDefaultIcon(String iconPath) {
        if (StringUtils.isEmpty(iconPath)) return true;
        boolean fromDefaultIcon;
        String[] strings = iconPath.split("/");
        if (strings != null && strings.length != 0) {
            fromDefaultIcon = strings[strings.length - 1].startsWith("default");
        } else {
            fromDefaultIcon = true;
        }
        return fromDefaultIcon;
    }

    /**
     * 显示带有灰度的水印图片
     *
     * @param simpleDraweeView
     * @param url
     * @param exceptedWidth
     * @param exceptedHeight
     */
    public static void displayPicWithGreyWatermarkAlpha20(SimpleDraweeView simpleDraweeView, String url, int exceptedWidth, int exceptedHeight) {
        //把水印图片加上
        String waterMarkUrl = String.format("http://cdn.example/default_black_alpha_20.png?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight);
        String waterMarkUrlEncode = new String(Base64.encode(waterMarkUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        String imageSize;
        // The joiner depends on the existing query. A URL already carrying an imageView2 or
        // imageMogr2 step gets "|", so the new steps chain onto it; any other query gets "&"; no
        // query gets "?". The watermark is the mask cropped to the same size and centred over the
        // cropped image.
        if (url.contains("?")) {
            if (url.contains("?imageView2") || url.contains("?imageMogr2")) {
                imageSize = String.format("|imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
            } else {
                imageSize = String.format("&imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
            }
        } else {
            imageSize = String.format("?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
        }
        // formatImageSize changes nothing here. When the URL has a query, the string no longer
        // starts with "?".
        imageSize = formatImageSize(url, imageSize);
        displayImage(simpleDraweeView, url, imageSize);
    }

    /**
     * 显示带有灰度的水印图片
     *
     * @param simpleDraweeView
     * @param url
     * @param exceptedWidth
     * @param exceptedHeight
     */
    public static void displayPicWithGreyWatermarkAlpha50(SimpleDraweeView simpleDraweeView, String url, int exceptedWidth, int exceptedHeight) {
        //把水印图片加上
        String waterMarkUrl = String.format("http://cdn.example/default_black_alpha_50.png?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight);
        String waterMarkUrlEncode = new String(Base64.encode(waterMarkUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        String imageSize;
        // Uses the same joiner rules as the 20 variant, with a different mask image.
        if (url.contains("?")) {
            if (url.contains("?imageView2") || url.contains("?imageMogr2")) {
                imageSize = String.format("|imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
            } else {
                imageSize = String.format("&imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
            }
        } else {
            imageSize = String.format("?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
        }
        imageSize = formatImageSize(url, imageSize);
        displayImage(simpleDraweeView, url, imageSize);
    }

    /**
     * 显示带有灰度的水印图片
     *
     * @param simpleDraweeView
     * @param url
     * @param exceptedWidth
     * @param exceptedHeight
     */
    public static void displayPicWithGreyWatermarkAlpha70(SimpleDraweeView simpleDraweeView, String url, int exceptedWidth, int exceptedHeight) {
        //把水印图片加上
        String waterMarkUrl = String.format("http://cdn.example/default_black_alpha_70.png?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight);
        String waterMarkUrlEncode = new String(Base64.encode(waterMarkUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        String imageSize;
        // Unlike the 20 and 50 variants, any existing query, including an imageView2 or imageMogr2
        // step, is joined with "&".
        if (url.contains("?")) {
            imageSize = String.format("&imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
        } else {
            imageSize = String.format("?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0", exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, waterMarkUrlEncode);
        }
        imageSize = formatImageSize(url, imageSize);
        displayImage(simpleDraweeView, url, imageSize);
    }

    /**
     * 右上角加一个logo
     *
     * @param simpleDraweeView
     * @param url
     * @param logo
     * @param isAppend
     */
    private static void showPicWithNorthEastLogo(SimpleDraweeView simpleDraweeView, String url, String logo, boolean isAppend) {
        // An empty logo displays nothing and leaves the view as it was. isAppend picks "|" to
        // chain onto a processing step already in url, or "?" to start the query. The result then
        // goes through displayImage with a null param, so handleImageUrl still appends a
        // layout-based size step after "&" unless the URL holds "?imageView2/".
        if (StringUtils.isNotEmpty(logo)) {
            String imageSize;
            if (isAppend) {
                imageSize = String.format("%s|watermark/1/image/%s/gravity/NorthEast/dx/0/dy/0", url, new String(Base64.encode(logo.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
            } else {
                imageSize = String.format("%s?watermark/1/image/%s/gravity/NorthEast/dx/0/dy/0", url, new String(Base64.encode(logo.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
            }
            displayImage(simpleDraweeView, imageSize, null);
        }
    }

    /**
     * 缩略图右上角加一个logo
     *
     * @param simpleDraweeView
     * @param url
     * @param w
     * @param h
     * @param logo
     */
    public static void showPicWithThumbnailAndNorthEastLogo(SimpleDraweeView simpleDraweeView, String url, int w, int h, String logo) {
        if (StringUtils.isNotEmpty(url)) {
            url = String.format("%s?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", url, w, h, w, h);
            showPicWithNorthEastLogo(simpleDraweeView, url, logo, true);
        }
    }

    /**
     * 训练馆的详情页背景显示使用
     *
     * @param simpleDraweeView
     * @param url
     * @param logo
     */
    public static void displayTraingingDetailBgWithLogo(SimpleDraweeView simpleDraweeView, String url, String logo) {
        // A blank logo displays nothing. The logo watermark sits 20 in from the top-right corner
        // of the 730x292 crop, before a final imageView2 step. That step follows "|" rather than
        // "?", so handleImageUrl still adds its own size step.
        if (StringUtils.isNotBlank(logo)) {
            url = String.format("%s?imageMogr2/thumbnail/!730x292r/gravity/Center/crop/730x292|watermark/1/image/%s/gravity/NorthEast/dx/20/dy/20|imageView2/0/w/640", url, new String(Base64.encode(logo.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
            displayImage(simpleDraweeView, url, null);
        }
    }

    public static void displayForeGround(SimpleDraweeView simpleDraweeView, String url, String foreUrl, int exceptedWidth, int exceptedHeight) {
        if (StringUtils.isNotBlank(url)) {
            // The foreground is cropped to the same size as the background and embedded,
            // Base64-encoded, as a centred watermark. A blank url takes the else branch instead,
            // where the three-argument displayImage shows the gray default for an empty string.
            String foreImageSize = String.format("%s?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d", foreUrl, exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight);
            String imageSize = String.format("%s?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d|watermark/1/image/%s/gravity/Center/dx/0/dy/0",
                    url, exceptedWidth, exceptedHeight, exceptedWidth, exceptedHeight, new String(Base64.encode(foreImageSize.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));

            displayImage(simpleDraweeView, imageSize, null);
        } else {
            displayImage(simpleDraweeView, url, IMAGE_SIZE_FULL_SCREEN);
        }
    }

    public static void displayMallItemChannelBg(SimpleDraweeView simpleDraweeView, String url, Integer ifNewProduct) {
        String watermarkUrl = "http://cdn.example/item_channel_bottom_mask.png";
        String watermark = new String(Base64.encode(watermarkUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));

        // ifNewProduct may be null, and only the value 1 adds the new-product tag at the top-left
        // before the bottom mask. The null check must stay ahead of the comparison, which unboxes
        // the value.
        if (ifNewProduct != null && ifNewProduct == 1) {
            //新产品标志的logo
            String newProductTag = "http://cdn.example/mall_item_channel_new_tag.png";
            String newProductTagWatermark = new String(Base64.encode(newProductTag.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            url = String.format("%s?imageMogr2/thumbnail/!730x340r/gravity/Center/crop/730x340|watermark/1/image/%s/gravity/NorthWest/dx/0/dy/0|watermark/1/image/%s/gravity/South/dx/0/dy/0|imageView2/0/w/640", url, newProductTagWatermark, watermark);
            displayImage(simpleDraweeView, url, null);
        } else {
            url = String.format("%s?imageMogr2/thumbnail/!730x340r/gravity/Center/crop/730x340|watermark/1/image/%s/gravity/South/dx/0/dy/0|imageView2/0/w/640", url, watermark);
            displayImage(simpleDraweeView, url, null);
        }
    }

    public static String getRealImgSize(String url, int width) {
        String urlParam;

        if (url.indexOf("qiniu") != -1 || url.indexOf("clouddn") != -1 || url.indexOf("finger66") != -1 || url.indexOf("fingerapp") != -1) {
            //七牛
            urlParam = String.format("?imageView2/1/w/%d/q/100", width);
        } else if (url.indexOf("alimmdn") != -1) {
            //阿里主动裁剪w*h
            urlParam = String.format("@%dw_%dh_0e", width, width);
        } else if (url.indexOf("alicdn") != -1) {
            //阿里自动裁剪w*h
            urlParam = String.format("_%dx%d", width, width);
        } else {
            urlParam = "";
        }

        return urlParam;
    }

    /**
     * Receives bitmapPool's result on the UI thread. onSuccess may get null when the copy fails.
     */
    public interface BitmapCallback {
        void onSuccess(@Nullable Bitmap bitmap);

        void onError();
    }

    /**
     * Replaces the view's whole hierarchy with builder defaults plus circular rounding. Any
     * placeholder or scale type set earlier on the old hierarchy is lost.
     */
    public static void setRound(SimpleDraweeView mAvatarView) {
        RoundingParams rp = new RoundingParams();
        rp.setRoundAsCircle(true);
        GenericDraweeHierarchy gd = GenericDraweeHierarchyBuilder.newInstance(AppHolder.getApplication().getResources()).setRoundingParams(rp).build();
        mAvatarView.setHierarchy(gd);
    }

    /*
    *提前加载至sdcard缓存
    * @param context
    * @param uri
    */
    private static final int MAX_DISK_CACHE_SIZE = 2097152;
    /**
     * Disk cache limits for normal, low and very low free space. Only the configuration built in
     * frescoLoadImage uses them.
     */
    private static final int MAX_DISK_CACHE_LOW_SIZE = 1048576;
    private static final int MAX_DISK_CACHE_VERYLOW_SIZE = 307200;
    /**
     * Directory name under external storage for that configuration's main disk cache.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "frecso_image";

    /**
     * Initializes Fresco with a disk cache on external storage only when the pipeline has not
     * been set up yet, so the one set up by init is kept. The prefetch then writes the image to
     * the pipeline's disk cache. Both callbacks ignore the result.
     */
    public static void frescoLoadImage(Context context, Uri uri) {

        //设置缓存的的路径
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(context)
                .setMainDiskCacheConfig(DiskCacheConfig
                        .newBuilder(context)

                        .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())

                        .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)

                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)

                        .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)

                        .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)

                        .build())

                .build();

        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, imagePipelineConfig);
        }
        // FULL_FETCH as the lowest permitted level lets the prefetch go to the network when the
        // image is not cached yet.
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).build();

        // The returned DataSource is subscribed below with CallerThreadExecutor, so its callbacks
        // run on whichever thread completes the prefetch.
        final DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, context);

        //回调设置
        DataSubscriber<Void> dataSubscriber = new BaseDataSubscriber<Void>() {

            @Override

            protected void onNewResultImpl(DataSource<Void> dataSource) {
                if (!dataSource.isFinished()) {
                    return;
                }
            }

            @Override

            protected void onFailureImpl(DataSource<Void> dataSource) {

            }

        };
        //执行一个异步任务
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());

    }

    /**
     * 设置默认的图片
     *
     * @param mAvatarView
     * @param context
     * @param id
     */
    public static void setDefaultDrawable(SimpleDraweeView mAvatarView, final Context context, final int id) {
        // The controller never loads anything. When the view hands it a hierarchy through
        // setHierarchy, the resource drawable is set as the final image at full progress right
        // away. getHierarchy builds a fresh hierarchy on each call, whose top drawable is the
        // resource. Lifecycle and visibility calls do nothing, touches are not consumed, and only
        // the same instance counts as the same request.
        DraweeController draweeController = new DraweeController() {
            @Override
            public DraweeHierarchy getHierarchy() {
                return new DraweeHierarchy() {
                    @Override
                    public Drawable getTopLevelDrawable() {
                        return context.getResources().getDrawable(id);
                    }
                };
            }

            @Override
            public void setHierarchy(DraweeHierarchy hierarchy) {
                if (hierarchy instanceof SettableDraweeHierarchy) {
                    ((SettableDraweeHierarchy) hierarchy).setImage(context.getResources().getDrawable(id), 1f, true);
                }
            }

            @Override
            public void onAttach() {

            }

            @Override
            public void onDetach() {

            }

            @Override
            public void onViewportVisibilityHint(boolean isVisible) {

            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public Animatable getAnimatable() {
                return null;
            }

            @Override
            public void setContentDescription(String contentDescription) {

            }

            @Override
            public String getContentDescription() {
                return null;
            }

            @Override
            public boolean isSameImageRequest(DraweeController other) {
                return other == this;
            }
        };
        mAvatarView.setController(draweeController);
    }
}
