/*
 * Drives the screen shown after a call: it shows the number, a contact avatar looked up off the
 * main thread, the call state and a time-and-duration line, plus a promotional gif tile. A preset
 * gif is shown first; a "diversion" theme from AdsInitializer then replaces it, either at once if
 * themes are loaded or after callbacks report that loading ended. The pick walks the theme list in
 * turn using an index saved in preferences, skipping the theme whose video is currently applied.
 * Tapping the tile opens LaunchActivityCall when no theme was picked, otherwise
 * InAppLaunchActivity with the theme's name. Closing logs an event and finishes; a new intent
 * refreshes only the call details.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.WeakViewHolder;
import com.eltaria.flash.colorphone.callerscreen.call_bean.StyleItemBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.CallController;
import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;
import com.eltaria.flash.colorphone.callerscreen.call_util.FileUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;
import com.eltaria.flash.colorphone.callerscreen.firebase.AdConfigManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CallBackActivityCall extends BaseActivityCall<CallBackActivityCall, WeakViewHolder> {

    @BindView(R.id.button)
    Button button;

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.head)
    ImageView head;

    @BindView(R.id.number)
    TextView number;

    @BindView(R.id.detail)
    TextView detail;

    @BindView(R.id.detail_layout)
    View detail_layout;

    @BindView(R.id.state)
    TextView state;


    @BindView(R.id.gift_content)
    View gift_content;
    @BindView(R.id.callbackGiftTv)
    TextView tvCallbackGiftDesc;

    @BindView(R.id.callbackGiftIv)
    GifImageView ivCallbackGift;
    /**
     * Stays null until showDiversionGift picks a theme; the tile's click handler reads it at tap
     * time to choose where to go.
     */
    private ThemesBeanCall diversionTheme;

    /**
     * Set in onCreate from the "launch_inter2" ad setting and forwarded to InAppLaunchActivity
     * when the tile is tapped.
     */
    private boolean allowLaunchAd = false;
    /**
     * Created with the activity, so runnables posted from AdsInitializer callbacks run on the main
     * thread.
     */
    private Handler handler = new Handler();
    private String phoneNumber;
    private String callerAvatarUrl;
    private boolean callAccepted;
    private long firstCallTime;
    private long answerCallTime;
    private long endCallTime;
    /**
     * Held so the gif stays referenced while it plays in the tile.
     */
    private GifDrawable giftDrawable;

    /**
     * Requests themes and, on success or error alike, unregisters this callback and posts
     * showDiversionGift to the main thread; showDiversionGift rechecks the list, so on error the
     * preset gif simply stays.
     */
    private void waitForThemesThenShow() {
        AdsInitializer.getInstance(BaseApplicationCall.getAppContext()).requestThemes(new AdsInitializer.ThemeDataCallback() {
            @Override
            public void onSuccess() {
                // Removing the callback first keeps it from firing again on a later theme load.
                AdsInitializer.getInstance(BaseApplicationCall.getAppContext()).removeCallback(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDiversionGift();
                    }
                });
            }

            @Override
            public void onError(boolean isTimeOut) {
                AdsInitializer.getInstance(BaseApplicationCall.getAppContext()).removeCallback(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDiversionGift();
                    }
                });
            }
        });
    }


    @Override
    public WeakViewHolder createPresenter() {

        // The window is stretched to full size here, alongside creating the empty holder.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return new WeakViewHolder();
    }

    /**
     * Left empty, so this activity does nothing when setFullScreen is called.
     */
    @Override
    public void setFullScreen() {

    }

    /**
     * The views bound in initView must already be bound here, because bindCallInfo and
     * showPresetGift write to them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        bindCallInfo();
        showPresetGift();
        List<ThemesBeanCall> themes = AdsInitializer.getInstance(this).getDiversionThemes();
        // Themes already cached are shown at once; otherwise a new request starts only when none
        // is in flight.
        if(themes != null && themes.size() > 0) {
            showDiversionGift();
        }else{
            AdsInitializer adsInitializer = AdsInitializer.getInstance(BaseApplicationCall.getAppContext());
            if (!adsInitializer.isLoading()) {
                waitForThemesThenShow();
            } else {
                // A request is already running, so this callback waits for it; on success it
                // starts another request through waitForThemesThenShow instead of showing
                // directly, while on error it shows straight away.
                adsInitializer.addCallback(new AdsInitializer.ThemeDataCallback() {
                    @Override
                    public void onSuccess() {
                        AdsInitializer.getInstance(BaseApplicationCall.getAppContext()).removeCallback(this);
                        waitForThemesThenShow();
                    }

                    @Override
                    public void onError(boolean isTimeOut) {

                        AdsInitializer.getInstance(BaseApplicationCall.getAppContext()).removeCallback(this);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDiversionGift();
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * Reads the call details from the current intent, so it must run again after setIntent in
     * onNewIntent.
     */
    private void bindCallInfo() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNum");
        number.setText(phoneNumber);

        // 调用接口 获取联系人信息
        Observable.just(1).subscribeOn(Schedulers.io())
                .map(integer -> CallController.lookupContact(CallBackActivityCall.this, phoneNumber))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StyleItemBean>() {
            private Disposable disposable;
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(StyleItemBean info) {
                callerAvatarUrl = info.getUrl();
                if(!TextUtils.isEmpty(callerAvatarUrl)) {
                    RequestBuilder<Drawable> req= Glide.with(CallBackActivityCall.this).load(callerAvatarUrl);
                    RequestOptions options=new RequestOptions();
                    options.placeholder(R.drawable.ic_glide_loading).error(R.drawable.ic_glide_loading);
                    req.apply(options).into(head);
                }
                // A missing "isIncomingCall" extra counts as incoming.
                if (intent.getBooleanExtra("isIncomingCall", true)) {
                    callAccepted = intent.getBooleanExtra("isAcceptCall",false);
                    // Each missing time extra defaults to the current time, so missing start and
                    // end extras give a duration close to 0 seconds.
                    firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
                    answerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
                    endCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());
                    // An outgoing call shown before hid the detail line.
                    detail.setVisibility(View.VISIBLE);

                    if (callAccepted) {
                        state.setText("Accepted call");

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(answerCallTime);
                        // Noon and midnight read 12, and the duration truncates to whole seconds.
                        // Answer at 14:07 with the end 90500 ms later gives "2:07 PM,Calling 90 seconds".
                        detail.setText(String.format("%d:%02d %s,Calling %d seconds", calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", (endCallTime - answerCallTime) / 1000));
                    } else {
                        // A missed call's duration runs from the first ring to the end, e.g. a
                        // first ring at 09:00:00 and an end 12000 ms later read "9:00 AM,Ring 12
                        // seconds".
                        state.setText("Missed call");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(firstCallTime);

                        detail.setText(String.format("%d:%02d %s,Ring %d seconds", calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", (endCallTime - firstCallTime) / 1000));
                    }
                } else {
                    state.setText("Outgoing call");
                    // Hiding the line is needed because this view is reused when onNewIntent
                    // rebinds, and the incoming branch sets it back to visible.
                    detail.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(Throwable e) {
                // Disposing on error or completion releases the subscription.
                if(disposable != null && !disposable.isDisposed()){
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                if(disposable != null && !disposable.isDisposed()){
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * Callbacks can post this after the activity has closed, so it returns early once the activity
     * is finishing or, on API 17 and later, destroyed.
     */
    private void showDiversionGift() {
        if(isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        List<ThemesBeanCall> diversionThemes = AdsInitializer.getInstance(this).getDiversionThemes();

        if (diversionThemes != null && diversionThemes.size() > 0) {
            // The saved index defaults to -1, so the first visit picks 0; with three themes and a
            // saved 2, position becomes 3 and wraps to 0 below.
            int position = PrefsUtil.getInt("last_diversion_position", -1) +1;
            if(position < diversionThemes.size()) {
                ThemesBeanCall candidate = diversionThemes.get(position);
                // The candidate is compared with the applied theme by the local path of its video;
                // on a match diversionTheme keeps its earlier value, which may be null.
                if (TextUtils.equals(BaseApplicationCall.getApplyingUriPath(), FileUtils.getLocalPath(candidate.getVideo_url()))) {
                    //当前使用的视频主题,跳过,不需要转移到
                } else {
                    diversionTheme = candidate;
                }
            }else{
                position = 0;
                diversionTheme = diversionThemes.get(0);
            }
            // The position is saved even when the candidate was skipped, so the next visit moves
            // past the applied theme.
            PrefsUtil.putInt("last_diversion_position",position);

            if (diversionTheme != null) {
                Map<String, String> params = new HashMap<>(1);
                params.put("result_page_even", "online_gif_show");
                EventLogger.logEvent(BaseApplicationCall.getAppContext(), "result_page_even", params, 1);

                RequestOptions ops = new RequestOptions().placeholder(R.drawable.callflash_call_result_page_use_default_img);
                // The gif is downloaded as a file because GifDrawable is built from a File; the
                // application context ties the request to the app rather than to this activity.
                RequestBuilder<File> rb = Glide.with(BaseApplicationCall.getAppContext()).downloadOnly();
                rb.load(diversionTheme.getBig_out_img());
                rb.apply(ops);
                rb.into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File file, Transition<? super File> transition) {
                        try {
                            // If decoding throws, the exception is only logged and the tile keeps
                            // the preset image.
                            giftDrawable = new GifDrawable(file);
                            ivCallbackGift.setImageDrawable(giftDrawable);
                            giftDrawable.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // An empty description falls back to a default string resource.
                if (!TextUtils.isEmpty(diversionTheme.getDesc())) {
                    tvCallbackGiftDesc.setText(diversionTheme.getDesc());
                } else {
                    tvCallbackGiftDesc.setText(R.string.diversion_gif_default_desc);
                }
            }
        }
    }

    /**
     * Shows the bundled image and logs the preset-shown event; the click handler checks
     * diversionTheme only when tapped, so a theme picked after this call still changes the
     * destination.
     */
    private void showPresetGift() {
        ivCallbackGift.setImageResource(R.drawable.callflash_call_result_page_use_default_img);

        Map<String, String> params = new HashMap<>(1);
        params.put("result_page_even", "preset_gif_show");
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "result_page_even", params, 1);
        gift_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>(1);
                params.put("call_event", "callflash_inapp");
                EventLogger.logEvent(BaseApplicationCall.getAppContext(), "call_event", params, 1);

                if (diversionTheme == null) {
                    Map<String, String> resultParams = new HashMap<>(1);
                    resultParams.put("result_page_even", "preset_gif_click");
                    EventLogger.logEvent(BaseApplicationCall.getAppContext(), "result_page_even", resultParams, 1);
                    Intent intent = new Intent(CallBackActivityCall.this, LaunchActivityCall.class);
                    startActivity(intent);
                    finish();
                } else {
                    Map<String, String> resultParams = new HashMap<>(1);
                    resultParams.put("result_page_even", "online_gif_click");
                    EventLogger.logEvent(BaseApplicationCall.getAppContext(), "result_page_even", resultParams, 1);
                    Intent intent = new Intent(CallBackActivityCall.this, InAppLaunchActivity.class);
                    intent.putExtra("new_intent_action",
                            "jump_diversion_position");
                    intent.putExtra("allowShowLaunch2Ad", allowLaunchAd);
                    intent.putExtra("position_diversion_jump_name",
                            diversionTheme.getItem_name());
                    // SINGLE_TOP reuses an InAppLaunchActivity already at the top of the task
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_back;
    }

    @Override
    protected void initView() {
        // The open event is logged before ButterKnife.bind, which must run before the close
        // listener is set on the bound view.
        Map<String, String> params = new HashMap<>(1);
        params.put("callflash_result", "open");
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_result", params, 1);
        ButterKnife.bind(this);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnalytics();
            }
        });

    }

    @Override
    public void onBackPressed() {
        closeWithAnalytics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allowLaunchAd is read only when the tile is tapped, so setting it after super.onCreate
        // still takes effect.
        if (AdConfigManager.getInstance().isAdEnabled(BaseApplicationCall.getAppContext(),
                "launch_inter2")) {
            allowLaunchAd = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in bindCallInfo return the new extras; the gift tile is not
        // picked again.
        setIntent(intent);
        bindCallInfo();
    }

    /**
     * Every close path, the close icon and back, logs the close event before finishing.
     */
    private void closeWithAnalytics() {
        Map<String, String> params = new HashMap<>(1);
        params.put("callflash_result", "close");
        EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_result", params, 1);
        finish();
    }
}
