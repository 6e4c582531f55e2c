/*
 * Shows a looping frame animation in a dialog while work runs. onCreate inflates the layout, finds
 * the image view and loads its animation, each looked up by resource name at run time. It then
 * sizes the view from the screen dimensions stored in the public fields. show() does nothing while
 * the owning Activity is finishing, and the animation starts each time the window gains focus.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Loading spinner dialog. Its image is sized from the screen dimensions given to the four-argument
 * constructor.
 */
public class VelritoLoadingDialog extends Dialog {

	private ImageView loading;
	private AnimationDrawable animationDrawable;
	public int screenHeight;
	public int screenWidth;
	private Context context;


	public VelritoLoadingDialog(Context context) {
		super(context);
		this.context = context;
	}
	
    public VelritoLoadingDialog(Context context, int theme,int mScreenHeight,int mScreenWidth) {
        super(context, theme);
        // Stored before onCreate runs, since setViewLayoutParams reads them there to size the
        // image.
        screenHeight = mScreenHeight;
        screenWidth = mScreenWidth;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(context.getResources().getIdentifier("loading_dialog", "layout", context.getPackageName()));
        loading = (ImageView) findViewById(context.getResources().getIdentifier("velrito_loading", "id", context.getPackageName()));
        setViewLayoutParams(loading,1f,1f);
        loading.setImageResource(context.getResources().getIdentifier("loading", "anim", context.getPackageName()));
        animationDrawable = (AnimationDrawable) loading.getDrawable();
        animationDrawable.setOneShot(false);
    }
	
	protected void setViewLayoutParams(View vv,float mWidth,float mHigh){
        ViewGroup.LayoutParams linearParams = vv.getLayoutParams();
        // Fractions scale the screen size: with screenWidth 720 and mWidth 1f the width becomes
        // 720, and 0.5f would give 360.
        linearParams.height = (int) (screenHeight*mHigh);
        linearParams.width = (int) (screenWidth*mWidth);
        vv.setLayoutParams(linearParams);
    }
	
	@Override
	public void show() {

		if(context instanceof Activity){
			Activity act = (Activity)context;
			if(act.isFinishing()){
				return;
			}
		}
		super.show();

		// super.show() runs onCreate on first display, so animationDrawable is assigned only after
		// that call; a running animation is stopped and restarted on the next frame.
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
			loading.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		animationDrawable.start();
	}
}
