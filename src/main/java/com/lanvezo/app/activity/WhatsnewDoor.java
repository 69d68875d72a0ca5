/*
 * Shows a splash screen in which two door images slide apart and a text label grows and fades,
 * then opens MainActivity. onCreate starts all three view animations and posts a SplashTimeoutTask
 * on a Handler to run two seconds later. That task starts MainActivity and finishes this screen
 * unless it is already finishing. The back key is swallowed so the screen cannot be left early,
 * and onCreate, onStart and onStop are each bracketed by MobileDispatcher enter and insert calls.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

public class WhatsnewDoor extends Activity {
    private TextView animText;
    private ImageView imageLeft;
    private ImageView imageRight;

    /**
     * Delayed step that leaves the splash; the isFinishing check keeps it from opening
     * MainActivity when the screen is already closing.
     */
    static class SplashTimeoutTask implements Runnable {
        WhatsnewDoor target;

        SplashTimeoutTask(WhatsnewDoor whatsnewDoor) {
            this.target = whatsnewDoor;
        }

        @Override
        public void run() {
            if (!this.target.isFinishing()) {
                this.target.startActivity(new Intent(this.target, MainActivity.class));
                this.target.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override calls enterActivityLifeCycleMethod first and
        // insertActivityLifeCycleMethod with its own method name last, so the pair surrounds the
        // super call.
        MobileDispatcher.enterActivityLifeCycleMethod(this);
        super.onCreate(savedInstanceState);
        setContentView( R.layout.whats_door);
        this.imageLeft = (ImageView) findViewById(R.id.imageLeft);
        this.imageRight = (ImageView) findViewById(R.id.imageRight);
        this.animText = (TextView) findViewById(R.id.anim_text);
        AnimationSet animationSetLeft = new AnimationSet(true);
        // Moves the left image by -1.0 of its own width, fully off to the left; with the set's 800
        // ms start offset it runs from 800 ms to 2800 ms.
        TranslateAnimation translateAnimationLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimationLeft.setDuration(2000);
        animationSetLeft.setStartOffset(800);
        animationSetLeft.addAnimation(translateAnimationLeft);
        // setFillAfter keeps each view at its end state instead of snapping back when its
        // animation ends.
        animationSetLeft.setFillAfter(true);
        this.imageLeft.startAnimation(animationSetLeft);
        AnimationSet animationSetRight = new AnimationSet(true);
        // Mirrors the left door, moving right by one of its own widths but faster: 1500 ms after
        // the 800 ms offset, so it finishes at 2300 ms.
        TranslateAnimation translateAnimationRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimationRight.setDuration(1500);
        animationSetRight.addAnimation(translateAnimationRight);
        animationSetRight.setStartOffset(800);
        animationSetRight.setFillAfter(true);
        this.imageRight.startAnimation(animationSetRight);
        AnimationSet animationSetText = new AnimationSet(true);
        // The text grows from 1x to 3x around its own center over 1000 ms while the alpha
        // animation fades it to nearly transparent over 1500 ms; both start at once because this
        // set has no offset.
        ScaleAnimation animationText = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationText.setDuration(1000);
        AlphaAnimation textAlpha = new AlphaAnimation(1.0f, 0.0001f);
        textAlpha.setDuration(1500);
        animationSetText.addAnimation(animationText);
        animationSetText.addAnimation(textAlpha);
        animationSetText.setFillAfter(true);
        this.animText.startAnimation(animationSetText);
        // The switch fires at 2000 ms, before either door has finished (2300 ms right, 2800 ms
        // left), so MainActivity opens while the doors are still moving.
        new Handler().postDelayed(new SplashTimeoutTask(this), 2000);
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow the back key while the animation runs
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Other keys are reported as unhandled without calling super.
        return false;
    }

    @Override
    public void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this);
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this);
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }
}
