/*
 * Base DialogFragment for the rate dialogs. onCreateView configures the dialog window, with no
 * title, a transparent background and no closing on outside touch, and routes the Back key to
 * onBackKeyPressed, which subclasses override. Callers attach a RatePresenter and a
 * DismissListener through chained setters before showDialog. dismiss notifies the listener about
 * 100 ms later on the main thread, then drops the presenter. Analytics events get a suffix that
 * separates new users from old ones.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public abstract class RateBaseDialog
        extends DialogFragment
        implements DialogHost {
    public static boolean rateShownOnce;
    /**
     * Set through setDismissListener; read by dismiss here and forwarded by RateLikeFragment.
     */
    protected DismissListener dismissListener;
    protected RatePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog receives its content, and DialogFragment
        // installs the view only after onCreateView returns.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().setCanceledOnTouchOutside(false);
        // Returning true would consume Back; the base returns false, so Back still cancels the
        // dialog unless a subclass returns true.
        requireDialog().setOnKeyListener((di,keyCode,event) ->{
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return onBackKeyPressed();
            }
            return false;
        });
        // With no layout id, the base Fragment returns null here; subclasses call this for the
        // window setup and inflate their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public DialogHost setPresenter(RatePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void dismiss() {
        // Notify the listener shortly after the dialog is gone, on the main thread
        if (!(this instanceof RateLikeFragment) && dismissListener != null) {
            // The timer emits once after 100 ms and then completes, which lets super.dismiss run
            // first; observeOn puts the callback on the main thread.
            Observable.timer(100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                private Disposable disposable;

                @Override
                public void onNext(Long aLong) {
                    // The field is read when the timer fires, not when dismiss was called.
                    RateBaseDialog.this.dismissListener.onDismiss();
                }

                @Override
                public void onComplete() {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    this.disposable = disposable;
                }
            });
        }
        super.dismiss();
        // The presenter reference is dropped only after the fragment has been dismissed.
        presenter = null;
    }

    protected boolean onBackKeyPressed() {
        return false;
    }

    protected void trackEvent(String event) {
        // The event name gets "_new" or "_old" from RateTracker, so "rate_later" is logged as
        // "rate_later_new" within a user's first day.
        FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent(event + RateTracker.getVersionSuffix(), null);
    }

    @Override
    public void showDialog(FragmentManager manager) {
        // The fragment tag is the runtime class's simple name, for example "RateFeedbackFragment".
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void showToast(String string, int duration){
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The toast uses the application context on the UI thread and is dropped silently when
            // the fragment has no activity or its activity is finishing.
            getActivity().runOnUiThread(() -> Toast.makeText(BaseApplicationCall.getAppContext(), string, duration).show());
        }
    }

    public RateBaseDialog setDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
        return this;
    }

    public interface DismissListener{
        void onDismiss();
    }
}
