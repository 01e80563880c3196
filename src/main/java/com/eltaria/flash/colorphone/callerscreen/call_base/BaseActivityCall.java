/*
 * Base screen that sets full-screen window flags, inflates the subclass layout, creates and
 * attaches a presenter, then calls initView before initData. The presenter is detached in
 * onDestroy, and pause and resume are reported to EventLogger.
 */
package com.eltaria.flash.colorphone.callerscreen.call_base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.eltaria.flash.colorphone.callerscreen.call_util.EventLogger;

public abstract class BaseActivityCall<V, P extends WeakViewHolder> extends AppCompatActivity implements PresenterProvider<P> {
    protected P presenter;

    @Override
    public void onCreate (final Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setFullScreen ();
        setContentView (getLayoutId ());
        // The presenter is created only after setContentView, so the layout already exists when
        // createPresenter runs; attaching is skipped if it already holds a live view.
        presenter = createPresenter ();
        if (!presenter.isViewAttached ())
            presenter.attachView (this);
        initView ();
        initData (savedInstanceState);
    }

    protected abstract void initData (Bundle savedInstanceState);

    protected abstract void initView ();

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        presenter.detachView ();

    }


    @Override
    protected void onPause () {
        super.onPause ();
        EventLogger.onActivityPause (this);
    }

    @Override
    protected void onResume () {
        super.onResume ();
        EventLogger.onActivityResume (this);
    }

    protected abstract int getLayoutId ();

    public void setFullScreen () {
        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
