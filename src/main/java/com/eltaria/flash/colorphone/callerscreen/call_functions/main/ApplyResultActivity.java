/*
 * Builds the result page shown after a theme is applied. The backdrop is a blurred copy of the
 * theme's small image, with a rounded, centre-cropped copy of its big image and two gifs filled by
 * ThemeBackgroundLoader. Two cards show button styles: the right one the current style, the left
 * one a random different style. Back, both close icons and all card taps route through showAdThen,
 * which calls the listener's onAdClosed at once, so finishing or opening the style page runs
 * synchronously. Card taps open MainActivityCall with an extra naming the button style page.
 * onResume shows the rating fragment once whenever the static flag is set, then clears it.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ButtonStyleBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.BlurHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.ButtonStyleListHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.DensityUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemeBackgroundLoader;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;
import com.eltaria.flash.colorphone.callerscreen.rate.RateBaseDialog;
import com.eltaria.flash.colorphone.callerscreen.rate.RateLikeFragment;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class ApplyResultActivity extends AppCompatActivity {

    /**
     * Receives the blurred small image as its background once Glide delivers the bitmap.
     */
    private View blurBackground;
    /**
     * Receives the rounded big theme image as its background.
     */
    View backgroundView;

    /**
     * The "second" views belong to the right card and are bound only by bindCurrentStyle, so they
     * stay null if the current style is not found.
     */
    ImageView secondStyleImage;
    ImageView secondStyleIcon;
    /**
     * The "first" views belong to the left card and are bound only by bindRandomStyle, so they
     * stay null when fewer than two styles exist.
     */
    ImageView firstStyleImage;
    ImageView firstStyleIcon;
    TextView secondStyleName;
    TextView firstStyleName;

    /**
     * Filled in onCreate before either bind method runs; both methods iterate or index it, so it
     * must be set first.
     */
    private ArrayList<ButtonStyleBean> styleBeans;

    /**
     * Both gif views are handed to ThemeBackgroundLoader in onCreate.
     */
    GifImageView topGif;
    GifImageView bottomGif;

    /**
     * Returns null when fewer than two styles exist, since a style different from the current one
     * is needed. Otherwise it retries recursively until the picked name differs from
     * BaseApplicationCall.getButtonName(), so the current style's name must not be null.
     */
    private ButtonStyleBean pickRandomStyle() {
        if (styleBeans.size() < 2) {
            return null;
        }
        Random random = new Random();

        // nextInt's bound is exclusive, so a list of five styles yields indexes 0 to 4.
        int index = random.nextInt(styleBeans.size());
        if (index < styleBeans.size()) {
            ButtonStyleBean randomItem = styleBeans.get(index);
            String currentStyleName = BaseApplicationCall.getButtonName();
            String randomStyleName = randomItem.getName();
            if (!currentStyleName.equals(randomStyleName)) {
                return randomItem;
            } else {
                return pickRandomStyle();
            }
        } else {
            return pickRandomStyle();
        }

    }

    /**
     * Puts the "new_intent_action" extra with the value "go_button_style_page" into the launch of
     * MainActivityCall.
     */
    private void openStylePage() {
        Intent intent = new Intent(ApplyResultActivity.this, MainActivityCall.class);
        intent.putExtra("new_intent_action", "go_button_style_page");

        startActivity(intent);
    }

    /**
     * Linear search that stops at the first style whose name equals
     * BaseApplicationCall.getButtonName(); if none match, the method returns before looking up any
     * right-card views.
     */
    private void bindCurrentStyle() {
        ButtonStyleBean selectedStyle = null;
        for (ButtonStyleBean styleBean : styleBeans) {
            String currentStyleName = BaseApplicationCall.getButtonName();
            String styleName = styleBean.getName();
            if (currentStyleName.equals(styleName)) {
                selectedStyle = styleBean;
                break;
            }
        }
        if (selectedStyle == null) {
            return;
        }
        // Views are looked up only after a match, so an unmatched style leaves the right card with
        // whatever the layout shows by default.
        secondStyleImage = this.findViewById(R.id.iv_style_img_left_right);

        secondStyleIcon = this.findViewById(R.id.iv_style_icon_right);
        secondStyleName = this.findViewById(R.id.tv_style_name_right);
        Glide.with(ApplyResultActivity.this).load(selectedStyle.getListLeftImg())
                .into(secondStyleImage);
        Glide.with(ApplyResultActivity.this).load(selectedStyle.getListRightImg())
                .into(secondStyleIcon);
        secondStyleName.setText(selectedStyle.getName());
    }

    /**
     * Fills the left card with pickRandomStyle's result; with fewer than two styles that result is
     * null and the card is left untouched.
     */
    private void bindRandomStyle() {
        ButtonStyleBean style = pickRandomStyle();
        if (style == null) {
            return;
        }
        firstStyleImage = this.findViewById(R.id.iv_style_img_left_left);
        firstStyleIcon = this.findViewById(R.id.iv_style_icon_left);
        firstStyleName = this.findViewById(R.id.tv_style_name_left);

        Glide.with(ApplyResultActivity.this).load(style.getListLeftImg())
                .into(firstStyleImage);
        Glide.with(ApplyResultActivity.this).load(style.getListRightImg())
                .into(firstStyleIcon);
        firstStyleName.setText(style.getName());
    }

    /**
     * super.onBackPressed is not called; the activity closes only through the listener's finish.
     */
    @Override
    public void onBackPressed() {
        showAdThen(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ApplyResultActivity.this.finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_result);
        // Stretches the window to full width and height after the layout is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundView = findViewById(R.id.iv_gif_bg);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ApplyResultActivity.this.showAdThen(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ApplyResultActivity.this.finish();
                    }
                });
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ApplyResultActivity.this.showAdThen(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ApplyResultActivity.this.finish();
                    }
                });
            }
        });

        findViewById(R.id.tv_use_now_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ApplyResultActivity.this.showAdThen(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ApplyResultActivity.this.openStylePage();
                        ApplyResultActivity.this.finish();
                    }
                });
            }
        });
        findViewById(R.id.rl_left_item_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ApplyResultActivity.this.showAdThen(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ApplyResultActivity.this.openStylePage();
                        ApplyResultActivity.this.finish();
                    }
                });
            }
        });
        findViewById(R.id.rl_right_item_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ApplyResultActivity.this.showAdThen(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ApplyResultActivity.this.openStylePage();
                        ApplyResultActivity.this.finish();
                    }
                });
            }
        });

        // The applied theme's path is used to look it up in AdsInitializer; a null result makes
        // both image loads below fall back to the ThemePaths defaults.
        String path = BaseApplicationCall.getApplyingUriPath();
        AdsInitializer adsInitializer = AdsInitializer.getInstance(this);
        ThemesBeanCall selectedThemeBeanCall = adsInitializer.findThemeByPath(path);

        // 8 dp converted to pixels and used as the corner radius for the big image.
        int radius = DensityUtil.dpToPx(ApplyResultActivity.this,8);

        blurBackground = findViewById(R.id.back_view);
        RequestBuilder<Bitmap> smallDrawableRequest = Glide.with(this)
                .asBitmap();
        smallDrawableRequest.load(selectedThemeBeanCall==null? ThemePaths.bg1ItemPath :selectedThemeBeanCall.getSmall_image_url());
        smallDrawableRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transitions) {
                // blurBitmap stays null if BlurHelper.blur throws, because that error is swallowed
                // by the inner catch before the bitmap is wrapped.
                Bitmap blurBitmap = null;
                try {
                    // API 17 and later use BlurHelper.blur with this activity as context; older
                    // versions use BlurHelper.fastBlur, which takes no context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            blurBitmap = BlurHelper.blur(ApplyResultActivity.this,bitmap, 20, 0.5f);
                        } catch (Throwable exception) {
                        }

                    } else {
                        blurBitmap = BlurHelper.fastBlur(bitmap, 100, false);
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), blurBitmap);
                    blurBackground.setBackground(bitmapDrawable);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        RequestBuilder<Drawable> req = Glide.with(this).load(selectedThemeBeanCall==null? ThemePaths.bg1Path :selectedThemeBeanCall.getBig_image_url());
        RequestOptions options=new RequestOptions();//属性设置和动画设置
        // Glide applies multiple transforms in array order, so the image is centre-cropped first
        // and the crop's corners are then rounded by the radius computed above.
        options.transform(new Transformation[]{
                new CenterCrop(),
                new RoundedCorners(radius),
        });
        req.apply(options);
        // The loaded drawable is set as the view's background, not its image source.
        req.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transitions) {
                backgroundView.setBackground(drawable);
            }
        });

        topGif = findViewById(R.id.gif_image_top);
        bottomGif = findViewById(R.id.gif_image_bottom);
        // The loader receives both gif views and fills them itself when loadBackground runs.
        ThemeBackgroundLoader backgroundLoader = new ThemeBackgroundLoader(ApplyResultActivity.this, topGif, bottomGif);
        backgroundLoader.loadBackground();

        // Styles must be loaded before the two bind calls, which both read styleBeans.
        styleBeans = ButtonStyleListHelper.getInstance(this).getStyles();
        bindCurrentStyle();
        bindRandomStyle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is consumed here, so the rating fragment shows once per time the flag is
        // set and not again on later resumes.
        if (RateBaseDialog.rateShownOnce) {
            RateLikeFragment.show(ApplyResultActivity.this);
            RateBaseDialog.rateShownOnce = false;
        }
    }
    /**
     * No ad is shown; a non-null listener's onAdClosed runs immediately on the caller's thread,
     * and a null listener does nothing.
     */
    private void showAdThen(AdListener adListener) {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
