/*
 * Bridges the Velrito platform SDK to native game code: SDK screens open on the UI thread, and
 * most results go back to native methods on the GL thread. Login is a small state machine held in
 * smLoginState. getServerAddress opens the login screen early, MyLoginListener caches the user,
 * server and account state it returns, and a later login() reports that cached session without
 * showing the screen again. Bind listeners made by createBindListener remove the login listener,
 * and changeUser puts it back. pay, support, bind and most share calls read smUser and smServer,
 * so they expect a successful login first.
 */
package net.jalnedor.dev.plugins;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.listener.VelritoAdFinishListener;
import com.velrito.efunfunplatformsdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformsdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.WxShareUtil;

import hk.velrito.Bubble.tw.R;

import net.jalnedor.dev.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressWarnings("unused")
public class Velrito {
	
	/**
	 * NONE means no early login; GET_ADDRESS means one is running; AFTER_GET_ADDRESS means its
	 * result is cached. BIND is the same as AFTER_GET_ADDRESS, except that the account state went
	 * from "1" to "0" meanwhile, so an onBind is owed. LOGIN means login() has run for the game.
	 */
	private enum LOGIN_STATE { NONE, GET_ADDRESS, AFTER_GET_ADDRESS, BIND, LOGIN };

	static VelritoUser smUser = null;
	
	private static VelritoServerInfo smServer = null;
	/**
	 * Account state string from the first reported login; init, resetLoginState and an account
	 * switch set it back to null.
	 */
	private static String smState = null;
	/**
	 * Set by changeUser so the next login result is reported even though a session exists; login()
	 * clears it.
	 */
	private static boolean smSwitchAccount = false;
	/**
	 * Marks that the payment screen was opened, so the next onResume reports it to native code.
	 */
	private static boolean smPay = false;
	private static LOGIN_STATE smLoginState = LOGIN_STATE.NONE;
	
	static Cocos2dxActivity activity() {
		return (Cocos2dxActivity)Cocos2dxActivity.getContext();
	}

	public static void init() {
		smState = null;
		activity().runOnUiThread(new Runnable() {
			public void run() {
				VelritoPlatform.initVelritoPlatform(activity());
			}
		});
	}
	
	public static void getServerAddress() {
		smLoginState = LOGIN_STATE.GET_ADDRESS;
		login();
	}
	
	public static void resetLoginState() {
		// With smState null, the next result in LOGIN state is reported as a new session.
		smState = null;
		VelritoPlatform.getInstance().setLoginState(false);
	}
	
	public static void login() {
		smSwitchAccount = false;
		// An early login already holds the user and server, so they are reported without opening
		// the SDK, and BIND also delivers the owed onBind(0). Both cases move to LOGIN so later
		// listener results count as game logins.
		if (smLoginState == LOGIN_STATE.AFTER_GET_ADDRESS || smLoginState == LOGIN_STATE.BIND) {
			callLoginSuccess(smUser, smServer);
			if (smLoginState == LOGIN_STATE.BIND) {
				activity().runOnGLThread(new Runnable() {
					public void run() {
						onBind(0);
					}
				});
			}
			smLoginState = LOGIN_STATE.LOGIN;
		} else {
			// In NONE, GET_ADDRESS or LOGIN, the SDK login screen is shown, and MyLoginListener
			// handles its outcome.
			activity().runOnUiThread(new Runnable() {
				public void run() {
					VelritoPlatform.getInstance().velritoLogin(activity(), new MyLoginListener());
				}
			});
		}
	}
	
