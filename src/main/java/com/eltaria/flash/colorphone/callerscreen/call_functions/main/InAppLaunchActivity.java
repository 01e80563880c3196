/*
 * Waits one second on a blank launch screen, then opens MainActivityCall with the action and
 * theme-name extras copied from its own intent, reusing a top instance through SINGLE_TOP, and
 * finishes. A missing extra is passed on as null.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.WeakViewHolder;

public class InAppLaunchActivity extends BaseActivityCall<InAppLaunchActivity, WeakViewHolder> {

    private void jumpToMain() {
        Intent intent = new Intent(InAppLaunchActivity.this,MainActivityCall.class);
        intent.putExtra("new_intent_action", getIntent().getStringExtra("new_intent_action") );
        intent.putExtra("position_diversion_jump_name", getIntent().getStringExtra("position_diversion_jump_name"));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch_inapp;
    }

    @Override
    protected void initView() {
        getIntent().getBooleanExtra("allowShowLaunch2Ad", false);
        // The Handler is created in initView on the UI thread, so jumpToMain runs there 1000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        }, 1000);
    }

    @Override
    public WeakViewHolder createPresenter() {
        return new WeakViewHolder();
    }

    /**
     * Left empty; all the work starts from initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
