/*
 * Builds the list of call button styles: one built-in "Default" entry plus styles fetched as JSON
 * over OkHttp, parsed with fastjson and cached in PrefsUtil together with a save time.
 * requestStyles serves the cache while it is under a day old or when there is no network;
 * otherwise it enqueues a request whose callback may retry once with a cloned call, then falls
 * back to the cache. Results reach only the most recently passed StyleListener, on OkHttp's
 * callback thread for the network paths and on the caller's thread for cache paths. load must run
 * before getStyles for the default entry to be present.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ButtonStyleBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ButtonStyleListBean;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ButtonStyleListHelper {
    public static int loadVersion = 1;
    private final Request request;
    private StyleListener listener;
    private Context context;
    private OkHttpClient httpClient;
    private boolean debug = false;

    /**
     * Holds at most one entry, rebuilt by each load. styleGroups is copy-on-write so readers on
     * other threads never see a half-modified list while the callback thread clears and refills
     * it.
     */
    private List<ButtonStyleBean> defaultStyles = new ArrayList<>(2); // 內建的
    private List<ButtonStyleListBean> styleGroups = new CopyOnWriteArrayList<>(); // 網路下載的


    private static ButtonStyleListHelper instance;

    // ✅ 保存與时间戳的 key
    private String cacheKey = "button_style_json";
    /**
     * Written together with the JSON in saveCache and read by isCacheExpired.
     */
    private String loadTimeKey = "button_style_loadtime";

    private void loadCachedStyles() {
        String cachedJson = PrefsUtil.getString(cacheKey);
        // An empty or missing cache leaves styleGroups as it was; parse errors are swallowed,
        // possibly after parseStyles has already cleared the list.
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                parseStyles(cachedJson);
            } catch (Exception ignored) {

            }
        }


    }

    private String readCachedJson() {
        return PrefsUtil.getString(cacheKey);
    }

    private void addDefaultStyle() {
        defaultStyles.clear();
        ButtonStyleBean defaultStyle = new ButtonStyleBean();
        defaultStyle.setName("Default");
        // Each image field is an android.resource URI string made from the package name and a
        // numeric resource id rather than a bare id.
        defaultStyle.setListLeftImg("android.resource://" + context.getPackageName() + "/2131230902");
        defaultStyle.setListRightImg("android.resource://" + context.getPackageName() + "/2131230901");
        defaultStyle.setLeftImg("android.resource://" + context.getPackageName() + "/2131231053");
        defaultStyle.setRightImg("android.resource://" + context.getPackageName() + "/2131230806");
        defaultStyle.setDataUrl("android.resource://" + context.getPackageName() + "/2131230811");
        defaultStyles.add(defaultStyle);
    }

    public boolean isCacheExpired() {
        long lastSaveTime = PrefsUtil.getLong(loadTimeKey, 0L);
        long now = System.currentTimeMillis();
        // 86400000 ms is 24 hours; a missing time defaults to 0, so a first run always counts as
        // expired.
        return (now - lastSaveTime) >= 86400000L;
    }


    public static ButtonStyleListHelper getInstance(Context context) {
        synchronized (ButtonStyleListHelper.class) {
            if (instance == null) {
                // Locking the class lets concurrent first calls create only one instance; the
                // first caller's context supplies the application context.
                instance = new ButtonStyleListHelper(context);
            }
            return instance;
        }
    }

    private ButtonStyleListHelper(Context context) {
        Request.Builder builder = new Request.Builder();
        builder.url("https://s1.example/Material_library/public/V1/ColorPhone/getGroupCallStyle?statue=2");
        request = builder.build();
        httpClient = new OkHttpClient();
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so a network-thread parse and a cache parse on another thread don't interleave
     * their clear and add.
     */
    private synchronized void parseStyles(String json) {

        if (styleGroups != null) {
            styleGroups.clear();
        }

        List<ButtonStyleBean> list = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(json);
        // Any nonzero status is read as data: data[0].conf is walked, each entry goes through
        // ButtonStyleBean.fromJson and null results are skipped. A missing status unboxes null and
        // throws NullPointerException, which loadCachedStyles swallows; network JSON never reaches
        // this with one, since isValidJson requires status 1.
        if (jsonObject.getInteger("status") != 0) {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            JSONObject dataObject = dataArray.getJSONObject(0);
            JSONArray styleObject = dataObject.getJSONArray("conf");
            for (int j = 0; j < styleObject.size(); j++) {
                ButtonStyleBean style = ButtonStyleBean.fromJson(styleObject.getJSONObject(j));
                if (style != null) {
                    list.add(style);
                }
            }
        }
        // Even a status of 0 adds one empty group, so after any finished parse styleGroups holds
        // exactly one group.
        ButtonStyleListBean one = new ButtonStyleListBean();
        one.setButtonStyles(list);
        styleGroups.add(one);

    }

    public ArrayList<ButtonStyleBean> getStyles() {
        // A new list, so callers may change it freely. Example: one default and six downloaded
        // styles give seven entries, Default first; only the first group is used.
        ArrayList<ButtonStyleBean> styles = new ArrayList<ButtonStyleBean>(defaultStyles);
        if (styleGroups.size() > 0) {
            List<ButtonStyleBean> list = styleGroups.get(0).getButtonStyles();
            if (list.size() > 0) {
                styles.addAll(list);
            }
        }
        return styles;
    }

    public void load(StyleListener l) {
        // The default entry is rebuilt before the request, so it is present even when the request
        // fails.
        addDefaultStyle();
        requestStyles(l);
    }

    private void saveCache(String json) {
        // The time is saved only after a valid network response, so loads served from the cache
        // don't extend the 24-hour window.
        PrefsUtil.putString(cacheKey, json);
        PrefsUtil.putLong(loadTimeKey, System.currentTimeMillis());
    }

    public void requestStyles(StyleListener l) {
        // Replaces any earlier listener; a callback still in flight from an earlier call reports
        // to this new one.
        this.listener = l;
        // 缓存未过期才用缓存
        if (!isCacheExpired()) {
            // Both this path and the offline path call onLoaded even when the cache is empty or
            // fails to parse.
            loadCachedStyles();
            if (listener != null) {
                listener.onLoaded();
            }
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {

            loadCachedStyles();
            if (listener != null) {
                listener.onLoaded();
            }

        } else {
            if (httpClient != null && request != null) {
                // true lets this first attempt retry once; the retry's callback is built with
                // false.
                ResponseCallback callback = new ResponseCallback(true);
                httpClient.newCall(request).enqueue(callback);
            }
        }
    }


    public interface StyleListener {
        void onLoaded();

        void onFailed(boolean network);
    }

    /**
     * Online with no group, or with any group holding at most one style, gives true; offline
     * always gives false. Example: online with one group of 1 style is true, with 2 styles false.
     */
    public boolean hasCompleteStyles() {
        boolean network = NetworkUtil.isNetworkAvailable(context);
        if (!network) {
            return false;
        }

        if (styleGroups.size() < 1) {
            return true;
        }
        for (ButtonStyleListBean group : styleGroups) {
            if (group.getButtonStyles().size() <= 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each instance handles one attempt; isRetry says whether a failure in it may start another.
     */
    private class ResponseCallback implements Callback {
        private boolean isRetry;

        public ResponseCallback(boolean isRetry) {
            this.isRetry = isRetry;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (debug) {
                Log.i("ButtonStyleListHelper", "isRetry>>>>>>>>>>>" + !isRetry);
                Log.i("ButtonStyleListHelper", "onFail:>>>>>>>>>>>>>>>> " + e.getMessage());
            }

            retryOrFallback(call, isRetry);

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException, EOFException, InterruptedIOException, ProtocolException {
            if (response != null && response.isSuccessful()) {
                if (debug) {
                    Log.i("ButtonStyleListHelper", "isRetry>>>>>>>>>>>" + !isRetry);
                    Log.i("ButtonStyleListHelper", "onResponse:>>>>>>>>>>>>>>>>1 " + response.message());
                }
                ResponseBody body = response.body();

                if (body != null) {
                    // body.string() reads the whole body and closes it, so it can be read only
                    // once.
                    String json = body.string();
                    // Only status exactly 1 passes; anything else counts as a failed attempt and
                    // goes to retry or fallback.
                    if (isValidJson(json)) {

                        parseStyles(json);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                        // The listener is told before the cache is written, so the save time is
                        // set after onLoaded returns.
                        saveCache(json);
                    } else {
                        if (debug) {
                            Log.i("ButtonStyleListHelper", "string format error >>>>>>>>>>>>" + json);
                            Log.i("ButtonStyleListHelper", "string format error <<<<<<<<<<<<" + json);
                        }
                        retryOrFallback(call, isRetry);
                    }
                } else {
                    retryOrFallback(call, isRetry);
                }
            } else {
                if (debug) {
                    if (response != null) {
                        Log.i("ButtonStyleListHelper", "onResponse:>>>>>>>>>>>>>>>>2 " + response.message());
                    } else {
                        Log.i("ButtonStyleListHelper", "onResponse:>>>>>>>>>>>>>>>>2 response==null");
                    }
                }
                // Closing an unsuccessful response frees its connection before the retry or
                // fallback.
                if (response != null) {
                    response.close();
                }
                retryOrFallback(call, isRetry);

            }
        }


        private boolean isValidJson(String json) {

            if (json == null || json.isEmpty()) return false;

            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(json);
                if (jsonObject.containsKey("status")) {
                    int status = jsonObject.getIntValue("status");
                    if (status == 1) {
                        jsonObject.clear();
                        return true;
                    } else return false;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        /**
         * Applies the same status-1 check to the stored JSON as to a fresh response; with no
         * usable cache, onFailed gets whether the network was reachable.
         */
        private void fallbackLoad(boolean network) {
            String cached = readCachedJson();
            if (isValidJson(cached)) {
                parseStyles(cached);
                if (listener != null) listener.onLoaded();
            } else {
                if (listener != null) listener.onFailed(network);
            }
        }

        private void retryOrFallback(Call call, boolean isRetry) {
            boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
            // Example: a first attempt that fails while online gets one cloned retry; if that
            // fails too, or if the network is down, the cache is used.
            if (isRetry && networkAvailable) {
                // 第一次失败，进行重试
                retryRequest(call);
            } else {
                // 第二次失败（或没有网络），使用缓存数据
                fallbackLoad(networkAvailable);
            }
        }

        private void retryRequest(Call call) {

            // The network is checked again since it may have dropped; if so, onFailed(false) is
            // sent without trying the cache.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onFailed(false);
                }
                return;
            }

            // An OkHttp Call can be executed only once, so the retry runs a clone.
            Call newCall = call.clone();
            newCall.enqueue(new ResponseCallback(false));
        }
    }
}
