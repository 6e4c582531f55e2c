/*
 * Checks that launching the Bubble activity makes Util report the same density dpi as the
 * activity's own display metrics.
 */
package hk.jalnedor.bubble;

import static org.junit.Assert.assertEquals;

import host.HostRunner;

import net.jalnedor.dev.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class BubbleTest {
	@Test
	public void launcherHandsItselfToTheDeviceHelpers() {
		Bubble bubble = Robolectric.buildActivity(Bubble.class).setup().get();
		assertEquals(bubble.getResources().getDisplayMetrics().densityDpi, Util.getDensityDpi());
	}
}
