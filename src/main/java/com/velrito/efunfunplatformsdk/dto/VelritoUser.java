/*
 * Holds a platform user's login id, state, user type, value and session id. It is Parcelable, so
 * it can be put into a Bundle, as VelritoLoginLogTask does. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order.
 */
package com.velrito.efunfunplatformsdk.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 平台用户：state 1为游客，0为会员
 */
public class VelritoUser implements Parcelable {

	private String loginId;
	private String state;
	private String userType;
	private String value;
	private String sessionId;

	public VelritoUser() {
	}

	private VelritoUser(Parcel in) {
		loginId = in.readString();
		state = in.readString();
		userType = in.readString();
		value = in.readString();
		sessionId = in.readString();
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		// value and sessionId are left out of the printed text.
		return "VelritoUser [loginId=" + loginId + ", state=" + state + ", userType=" + userType + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly, or fields come back swapped,
		// for example state read as loginId.
		dest.writeString(loginId);
		dest.writeString(state);
		dest.writeString(userType);
		dest.writeString(value);
		dest.writeString(sessionId);
	}

	/**
	 * The framework uses this to rebuild users from a Parcel, such as when a Bundle holding one is
	 * read.
	 */
	public static final Parcelable.Creator<VelritoUser> CREATOR = new Parcelable.Creator<VelritoUser>() {
		public VelritoUser createFromParcel(Parcel in) {
			return new VelritoUser(in);
		}

		public VelritoUser[] newArray(int size) {
			return new VelritoUser[size];
		}
	};
}
