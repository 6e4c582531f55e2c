/*
 * Starts the app as a fresh process and calls init and then checkVersion, as the engine does. It
 * waits until the engine has heard exactly one call, checkVersionCallback with 500.
 */
package net.jalnedor.dev.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.AppProcess;
import host.Device;
import host.EngineNatives;
import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class VelritoTest {
	@Before
	public void setUp() throws Exception {
		AppProcess.start();
	}

	@Test
	public void openingCallsEndInTheVersionCallback() {
		Velrito.init();
		Velrito.checkVersion();
		assertTrue(Device.until(() -> !EngineNatives.calls.isEmpty()));
		assertEquals("[checkVersionCallback(500)]", EngineNatives.calls.toString());
	}
}