	public static void pay(final String rolename) {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				VelritoBindListener l = null;
				// Accounts in state "1" get a bind listener so a bind made inside the payment
				// screen is reported; creating it also removes the SDK login listener.
				if ("1".equals(smUser.getState())) {
					l = createBindListener(1);
				}
				smPay = true;
				VelritoPlatform.getInstance().obvaNia(activity(), smUser, smServer, rolename, smUser.getSessionId(), l);
			}
		});
	}

	public static void onResume() {
		// The flag is cleared before onPay, so only the first resume after opening payment
		// triggers it.
		if (smPay) {
			smPay = false;
			onPay();
		}
	}

	public static void bind(final String rolename) {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				VelritoPlatform.getInstance().velritoBind(activity(), createBindListener(1), "", smServer, rolename);
			}
		});
	}
	
	public static void changeUser() {
		smSwitchAccount = true;
		activity().runOnUiThread(new Runnable() {
			public void run() {
				// Reinstalled here because createBindListener clears it.
				if (VelritoPlatform.getInstance().getVelritoLoginListener() == null) {
					VelritoPlatform.getInstance().setVelritoLoginListener(new MyLoginListener());
				}
				VelritoPlatform.getInstance().velritoSwitchAccount(activity());
			}	
		});
	}
	
	public static void support(final String rolename) {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				VelritoBindListener l = null;
				if ("1".equals(smUser.getState())) {
					l = createBindListener(1);
				}
				VelritoPlatform.getInstance().velritoCS(activity(), smUser, smServer, rolename, l);
			}
		});
	}

	public static void WXShare(final String title, final String description, final String activeType, final String sc, final String url) {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Each share call first pauses the UI thread for 50 ms, and an interruption is
					// ignored.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				WxShareUtil.registerApp(activity(), "YOUR_WECHAT_APP_ID");
				VelritoPlatform.getInstance().shareWXImageAndText(activity(), title, description, activeType, smUser, sc, url, R.drawable.eff_bub_icon);
			}
		});
	}
	
	public static void lineShare(final String message, final String activeType, final String sc) {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				VelritoPlatform.getInstance().lineShare(activity(), message, activeType, smUser, sc);
			}
		});
	}
	
	public static void facebookShare(final String title, final String caption, final String description, final String activityType, final String link, final String pictureUrl) {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				VelritoPlatform.getInstance().velritoFbShare(activity(),
						smUser, smServer,
						activityType,
						title,
						caption,
						description,
						link,
						pictureUrl);
			}
		});
	}
	
	public static void SMSShare(final String message) {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				VelritoPlatform.getInstance().shareSMS(activity(), message);
			}
		});
	}
	
	public static void checkVersion() {
		activity().runOnUiThread(new Runnable() {
			public void run() {
				// The SDK receives -1 when this package's own info cannot be read.
				int versionCode = -1;
				try {
					versionCode = activity().getPackageManager().getPackageInfo(activity().getPackageName(), 0).versionCode;
				}catch(PackageManager.NameNotFoundException e) {
					Log.v("velrito", "get versionCode error:" + e.getMessage());
				}
				Log.v("velrito", "version code:" + versionCode);
				
				VelritoAdFinishListener l = new VelritoAdFinishListener() {
					public void onAdFinishResult(boolean is_success) {
						Log.v("velrito", "check version result:" + is_success);
						// Success maps to 500 and failure to -1 for the native callback.
						final int i = is_success ? 500:-1;
						activity().runOnGLThread(new Runnable() {
							public void run() {
								checkVersionCallback(i);
							}
						});
					}
				};
				VelritoPlatform.getInstance().velritoAdAndVersionUpdate(activity(), versionCode, l);
			}
		});
	}

	public static void goToDownloadPage() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id="+ activity().getPackageName()));
		Log.v("velrito", "market://details?id="+ activity().getPackageName());
		activity().startActivity(intent);
	}

	private static void callLoginSuccess(final VelritoUser user, final VelritoServerInfo serverInfo) {
        activity().runOnGLThread(new Runnable() {
        	public void run() {
        		// An account state or server status that is not numeric, such as "x", falls back
        		// to 0.
        		int state = 0;
        		try {
        			state = Integer.parseInt(user.getState());
        		} catch (NumberFormatException e) {
        		}
        		int status = 0;
        		try {
        			status = Integer.parseInt(serverInfo.getStatus());
        		} catch (NumberFormatException e) {
        		}
        		// The checksum hashes a fixed prefix joined to the login id, so it is the same for
        		// a given id each time.
        		loginSuccess(
        				user.getLoginId(),
        				state,
        				serverInfo.getServerid(),
        				status, Util.IdHash("examplesoft" + user.getLoginId()));
        	}
        });
	}

	private static VelritoBindListener createBindListener(final int show) {
		// Starting a bind flow drops the SDK login listener; changeUser restores it.
		VelritoPlatform.getInstance().setVelritoLoginListener(null);
		return new VelritoBindListener() {
			public void onBindResult(String resultCode, VelritoUser user) {
				// Only result code "10000" replaces smUser and notifies native code, but the
				// listener is cleared after any result.
				if ("10000".equals(resultCode)) {
					smUser = user;
					activity().runOnGLThread(new Runnable() {
						public void run() {
							onBind(show);
						}
					});
				}
				VelritoPlatform.getInstance().setVelritoBindListener(null);
			}
		};
	}


	static class MyLoginListener implements VelritoLoginListener {
		private MyLoginListener() {
		}

		/**
		 * Only LOGIN_SUCCESS is handled, in three cases tried in order. During an early login, the
		 * result is cached and its state recorded. In LOGIN state, with no recorded state or after
		 * a switch, it is reported as a new session. Otherwise, an account recorded as "1" that
		 * now reports "0" triggers onBind(0) at once in LOGIN state, or else is deferred as BIND
		 * for login() to deliver.
		 */
		public void onLoginResult(int resultCode, VelritoUser user, VelritoServerInfo serverInfo) {
            Log.d("velrito", "" + resultCode);
			if (resultCode == VelritoConstant.LOGIN_SUCCESS) {
                Log.d("velrito", user.toString());
                Log.d("velrito", serverInfo.toString());
				// The address goes to native code on the listener's own thread, before any branch
				// runs.
				setServerAddress(serverInfo.getAddress());
				smUser = user;
				smServer = serverInfo;
				if (smLoginState == LOGIN_STATE.GET_ADDRESS) {
					smLoginState = LOGIN_STATE.AFTER_GET_ADDRESS;
					smState = user.getState();
				} else if ((smState == null || smSwitchAccount) && smLoginState == LOGIN_STATE.LOGIN) {
					// After a switch smState stays null, so the next result in LOGIN state is
					// again reported as a session rather than checked for a bind.
					smState = smSwitchAccount ? null:user.getState();
					smSwitchAccount = false;
					callLoginSuccess(user, serverInfo);
				} else if ("1".equals(smState) && "0".equals(user.getState())) {
					if (smLoginState == LOGIN_STATE.LOGIN) {
						activity().runOnGLThread(new Runnable() {
							public void run() {
								onBind(0);
							}
						});
					} else {
						smLoginState = LOGIN_STATE.BIND;	
					}
					
				}
			}
		}

		public void onLeaveLoginPlatform(int type) {
			Log.d("velrito", "leave velrito " + type);
			// 111: login closed, 121: account switch cancelled
			if (type == 111) {
				// Leaving GET_ADDRESS keeps a later result from being cached as an early login;
				// native code is told of the failure in every case.
				if (smLoginState == LOGIN_STATE.GET_ADDRESS) {
					smLoginState = LOGIN_STATE.NONE;
				}
				activity().runOnGLThread(new Runnable() {
					public void run() {
						loginFailed();
					}
				});
			} else if (type == 121) {
				activity().runOnGLThread(new Runnable() {
					public void run() {
						cancelSwitchAccount();
					}
				});
			}
		}
    }

    /**
     * Native callbacks; the code above posts them to the GL thread, except setServerAddress, which
     * is called from the listener, and onPay, which is called from onResume.
     */
    private static native void setServerAddress(String address);
	native static void loginFailed();
	native static void cancelSwitchAccount();
	private native static void loginSuccess(String uid, int type, String uuid, int status, String checksum);
	private native static void onPay();
	native static void onBind(int showReward);
	native static void checkVersionCallback(int ret);
	
	/**
	 * Null until a login or bind result has arrived.
	 */
	public static VelritoUser getUser() {
		return smUser;
	}
}
