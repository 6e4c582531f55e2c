/* Stand-in for the Vpon tracker's listener (an ad service, not rebuilt). */
package com.vpon.ats;

public interface VponAtsListener {
	void onVponAtsSuccess(String message);

	void onVponAtsWarning(String message);

	void onVponAtsFail(String message);
}
