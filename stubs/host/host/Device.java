/*
 * Stand-in for the device the game runs on, with Robolectric as the host: it gives the device its
 * IMEI, the app's signing certificate, Google's services and store packages, the billing service,
 * the WeChat app (which takes shares) and a media player that takes a file's length from the file
 * (WAV, as the JDK reads it) and fails to prepare a file that is not audio; and it
 * does what the system does with what the app starts: it launches the app's activities (and hands
 * a result back to the activity that asked for it), runs its services, destroys finished
 * activities, and keeps the intents for other apps (browser, store, WeChat, LINE, SMS) in
 * `outside`. Google accounts can be added, and its account manager holds the token that Google
 * (the stand-in server) hands out for each; Google's authenticator (a shadow that
 * robolectric.properties names) gets the account a new token when the last was invalidated.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Device {
	public static final String IMEI = "356938035643809";
	public static final String WECHAT = "com.tencent.mm";

	private static final List<ActivityController<? extends Activity>> live = new ArrayList<>();
	private static final List<Integer> requestCodes = new ArrayList<>();
	private static final List<Activity> callers = new ArrayList<>();
	private static final List<Activity> paused = new ArrayList<>();
	public static final List<Intent> outside = new ArrayList<>();
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	public static BillingService billing;

	/** A fresh device: no activities, its packages and billing service. */
	public static Application boot() {
		live.clear();
		paused.clear();
		requestCodes.clear();
		callers.clear();
		outside.clear();
		services.clear();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		for (String name : new String[] { "com.google.android.gsf", "com.android.vending", WECHAT }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		ComponentName share = new ComponentName(WECHAT, WECHAT + ".ShareActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
		IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
		sends.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			sends.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, sends);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082016b30820114a0030201020204") };
		billing = BillingService.install(app);
		shadowOf(AccountManager.get(app)).addAuthenticator("com.google");
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			DataSource source = DataSource.toDataSource(fd + ":" + offset);
			try {
				// Only files the JDK reads as audio (WAV) get a length. Others fail to prepare,
				// unlike Android, which also plays formats such as MP3 and Ogg.
				AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(new FileInputStream(fd)));
				int millis = (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
				ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
			} catch (Exception e) {
				ShadowMediaPlayer.addException(source, new IOException("Prepare failed.: status=0x1"));
			}
			return fd + ":" + offset;
		});
		return app;
	}

	/** Launches an activity as the system would: the one below it pauses. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		Activity below = top();
		if (below != null && !paused.contains(below)) {
			controllerOf(below).pause();
			paused.add(below);
		}
		// Intent flags and launch modes are ignored, so each launch adds a new instance on top.
		// Android honours them, for example with FLAG_ACTIVITY_CLEAR_TOP or singleTop.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		live.add(controller);
		requestCodes.add(-1);
		callers.add(null);
		return controller.get();
	}

	/** Adds a Google account; the account manager holds the token Google hands out for the sign-in's scope. */
	public static void googleAccount(String id, String email, String name) throws Exception {
		Account account = new Account(email, "com.google");
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(manager).addAccount(account);
		manager.setUserData(account, "id", id);
		manager.setUserData(account, "name", name);
		manager.blockingGetAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email", false);
	}

	/** Google's authenticator: a token asked for that the account manager no longer holds is handed out anew by Google. */
	@Implements(AccountManager.class)
	public static class GoogleAuthenticator extends ShadowAccountManager {
		@Implementation
		@Override
		protected String blockingGetAuthToken(Account account, String scope, boolean notifyAuthFailure) {
			if (account.type.equals("com.google") && peekAuthToken(account, scope) == null) {
				try {
					setAuthToken(account, scope, PlatformServer.start().googleToken(getUserData(account, "id"), account.name, getUserData(account, "name")));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return super.blockingGetAuthToken(account, scope, notifyAuthFailure);
		}
	}

	/** Runs the device until the condition holds (or 20 seconds pass); gives whether it held. */
	public static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the device for a while. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		until(() -> System.currentTimeMillis() >= end);
	}

	/** Runs what is due now: the main thread's tasks, new activities and services, finished activities. */
	public static void step() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			shadowOf(app).getNextStartedActivity();
			Activity caller = top();
			Intent intent = started.intent;
			Class<? extends Activity> type = appActivity(intent);
			// An intent with no explicit component goes to outside even if one of the app's
			// activities matches it, whereas Android resolves such intents to them.
			if (type == null) {
				outside.add(intent);
				continue;
			}
			launch(type, intent);
			requestCodes.set(requestCodes.size() - 1, started.requestCode);
			callers.set(callers.size() - 1, caller);
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent() == null) {
				continue;
			}
			try {
				Class<?> type = Class.forName(service.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(type)) {
					Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent().destroy();
				} else {
					final Intent intent = service;
					// A service is created once and never destroyed, and every start gets startId
					// 1, whereas Android gives each start a higher id.
					services.computeIfAbsent(type, t -> Robolectric.buildService(t.asSubclass(Service.class), intent).create())
							.startCommand(0, 1);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int i = live.size() - 1; i >= 0; i--) {
			Activity activity = live.get(i).get();
			if (activity.isFinishing()) {
				live.get(i).pause().stop().destroy();
				Activity caller = callers.get(i);
				if (requestCodes.get(i) >= 0 && caller != null && !caller.isFinishing()) {
					shadowOf(caller).callOnActivityResult(requestCodes.get(i), shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				live.remove(i);
				requestCodes.remove(i);
				callers.remove(i);
				paused.remove(activity);
				Activity back = top();
				if (back != null && paused.remove(back)) {
					controllerOf(back).resume();
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> controller : live) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		return null;
	}

	/** The activity on top, or null. */
	public static Activity top() {
		for (int i = live.size() - 1; i >= 0; i--) {
			if (!live.get(i).get().isFinishing()) {
				return live.get(i).get();
			}
		}
		return null;
	}

	/** The newest live activity of this type, or null. */
	public static <T extends Activity> T find(Class<T> type) {
		for (int i = live.size() - 1; i >= 0; i--) {
			Activity activity = live.get(i).get();
			if (type.isInstance(activity) && !activity.isFinishing()) {
				return type.cast(activity);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> appActivity(Intent intent) {
		if (intent.getComponent() == null) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
