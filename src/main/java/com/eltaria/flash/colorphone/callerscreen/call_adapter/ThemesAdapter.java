/*
 * Shows call themes as tiles sized for two columns. Each tile gets the theme's small image as its
 * background, with a colored placeholder, plus hot and voice markers. The one theme whose
 * downloaded video is the currently applied one gets a muted, looping preview. The adapter keeps a
 * single VideoPlayer for that preview, replaces it on each such bind, and lets the host pause or
 * resume it. Tapping a tile logs several analytics events and passes the theme to the
 * ThemeClickListener.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.DensityUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.DeviceUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;
import com.eltaria.flash.colorphone.callerscreen.call_util.FileUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemeBackgroundLoader;
import com.colorphone.calllibrate.CallLibrate;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ijkplayer.media.IjkVideoView;
import com.ijkplayer.player.VideoPlayer;
import com.ijkplayer.player.listener.PlayerListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemeViewHolder> {
    private Context context;
    /**
     * When null, taps on tiles do nothing.
     */
    private ThemeClickListener themeClickListener;
    private List<ThemesBeanCall> themes;
    private int itemWidth;
    private int itemHeight;
    /**
     * Four solid colors cycled by position % 4, so neighboring tiles get different placeholders
     * while their images load.
     */
    private ColorDrawable[] placeholderDrawables = new ColorDrawable[4];
    /**
     * These three fields describe the single preview currently playing; playVideo overwrites them
     * on each call.
     */
    private IjkVideoView videoView;
    private VideoPlayer player;
    private Uri videoUri;

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout clickableLayout;
        IjkVideoView previewVideo;
        GifImageView defaultIcon;
        GifImageView usingIcon;
        ImageView hotBadge;
        ImageView useBadge;
        private View container;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.ec);
            this.clickableLayout = itemView.findViewById(R.id.fs);
            this.previewVideo = itemView.findViewById(R.id.ft);
            this.defaultIcon = itemView.findViewById(R.id.ew);
            this.usingIcon = itemView.findViewById(R.id.ez);
            this.hotBadge = itemView.findViewById(R.id.ex);
            // Only the clickable layout forwards clicks; the other child views do not.
            this.clickableLayout.setOnClickListener(this);
            this.useBadge = itemView.findViewById(R.id.f9);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fs && ThemesAdapter.this.themeClickListener != null) {
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 when the holder is no longer tied to a position,
                // and the lower bound rejects that.
                if (-1 < position && position < ThemesAdapter.this.themes.size()) {
                    CallLibrate.prepare(ThemesAdapter.this.context.getApplicationContext());
                    ThemesBeanCall theme = ThemesAdapter.this.themes.get(getAdapterPosition());
                    Map<String, String> map = new HashMap();
                    map.put("ColorPhone", theme.getItem_name());
                    EventLogger.logEvent(ThemesAdapter.this.context, "ColorPhone", map, 1);
                    // A fresh map is used so the second event carries only the Theme_click entry.
                    map = new HashMap();
                    map.put("Theme_click", theme.getItem_name());
                    EventLogger.logEvent(ThemesAdapter.this.context, "Theme_use", map, 1);
                    // The listener is called after the first two events are logged, and before the
                    // remaining ones.
                    ThemesAdapter.this.themeClickListener.onThemeSelected(theme);
                    FirebaseAnalytics.getInstance(ThemesAdapter.this.context).logEvent("call_theme_click_times" + DeviceUtils.getDeviceId(ThemesAdapter.this.context), null);
                    EventLogger.logEvent(ThemesAdapter.this.context, "theme_click", theme.getItem_name());
                }
            }
        }
    }

    public interface ThemeClickListener {
        void onThemeSelected(ThemesBeanCall themesBeanCall);
    }

    /**
     * Both methods act on the shared preview player and do nothing when no preview has been
     * started.
     */
    public void pausePlayer() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    public void resumePlayer() {
        if (this.player != null) {
            this.player.resume();
        }
    }

    /**
     * Worked example: on a 1080 px wide screen where 10 dp is 30 px, itemWidth is (1080 - 30) / 2
     * = 525 and itemHeight is (int)(525 * 1.7) = 892.
     */
    public ThemesAdapter(Context context, List<ThemesBeanCall> themes) {
        this.context = context;
        this.itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(context, 10)) / 2;
        this.itemHeight = (int) (this.itemWidth * 1.7d);
        this.themes = themes;
        // Placeholder colors are given as packed ARGB ints.
        this.placeholderDrawables[0] = new ColorDrawable(-342307);
        this.placeholderDrawables[1] = new ColorDrawable(-10422);
        this.placeholderDrawables[2] = new ColorDrawable(-12266533);
        this.placeholderDrawables[3] = new ColorDrawable(-1406721);
    }

    public void setmOnServerTypeThemeClickListener(ThemeClickListener listener) {
        this.themeClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        ThemesBeanCall theme = this.themes.get(position);
        if (!TextUtils.isEmpty(theme.getSmall_image_url())) {
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(this.context).load(theme.getSmall_image_url());
            // For example, position 6 uses placeholder index 6 % 4 = 2.
            thumbnailRequest.apply(new RequestOptions().placeholder(this.placeholderDrawables[position % 4]));
            // A custom ViewTarget puts the placeholder and the loaded image on the layout's
            // background instead of an ImageView source.
            thumbnailRequest.into(new ViewTarget<View, Drawable>(holder.clickableLayout) {
                @Override
                public void onLoadStarted(Drawable drawable) {
                    view.setBackground(drawable);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource.getCurrent());
                }
            });
        }
        // 0 and 8 are the values of View.VISIBLE and View.GONE; only an is_hot of exactly 1 shows
        // the badge.
        holder.hotBadge.setVisibility(theme.getIs_hot() == 1 ? 0 : 8);
        // An is_voice of 0 hides the container; any other value shows it.
        if (theme.getIs_voice() == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
        // Only the theme whose local video is currently applied plays its preview.
        if (isVideoAvailable(theme) && TextUtils.equals(BaseApplicationCall.getApplyingUriPath(), FileUtils.getLocalPath(theme.getVideo_url()))) {
            holder.useBadge.setVisibility(View.VISIBLE);
            new ThemeBackgroundLoader(this.context, holder.usingIcon, holder.defaultIcon, "Default").loadBackground();
            // The preview view also gets the small image as its background, so the thumbnail sits
            // behind the video view.
            RequestBuilder<Drawable> previewBuilder = Glide.with(this.context).load(theme.getSmall_image_url());
            previewBuilder.apply(new RequestOptions().placeholder(this.placeholderDrawables[position % 4]));
            previewBuilder.into(new ViewTarget<View, Drawable>(holder.previewVideo) {
                @Override
                public void onLoadStarted(Drawable drawable) {
                    view.setBackground(drawable);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource.getCurrent());
                }
            });
            // playVideo releases any earlier player first, so only the most recently bound
            // matching tile keeps playing.
            playVideo(holder.previewVideo, Uri.parse(FileUtils.getLocalPath(theme.getVideo_url())));
            return;
        }
        // A recycled holder may still carry a preview from an earlier bind, so its video is
        // stopped and hidden and the default icons are restored.
        holder.previewVideo.stopPlayback();
        holder.previewVideo.setVisibility(View.GONE);
        Glide.with(this.context).load(R.drawable.k1).into(holder.defaultIcon);
        Glide.with(this.context).load(R.drawable.l9).into(holder.usingIcon);
        holder.useBadge.setVisibility(View.GONE);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f4, parent, false);
        // Every tile is given the fixed size computed in the constructor, whatever the layout file
        // specifies.
        view.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, this.itemHeight));
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    /**
     * Releases and drops any existing player before building a new one on targetView. The view and
     * uri are recorded, and the player is set to be muted, looping and filling its parent before
     * the local video uri is set as its source.
     */
    private void playVideo(IjkVideoView targetView, Uri videoUri) {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.videoView = targetView;
        this.videoView.setVisibility(View.VISIBLE);
        this.videoUri = videoUri;
        this.player = new VideoPlayer(targetView);
        this.player.setRenderMode(3);
        this.player.setVolume(0.0f);
        this.player.setLooping(true);
        this.player.setScaleType("fillParent");
        this.player.setPlayerListener(new PlayerListener() {
            @Override
            public void onCompletion() {
            }
        });
        this.player.setDataSource(videoUri);
    }

    /**
     * Maps the theme's video url to a local path with FileUtils. An empty path or a missing file
     * counts as not available.
     */
    private boolean isVideoAvailable(ThemesBeanCall theme) {
        String videoPath = FileUtils.getLocalPath(theme.getVideo_url());
        return !TextUtils.isEmpty(videoPath) && new File(videoPath).exists();
    }
}
