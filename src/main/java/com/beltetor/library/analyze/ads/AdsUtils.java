/*
 * Builds ad resource names by adding a fixed category prefix to the given text. For example,
 * `getBannerName("home")` gives "Banner_home", and `getMainPage` joins its prefix with no
 * separator.
 */
package com.beltetor.library.analyze.ads;

public class AdsUtils {

    public static final String getBannerName(String content) {
        return "Banner_" + content;
    }

    public static final String getAdsPostName(String content) {
        return "信息流_" + content;
    }

    public static final String getItemName(String content) {
        return "商品资源_" + content;
    }

    public static final String getRecommendPost(String content) {
        return "内容推荐（帖子）_" + content;
    }

    public static final String getRecommendLive(String content) {
        return "内容推荐（直播课）_" + content;
    }

    public static final String getBeltBannerName(String content) {
        return "通栏_" + content;
    }

    public static final String getWordBannerName(String content) {
        return "文字链_" + content;
    }

    public static final String getMainPage(String content){
        return "课程主页" + content;
    }
}
