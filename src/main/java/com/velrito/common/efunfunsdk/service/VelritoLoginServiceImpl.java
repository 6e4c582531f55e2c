/*
 * Implements the login interface as a thin layer over one shared DAO, with most methods passing
 * their arguments straight through and returning the DAO's string. Callers reach the single
 * instance through getServiceInstance. Registration and password change first Base64-encode the
 * password's bytes and encrypt that text. userLogin replaces any DAO exception with a fixed error
 * message.
 */
package com.velrito.common.efunfunsdk.service;

import com.velrito.common.efunfunsdk.dao.VelritoLoginDaoImpl;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.EncryptionDecryption;

/**
 * 用户登入 实现类
 */

public class VelritoLoginServiceImpl implements IVelritoLoginService {
	
	private static final String TAG = "VelritoLoginServiceImpl";

	/**
	 * Built on the first getServiceInstance call; the private constructor leaves that as the only
	 * way to get an instance.
	 */
	private static VelritoLoginServiceImpl velritoLoginService = null;

	private static VelritoLoginDaoImpl velritoLoginDao = new VelritoLoginDaoImpl();
	
	/**
	 * Null until getServiceInstance builds it, and it stays null if that build throws.
	 */
	private static EncryptionDecryption encryption = null;

	private VelritoLoginServiceImpl() {
	}

	public static VelritoLoginServiceImpl getServiceInstance() {
		if (velritoLoginService == null) {
			velritoLoginService = new VelritoLoginServiceImpl();
		}
		
		// Checked on every call, not only the first, so a failed build is tried again; the failure
		// is only logged and the instance is still returned.
		if(encryption == null){
			try {
				encryption = new EncryptionDecryption("sdd");
			} catch (Exception e) {
				VelritoLog.e(TAG, "getServiceInstance e ="+e.getMessage());
				e.printStackTrace();
			}
		}
		
		return velritoLoginService;
	}

	/**
	 * 用户登入
	 * @param userName 用户名
	 * @param password 密码
	 */
	@Override
	public String userLogin(String gameCode, String userName, String password,
			String signature, String appkey){
		String resultData = null;
		// Any exception from the DAO call makes this return the fixed error text instead of server
		// data.
		try {
			resultData = velritoLoginDao.userLogin(gameCode, userName, password, signature, appkey);
		} catch (Exception e) {
			e.printStackTrace();
			resultData = "登錄出錯！";
		}
		return resultData;
	}
	
	@Override
	public String userRegister(String gameCode, String userName,
			String password, String signature, String appkey) {
		
		// If encoding or encryption throws, the DAO receives this empty value as the password; a
		// null password lands here too, since getBytes throws inside the try.
		String password_key = "";
		try {
			VelritoLog.e(TAG, "userRegister encrypt password ");
			// The password bytes become Base64 text first, and that text is the input to encrypt;
			// userLogin, by contrast, forwards its password as given.
			password_key = new EncryptionDecryption().encrypt(VelritoBase64.encode(password.getBytes()));
		} catch (Exception e) {
			VelritoLog.e(TAG, "userRegister encrypt password Exception.");
			e.printStackTrace();
		}
		
		return velritoLoginDao.userRegister(gameCode, userName, password_key, signature, appkey);
	}

	@Override
	public String guestLogin(String gameCode,String machineId) {
		return velritoLoginDao.guestLogin(gameCode, machineId);
	}

	@Override
	public String guestBind(String gameCode, String userName,
			String password, String machineId) {
		return velritoLoginDao.guestBind(gameCode, userName, password, machineId);
	}

	@Override
	public String userPasswordModify(String gameCode, String userName,
			String oldPassword, String newPassword, String signature,
			String appkey) {
		
		String newPassword_key = "";
		try {
			VelritoLog.e(TAG, "userPasswordModify encrypt password ");
			// Only the new password is encoded; oldPassword goes to the DAO as received, and a
			// null or failing newPassword leaves the empty value.
			newPassword_key = new EncryptionDecryption().encrypt(VelritoBase64.encode(newPassword.getBytes()));
		} catch (Exception e) {
			VelritoLog.e(TAG, "userPasswordModify encrypt password Exception.");
			e.printStackTrace();
		}
		
		return velritoLoginDao.userPasswordModify(gameCode, userName, oldPassword, newPassword_key, signature, appkey);
	}

	@Override
	public String partnerLogin(String gameCode, String userName,
			String signature, String appkey, String regFrom) {
		return velritoLoginDao.partnerLogin(gameCode, userName, signature, appkey, regFrom);
	}

	@Override
	public String requestServerList(String gameCode, String signature,
			String appkey) {
		return velritoLoginDao.requestServerList(gameCode, signature, appkey);
	}

	@Override
	public String requestServerList(String gameCode, String signature,
			String appkey, String sitecode) {
		// A null or whitespace-only site code, e.g. "  ", which trims to "", uses the
		// three-argument DAO call; any other value is passed on untrimmed.
		if(null==sitecode||"".equals(sitecode.trim())){
			return velritoLoginDao.requestServerList(gameCode, signature, appkey);
		}else{
			return velritoLoginDao.requestServerList(gameCode, signature, appkey, sitecode);
		}
		
	}

	@Override
	public String forgetPassword(String username, String email) {
		// The third DAO argument is a fixed flag the caller cannot set.
		return velritoLoginDao.forgetPassword(username, email, "isVerifyUsed");
	}

	@Override
	public String checkSession(int userid, String sessionid,String appkey ,String signature) {
		return velritoLoginDao.checkSession(userid, sessionid, appkey, signature);
	}

	@Override
	public String checkVersion(String gamecode, String appkey,
			String signature, String versionCode) {
		return velritoLoginDao.checkVersion(gamecode, appkey, signature, versionCode);
	}

	@Override
	public String getRole(String uid, String gamecode, String serverCode,
			String appkey, String signature, String sessionId) {
		return velritoLoginDao.getRole(uid, gamecode, serverCode, appkey, signature, sessionId);
	}

}
