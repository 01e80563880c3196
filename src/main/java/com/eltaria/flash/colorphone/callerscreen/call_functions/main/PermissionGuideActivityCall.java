/*
 * Shows a guide overlay, which MainActivityCall starts shortly after opening a system settings
 * screen. Any touch on it finishes it. The empty initData, initView and setFullScreen overrides
 * leave the base class with nothing to set up.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import android.os.Bundle;
import android.view.MotionEvent;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_base.BasePresenterCall;

public class PermissionGuideActivityCall
        extends BaseActivityCall<PermissionGuideActivityCall, BasePresenterCall>
{
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void setFullScreen() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public BasePresenterCall createPresenter() {
        return new BasePresenterCall();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.permission_guides_call;
    }
}
