/*
 * Receives push-service callbacks, with the sender id passed to the base class from GCM.SENDER_ID.
 * Registration results and errors are only logged. A pushed message that carries a "message" extra
 * becomes a notification that opens the Bubble activity when tapped.
 */
package hk.jalnedor.bubble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import hk.velrito.Bubble.tw.R;

import net.jalnedor.dev.GCM;

/**
 * Handles the GCM intents that GCMBroadcastReceiver hands on: the registration id is kept by the
 * GCM client, and a pushed message is shown as a notification that opens the game.
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super(GCM.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "registered: " + registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.w(TAG, "registration error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		// A push with no message extra is dropped and shows nothing.
		if (message == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not add a second channel, so doing it
		// for every message is harmless; the builder below must use the same "push" id.
		manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Bubble.class),
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, "push").setSmallIcon(R.drawable.eff_bub_icon)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(message).setContentIntent(open)
				.setAutoCancel(true).build();
		// The fixed id 1 means a new message replaces the one still shown rather than stacking.
		manager.notify(1, notification);
	}
}
