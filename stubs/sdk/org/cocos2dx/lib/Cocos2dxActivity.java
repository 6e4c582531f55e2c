/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt): the running game
 * activity, one game thread for the engine's tasks, and a plain surface for its screen.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GLThread");
		t.setDaemon(true);
		return t;
	});

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		View surface = new View(this);
		surface.setBackgroundColor(Color.rgb(0x1e, 0x3a, 0x5f));
		setContentView(surface);
	}

	public void runOnGLThread(Runnable task) {
		// Daemon executor here; cocos2d-x queues tasks on its GL surface.
		sGLThread.execute(task);
	}
}
