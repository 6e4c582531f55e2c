/*
 * Runs Google account sign-in as a started service, and each start dismisses any open picker and
 * calls showAccount. With no Google accounts on the device it opens the system add-account flow,
 * whose success callback runs showAccount again; otherwise it shows a dialog of account names.
 * Picking one stores it in current_account and asks AccountManager for an OAuth2 token for SCOPE,
 * and GetAuthTokenCallback passes the resulting bundle to onGetAuthToken. That method drops the
 * token from the cache and starts GoogleAuthTask, which fetches the userinfo endpoint off the main
 * thread and hands the parsed profile, or null on failure, to the callback held by GoogleAuth.
 */
package com.velrito.common.efunfunsdk.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoogleAuthService extends Service{
    /**
     * The oauth2: prefix followed by space-separated scope URLs asks AccountManager for an OAuth2
     * access token covering the basic profile and e-mail address, which the userinfo request below
     * needs.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";
    private final String tag = this.getClass().getSimpleName();

    /**
     * Filled by showAccount and read again by the picker's click listener, so the chosen index
     * maps into the same array the names were built from.
     */
    private Account[] googleAccounts;
    /**
     * Set just before auth is called; onGetAuthToken reads its type to invalidate the token, so it
     * has to be assigned before a token arrives.
     */
    private Account current_account;
    private String[] googleNames;
    /**
     * Kept so onStart and onDestroy can dismiss a picker that is still showing; without it a
     * restart would put a second dialog on top of the first.
     */
    Dialog dialog;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through start requests.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A new start closes any earlier picker before the flow begins again from the account
        // lookup.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showAccount();
    }

    private void showAccount(){
        // Accounts are read again on every call, so an account added through the add-account flow
        // shows up when showAccount runs after it.
        googleAccounts = getAccountNames(this.getApplicationContext());

        // No Google account: tell the user, then open the system flow to add one, which calls
        // showAccount again if it succeeds.
        if (googleAccounts == null || googleAccounts.length == 0) {
            VelritoLog.e(tag, "Not find Google account!");
            VelritoSDK.showToast(GoogleAuth.getInstance().getActivity(), "沒有找到Google帳號,請先設置您的Google帳號.");

            addGoogleAccount(GoogleAuth.getInstance().getActivity());
        } else {
            if (googleAccounts.length == 0) {
                current_account = googleAccounts[0];
                auth(current_account);
            } else {
                //有多個账戶需供用戶選擇

                // 首先設置成員資料，做成方便取得的字串陣列
                googleNames = new String[googleAccounts.length];

                // googleNames[i] is the name of googleAccounts[i], so the index the dialog reports
                // selects the matching Account; with two accounts, tapping the second row gives
                // which = 1 and selects googleAccounts[1].
                for (int i = 0; i < googleAccounts.length; i++) {
                    googleNames[i] = googleAccounts[i].name;
                }

                // 選擇帳號的 Dialog
                dialog = new AlertDialog.Builder(GoogleAuth.getInstance().getActivity()).setItems(googleNames, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                GoogleAuthService.this.current_account = googleAccounts[which];
                                auth(GoogleAuthService.this.current_account);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setNeutralButton("添加帳號", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addGoogleAccount(GoogleAuth.getInstance().getActivity());
                            }
                        })
                        .create();
                dialog.setTitle("請選擇登錄帳號");
                dialog.show();
            }
        }
    }

    /**
     * Starts the system flow to add a Google account, passing the activity so the account screens
     * can be launched from it. When the flow ends, success reruns showAccount, cancelling shows a
     * toast, and authenticator or I/O errors are only printed.
     */
    private void addGoogleAccount(final Activity activity) {
        AccountManager accountManager = AccountManager.get(activity);
        accountManager.addAccount("com.google", "ah", null, new Bundle(), activity, new AccountManagerCallback<Bundle>() {
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    // getResult throws OperationCanceledException when the user backs out of the
                    // flow, which is reported as a cancelled addition.
                    Bundle bundle = future.getResult();
                    String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    VelritoLog.i(tag, "bundle: "+bundle.keySet());
                    VelritoLog.i(tag, "token: "+(token != null ? "<present>" : "null"));
                    showAccount();
                } catch (OperationCanceledException e) {
                    VelritoSDK.showToast(activity, "取消添加");
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }, null);
    }

    /**
     * Returns the device's accounts of the Google account type; both the no-account check and the
     * picker are built from this array.
     */
    public static Account[] getAccountNames(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        return accountManager.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
    }


    /**
     * Requests a token for SCOPE on the chosen account; passing the activity lets AccountManager
     * show any consent screen itself, and the outcome arrives in GetAuthTokenCallback.
     */
    private void auth(Account account) {
        AccountManager am = AccountManager.get(getApplicationContext());
        am.getAuthToken(account, SCOPE, null, GoogleAuth.getInstance().getActivity(), new GetAuthTokenCallback(), null);
    }

    /**
     * A KEY_INTENT in the result bundle means the user still has to act; otherwise the bundle
     * holds the token. Cancelling and every other failure end in a toast, and the profile callback
     * is not called in those cases.
     */
    private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> {

        public void run(AccountManagerFuture<Bundle> result) {
            Bundle bundle;
            try {
                bundle = result.getResult();
                Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);
                if (intent != null) {
                    // User input required
                    VelritoLog.i(tag, "User input required..");
                    GoogleAuthService.this.startService(intent);
                } else {
                    VelritoLog.i(tag, "onGetAuthToken..");
                    onGetAuthToken(bundle);
                }
            } catch (OperationCanceledException e) {
                VelritoSDK.showToast(GoogleAuth.getInstance().getActivity(), "取消登入");
            } catch (Exception e) {
                VelritoSDK.showToast(GoogleAuth.getInstance().getActivity(), "登入出錯，請重新再試");
            }
        }
    }

    protected void onGetAuthToken(Bundle bundle) {
        String auth_token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
        VelritoLog.i(tag, "bundle=" + bundle.keySet());
        VelritoLog.i(tag, "getCallingUid.." + Binder.getCallingUid());
        VelritoLog.i(tag, "getCallingPid.." + Binder.getCallingPid());
        AccountManager accountManager = AccountManager.get(this);
        // Removing the token from AccountManager's cache makes a later sign-in fetch a fresh token
        // instead of reusing a possibly expired one; the local auth_token is still used for this
        // request.
        accountManager.invalidateAuthToken(
                this.current_account.type, auth_token);
        VelritoLog.i(tag, "authtoken: " + (auth_token != null ? "<present>" : "null"));
        new GoogleAuthTask(auth_token).execute();
    }

    /**
     * Fetches the profile with the token on a background thread and reports it on the main thread.
     * mProfileVo stays null unless the response is 200 and parses, and that field, not the
     * returned string, is what the callback receives.
     */
    private class GoogleAuthTask extends AsyncTask<Void, Void, String> {

        private final String mAuthToken;
        private GoogleProfileVO mProfileVo = null;

        GoogleAuthTask(String token) {
            mAuthToken = token;
        }

        @Override
        protected String doInBackground(final Void... params) {
            InputStream is = null;
            int resCode = 0;
            try {
                // The token is sent as the access_token query parameter of the userinfo endpoint.
                URL url = new URL(
                        "https://www.googleapis.com/oauth2/v1/userinfo?access_token="
                                + mAuthToken);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // getResponseCode opens the connection and sends the request, so network failures
                // surface here as exceptions caught below.
                resCode = conn.getResponseCode();
                VelritoLog.i(tag, "ResponseCode: " + resCode);
                if (resCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    String body = GoogleAuth.toString(is, "UTF-8");
                    VelritoLog.i(tag, "Response: " + body);
                    mProfileVo = GoogleProfileVO.fromJson(body);
                    if (is != null) {
                        is.close();
                    }
                    return body;
                } else if (resCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    GoogleAuthUtil.invalidateToken(GoogleAuth.getInstance().getActivity(),
                            mAuthToken);
                } else {
                    VelritoLog.e(tag, String.valueOf(resCode));
                }
            } catch (Exception e) {
                // Any exception from the URL, the network or parsing falls through with resCode
                // unchanged; a failure before any response leaves it 0, so the task returns "0".
                VelritoLog.e(tag, e.getLocalizedMessage());
                e.printStackTrace();
            }

            // The response code is returned as a string; callers learn success only from
            // mProfileVo.
            return "" + resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(GoogleAuth.getInstance().getGoogleAuthCallback() != null) {
                GoogleAuth.getInstance().getGoogleAuthCallback().authResult(mProfileVo);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closing the picker here keeps a dialog from outliving the service whose methods its
        // listeners call.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
