/*
 * Builds steady, linear rotations about a view's centre for spinners. getPro turns
 * counterclockwise (negative angle) and getProl clockwise. Each call builds a new animation and
 * also stores it in the shared static field.
 */
package com.dradera.vr.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class MyProgressAnimation {

    private static RotateAnimation rotateAnimation;

    public static RotateAnimation getPro(){
        // 9,900,000 degrees over 36,000,000 ms is 275 degrees per second, about one turn every
        // 1.31 s, lasting ten hours.
        rotateAnimation = new RotateAnimation(0f, -9900000f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotateAnimation.setDuration(36000000);// 设置动画持续时间
        // Keeps the final rotation applied after the animation ends instead of snapping back.
        rotateAnimation.setFillAfter(true);
        return  rotateAnimation;
    }

    public static RotateAnimation getProl(){
        rotateAnimation = new RotateAnimation(0f, 9900000f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotateAnimation.setDuration(36000000);// 设置动画持续时间
        rotateAnimation.setFillAfter(true);
        return  rotateAnimation;
    }

}
