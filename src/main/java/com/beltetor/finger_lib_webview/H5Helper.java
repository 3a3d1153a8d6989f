/*
 * Static helpers for deciding what to do with URLs that a web page hands to the app. URLs starting
 * with "kedouinc:" or the host config's scheme count as native redirects, and "finger:" URLs count
 * as native method calls, with known method addresses kept in H5_INVOKE_NATIVE. splitQuery turns a
 * URL's query into a map, which needFinishH5Activity checks for isPopView=1; share content arrives
 * as JSON and is parsed with fastjson.
 */
package com.beltetor.finger_lib_webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltetor.finger_lib_common_base.config.HostConfig;
import com.beltetor.finger_lib_webview.bo.ShareForward;
import com.beltetor.library.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class H5Helper {
    private static final String PARAM_FINISH_ACTIVITY = "isPopView";



    public static final String ERROR_PAGE_PATH = "file:///android_asset/error_page.html";

    public static boolean isRedirectToNative(String url) {
        return StringUtils.isNotBlank(url) && (url.startsWith(HTML5_LOCAL_SUBRESOURCE.HEADER)
                || url.startsWith(HostConfig.getInstance().getSchemer()));
    }

    public static boolean isInvokeNativeMethod(String url) {
        return StringUtils.isNotBlank(url) && url.startsWith(H5_INVOKE_NATIVE.HEADER);
    }

    public interface H5_INVOKE_NATIVE {
        String H5_GET_USER_ID = "finger://user/get/userid";
        String HEADER = "finger:";
        String FAQ_UPGRADE = "finger://faq/upgrade";
        String FAQ_UPLOAD_PICTURE = "finger://faq/upload/picture";
        String FAQ_UI_HIDE_COMMIT = "finger://faq/ui/hide/commit";
        String FAQ_UI_SHOW_COMMIT = "finger://faq/ui/show/commit";
        //关闭当前H5Activity
        String H5_FINISH_CURRENT_ACTIVITY = "finger://method/finish";
    }

    public static Intent getH5Intent(String url, Context context) {
        Intent intent = null;

        splitQuery(url);

        return intent;
    }

    /**
     * @param url String
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> splitQuery(String url) {
        HashMap<String, String> query_pairs = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            try {
                // Without a '?', indexOf gives -1 and the whole string is treated as the query.
                // Example: "a?x=1&y=&z" gives x="1", y=null, z=null; a later duplicate key
                // overwrites an earlier one.
                String query = url.substring(url.indexOf("?") + 1);
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    // Text is URL-decoded as UTF-8 only when the '=' sits past index 0. A pair
                    // with no '=' or with a leading '=' becomes a raw, undecoded key with a null
                    // value.
                    String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
                    String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
                    query_pairs.put(key, value);
                }
            } catch (Exception e) {
                // A decoding failure stops the loop, so the pairs parsed before the bad one are
                // still returned.
                e.printStackTrace();
            }

        }
        return query_pairs;
    }

    public static boolean needFinishH5Activity(String url) {
        HashMap<String, String> param = splitQuery(url);
        // Only the exact value "1" counts: "isPopView=1" returns true, while "isPopView=true" or
        // "isPopView=" returns false.
        return param.containsKey(PARAM_FINISH_ACTIVITY) && "1".equals(param.get(PARAM_FINISH_ACTIVITY));
    }


    public static ShareForward parseShareContent2Object(String cnt) {
        return JSON.parseObject(cnt, ShareForward.class);
    }

    public interface HTML5_LOCAL_SUBRESOURCE {
        String HEADER = "kedouinc:";
    }
}
