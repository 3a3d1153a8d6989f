/*
 * Hosts a local HTML5 game for one course node in a WebView. The caller stores the node and the
 * course id as arguments through setWebFragmentArguments. onCreateView reads them back, wires the
 * back and skip buttons, and calls initView, which loads the game file from the node's resource
 * folder and exposes JSBridge to page scripts. Skipping and the page's onGameFinished call both
 * end in the host's onNodeFinish, so the host receives the same signal either way. onDestroyView
 * tears the WebView down.
 */
package com.beltetor.kid.engine.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.sdk.WebView;
import com.beltetor.kid.R;
import com.beltetor.kid.engine.OnFragmentCallBack;
import com.beltetor.kid.engine.bo.CourseWebGameNodeBO;
import com.beltetor.kid.utils.TTCourseManager;

import java.io.File;
import java.util.Map;

public class TestWebFragment extends Fragment {

    /**
     * Bundle keys under which setWebFragmentArguments stores the node data and course id, and from
     * which onCreateView reads them back.
     */
    public static String KEY = "webGame";
    public static String COURSE_ID = "courseID";
    CourseWebGameNodeBO nodeData;
    Long courseId;

    WebView webView;
    ImageView ivBack;
    SimpleDraweeView ivSkip;

    OnFragmentCallBack mCallBack;//定义回调接口

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e("xxh", this.getClass().getName() + ":onAttach");
        // The cast throws ClassCastException unless the host context implements
        // OnFragmentCallBack. Both the skip button and the game-finished bridge call through this
        // field.
        mCallBack = (OnFragmentCallBack) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("xxh", this.getClass().getName() + ":onCreate");

    }

    /**
     * Must run before the fragment's view is created, because onCreateView reads both values
     * straight from getArguments(). putLong unboxes courseId, so a null id throws here.
     */
    public void setWebFragmentArguments(CourseWebGameNodeBO data, Long courseId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, data);
        bundle.putLong(COURSE_ID, courseId);
        TestWebFragment.this.setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("xxh", this.getClass().getName() + ":onCreateView");
        View view = inflater.inflate(R.layout.fragment_web, null);
        nodeData = (CourseWebGameNodeBO) getArguments().getSerializable(KEY);
        courseId = getArguments().getLong(COURSE_ID);
        webView = view.findViewById(R.id.html5);
        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });
        ivSkip = view.findViewById(R.id.iv_skip);
        ivSkip.setOnClickListener(v -> {
            // Skipping reports the node as finished in the same way the game's own end does.
            mCallBack.onNodeFinish();
        });
        // initView needs webView, nodeData and courseId, so it runs only after all three are set
        // above.
        initView();
        return view;
    }

    private void initView() {
        //开启javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // Page scripts reach JSBridge under the global name FingerKidGame. onDestroyView removes
        // it by the same string, so the two names must stay equal.
        webView.addJavascriptInterface(new JSBridge(), "FingerKidGame");
        webView.setBackgroundColor(Color.parseColor("#000000"));
        String resPath = TTCourseManager.getResParentPath(courseId, nodeData.getChapterId(), nodeData.getSectionId(), nodeData.getNodeId()) + "/" + nodeData.getGameData();
        String fileUri = Uri.fromFile(new File(resPath)).toString();
        webView.loadUrl(fileUri);
        Log.e("xxh", "X5CoreResult:" + webView.getX5WebViewExtension());
    }

    public class JSBridge {

        @JavascriptInterface
        public void onGameFinished(Map<String,String> extendInfo) {
            //游戏结束
            Activity activity = getActivity();
            // The page can call after the fragment has left its activity. In that case there is no
            // host to notify, and the call is dropped.
            if (activity == null) {
                return;
            }
            // Bridge calls arrive off the main thread, so the host callback is posted to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onNodeFinish();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("xxh", this.getClass().getName() + ":onActivityCreated");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("xxh", this.getClass().getName() + ":onStart");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("xxh", this.getClass().getName() + ":onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("xxh", this.getClass().getName() + ":onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("xxh", this.getClass().getName() + ":onStop");
    }

    @Override
    public void onDestroyView() {
        // Removes the bridge and destroys the WebView before super. The field is then nulled, so a
        // repeated call skips the teardown.
        if (webView != null) {
            webView.removeJavascriptInterface("FingerKidGame");
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
        Log.e("xxh", this.getClass().getName() + ":onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("xxh", this.getClass().getName() + ":onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("xxh", this.getClass().getName() + ":onDetach");
    }
}
