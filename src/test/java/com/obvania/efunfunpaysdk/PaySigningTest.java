/*
 * Calls two helpers of VelritoGooglePayActivity directly, with no payment flow: the request key
 * built from a string and two bounds, and the check that a purchase's developer payload belongs to
 * the page's order.
 */
package com.obvania.efunfunpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrito.trade.util.VelritoPurchase;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class PaySigningTest {
	@Test
	public void requestKeyIsTheMiddleOfTheDigest() {
		// The expected key has 16 characters, the gap between the bounds 7 and 23.
		assertEquals("83cd24fb0d6963f7", new VelritoGooglePayActivity().getRealKey("abc", 7, 23));
	}

	@Test
	public void payloadMustBeTheOrderGivenForThePurchase() throws Exception {
		VelritoGooglePayActivity page = new VelritoGooglePayActivity();
		page.payload = "BW17";
		assertTrue(page.verifyDeveloperPayload(new VelritoPurchase("{\"developerPayload\":\"QlcxNw==\"}", "s")));
		assertFalse(page.verifyDeveloperPayload(new VelritoPurchase("{\"developerPayload\":\"QlcxOA==\"}", "s")));
		assertFalse(page.verifyDeveloperPayload(new VelritoPurchase("{\"developerPayload\":\"%%\"}", "s")));
	}
}
