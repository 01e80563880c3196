package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemeCategoryBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The theme store. The two built-in themes lead the first category; the categories served as
 * {"status":1,"data":[{"name":..,"conf":[theme, ...]}, ...]} follow. The last good list is
 * cached in preferences and used when offline or when a load fails.
 */
public class AdsInitializer {
    private static AdsInitializer instance;
    private final Context context;
    private final OkHttpClient httpClient = new OkHttpClient();
    private final List<ThemeDataCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile List<ThemeCategoryBean> categories;
    private volatile boolean loading;
    private volatile boolean loaded;

    private final String cacheKey = "theme_list_json";

    /**
     * One load ends in onSuccess, or in onError when it failed (isTimeOut for a timeout), after the
     * cached list, if any, has been put in place.
     */
    public interface ThemeDataCallback {
        void onSuccess();

        void onError(boolean isTimeOut);
    }

    public static synchronized AdsInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AdsInitializer(context.getApplicationContext());
        }
        return instance;
    }

    private AdsInitializer(Context context) {
        this.context = context;
        categories = buildCategories(null);
    }

    /**
     * Starts the theme load when the application starts.
     */
    public void init() {
        load();
    }

    /**
     * Starts a load, unless one is under way, and tells callback how it ends.
     */
    public void requestThemes(ThemeDataCallback callback) {
        addCallback(callback);
    }

    /**
     * Waits for the load under way, or starts one when none is.
     */
    public void addCallback(ThemeDataCallback callback) {
        callbacks.add(callback);
        load();
    }

    public void removeCallback(ThemeDataCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True until a served or cached list is held, and while a load is under way.
     */
    public boolean needsLoad() {
        return loading || !loaded;
    }

    public List<ThemeCategoryBean> getCategories() {
        return categories;
    }

    /**
     * Every theme of every category, in order.
     */
    public List<ThemesBeanCall> getThemes() {
        List<ThemesBeanCall> themes = new ArrayList<>();
        for (ThemeCategoryBean category : categories) {
            themes.addAll(category.getThemes());
        }
        return themes;
    }

    /**
     * The themes offered as the call result page's gift: those with an outside image.
     */
    public List<ThemesBeanCall> getDiversionThemes() {
        List<ThemesBeanCall> themes = new ArrayList<>();
        for (ThemesBeanCall theme : getThemes()) {
            if (theme.getIs_outside() == 1) {
                themes.add(theme);
            }
        }
        return themes;
    }

    public int findThemeIndex(String itemName) {
        List<ThemesBeanCall> themes = getThemes();
        for (int i = 0; i < themes.size(); i++) {
            if (TextUtils.equals(themes.get(i).getItem_name(), itemName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The theme whose local video is path, or null.
     */
    public ThemesBeanCall findThemeByPath(String path) {
        for (ThemesBeanCall theme : getThemes()) {
            if (TextUtils.equals(FileUtils.getLocalPath(theme.getVideo_url()), path)) {
                return theme;
            }
        }
        return null;
    }

    private synchronized void load() {
        if (loading) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            finish(false, false);
            return;
        }
        loading = true;
        String url = PrefsUtil.getString("theme_list_url", context.getString(R.string.theme_list_url));
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(false, e instanceof SocketTimeoutException);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String json = response.isSuccessful() && body != null ? body.string() : null;
                List<ThemeCategoryBean> served = parse(json);
                if (served != null) {
                    PrefsUtil.putString(cacheKey, json);
                    categories = buildCategories(served);
                }
                finish(served != null, false);
            }
        });
    }

    /**
     * Ends a load. A failed one falls back to the cached list.
     */
    private void finish(boolean success, boolean isTimeOut) {
        List<ThemeCategoryBean> cached = success ? null : parse(PrefsUtil.getString(cacheKey));
        if (cached != null) {
            categories = buildCategories(cached);
        }
        loading = false;
        loaded |= success || cached != null;
        for (ThemeDataCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onError(isTimeOut);
            }
        }
    }

    /**
     * The categories of a status-1 answer, or null for any other answer or malformed JSON.
     */
    private static List<ThemeCategoryBean> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject.getIntValue("status") != 1) {
                return null;
            }
            List<ThemeCategoryBean> result = new ArrayList<>();
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.size(); i++) {
                JSONObject group = data.getJSONObject(i);
                ThemeCategoryBean category = new ThemeCategoryBean(group.getString("name"));
                JSONArray conf = group.getJSONArray("conf");
                for (int j = 0; j < conf.size(); j++) {
                    ThemesBeanCall theme = ThemesBeanCall.fromJson(conf.getJSONObject(j));
                    if (theme != null) {
                        category.getThemes().add(theme);
                    }
                }
                result.add(category);
            }
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<ThemeCategoryBean> buildCategories(List<ThemeCategoryBean> served) {
        List<ThemeCategoryBean> result = new ArrayList<>();
        ThemeCategoryBean first = new ThemeCategoryBean(served == null || served.isEmpty() ? "Hot" : served.get(0).getCategoryName());
        first.getThemes().add(builtInTheme("Default 1", ThemePaths.video1Path, ThemePaths.bg1Path, ThemePaths.bg1ItemPath));
        first.getThemes().add(builtInTheme("Default 2", ThemePaths.video2Path, ThemePaths.bg2Path, ThemePaths.bg2ItemPath));
        result.add(first);
        if (served != null) {
            for (int i = 0; i < served.size(); i++) {
                if (i == 0) {
                    first.getThemes().addAll(served.get(0).getThemes());
                } else {
                    result.add(served.get(i));
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static ThemesBeanCall builtInTheme(String name, String video, String bigImage, String smallImage) {
        ThemesBeanCall theme = new ThemesBeanCall();
        theme.setItem_name(name);
        theme.setVideo_url(video);
        theme.setBig_image_url(bigImage);
        theme.setSmall_image_url(smallImage);
        return theme;
    }
}
