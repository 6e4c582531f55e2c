/*
 * Describes one game server as a bean that Android can parcel, so it can travel in Intents and
 * Bundles. The Parcel constructor must read the fields in the same order that writeToParcel writes
 * them.
 */
package com.velrito.efunfunplatformsdk.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏服务器：serverid相同即为同一服务器；status 1为维护中
 */
public class VelritoServerInfo implements Parcelable {

	private String serverid;
	private String name;
	private String address;
	private String port;
	private String game;
	private String type;
	private String iswalled;
	private String vers;
	private String md5;
	private String status;
	private String info;
	/**
	 * Parcelled as an int, 1 for true and 0 for false.
	 */
	private boolean history;

	public VelritoServerInfo() {
	}

	/**
	 * Private; other code rebuilds instances through CREATOR.
	 */
	private VelritoServerInfo(Parcel in) {
		serverid = in.readString();
		name = in.readString();
		address = in.readString();
		port = in.readString();
		game = in.readString();
		type = in.readString();
		iswalled = in.readString();
		vers = in.readString();
		md5 = in.readString();
		status = in.readString();
		info = in.readString();
		// Any value other than 1 reads as false.
		history = in.readInt() == 1;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIswalled() {
		return iswalled;
	}

	public void setIswalled(String iswalled) {
		this.iswalled = iswalled;
	}

	public String getVers() {
		return vers;
	}

	public void setVers(String vers) {
		this.vers = vers;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	@Override
	public boolean equals(Object o) {
		// Only serverid is compared, and name, address, status and the other fields are ignored;
		// for example, two entries with serverid 5 and different names are equal, so sets and list
		// lookups treat them as one server.
		return o instanceof VelritoServerInfo && serverid != null && serverid.equals(((VelritoServerInfo) o).serverid);
	}

	@Override
	public int hashCode() {
		// Matches equals: objects that are equal share a serverid and so share its hash.
		return serverid == null ? 0 : serverid.hashCode();
	}

	@Override
	public String toString() {
		// Only five fields are printed; game, type, md5 and the others are left out.
		return "VelritoServerInfo [serverid=" + serverid + ", name=" + name + ", address=" + address + ", port=" + port
				+ ", status=" + status + "]";
	}

	@Override
	public int describeContents() {
		// 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format; a new field must go in at the same position here
		// and in the Parcel constructor, or fields come back shifted.
		dest.writeString(serverid);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(port);
		dest.writeString(game);
		dest.writeString(type);
		dest.writeString(iswalled);
		dest.writeString(vers);
		dest.writeString(md5);
		dest.writeString(status);
		dest.writeString(info);
		dest.writeInt(history ? 1 : 0);
	}

	/**
	 * Required by Parcelable; the framework calls createFromParcel to rebuild one instance and
	 * newArray to make typed arrays.
	 */
	public static final Parcelable.Creator<VelritoServerInfo> CREATOR = new Parcelable.Creator<VelritoServerInfo>() {
		public VelritoServerInfo createFromParcel(Parcel in) {
			return new VelritoServerInfo(in);
		}

		public VelritoServerInfo[] newArray(int size) {
			return new VelritoServerInfo[size];
		}
	};
}
