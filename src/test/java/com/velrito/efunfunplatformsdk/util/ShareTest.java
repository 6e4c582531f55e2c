/*
 * Tests the share calls the game makes through Velrito: WeChat, Line, SMS and Facebook. Each test
 * starts from a logged-in account. Shares leave the app as intents collected in Device.outside,
 * or, for Facebook, as posts recorded in Request.FEED. A share rewarded by the server appears in
 * server.rewards as account id, "1", channel and active type joined by colons.
 */
package com.velrito.efunfunplatformsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.velrito.efunfunplatformsdk.ui.VelriToFacebookActivity;

import hk.velrito.Bubble.tw.R;

import host.AppProcess;
import host.Device;
import host.HostRunner;
import host.PlatformServer;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ShareTest {
	private PlatformServer server;
	private PlatformServer.Account account;

	@Before
	public void setUp() throws Exception {
		account = AppProcess.loggedIn();
		server = AppProcess.server;
	}

	/**
	 * Waits for a reward entry such as "42:1:line:8" for account 42 and returns whether it
	 * appeared.
	 */
	private boolean rewarded(String channel, String activeType) {
		return Device.until(() -> server.rewards.contains(account.id + ":1:" + channel + ":" + activeType));
	}

	/**
	 * Waits until at least one intent has left the app and returns the latest one.
	 */
	private Intent sent() {
		Device.until(() -> !Device.outside.isEmpty());
		return Device.outside.get(Device.outside.size() - 1);
	}

	@Test
	public void aWeChatShareCarriesTheTextLinkAndIconAndIsRewardedOnce() {
		Velrito.WXShare("泡泡戰紀", "一起來玩", "7", "1", "http://bubble.example/invite");
		Intent share = sent();
		assertEquals(Device.WECHAT, share.getPackage());
		assertEquals("泡泡戰紀", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text extra is the message, then a newline, then the invite link; the stream extra
		// points at the app icon resource.
		assertEquals("一起來玩\nhttp://bubble.example/invite", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("android.resource://hk.velrito.Bubble.tw/" + R.drawable.eff_bub_icon,
				share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(rewarded("wenxin", "7"));
		// The account has exactly one reward, so this share is rewarded only once.
		assertEquals(1, server.rewards.stream().filter(r -> r.startsWith(account.id + ":")).count());
	}

	@Test
	public void lineAndSmsSharesCarryTheMessage() {
		Velrito.lineShare("來玩泡泡戰紀 JV-42", "8", "1");
		// The Line link carries the message percent-encoded as UTF-8, with the space written as
		// %20.
		assertEquals("http://line.naver.jp/R/msg/text/?%E4%BE%86%E7%8E%A9%E6%B3%A1%E6%B3%A1%E6%88%B0%E7%B4%80%20JV-42",
				sent().getDataString());
		assertTrue(rewarded("line", "8"));

		Velrito.SMSShare("來玩泡泡戰紀");
		// Waits for the SMS intent, since the Line intent sent before it is still the latest one
		// until then.
		Device.until(() -> Intent.ACTION_SENDTO.equals(sent().getAction()));
		assertEquals("smsto:", sent().getDataString());
		assertEquals("來玩泡泡戰紀", sent().getStringExtra("sms_body"));
	}

	@Test
	public void aFacebookShareIsPostedWithTheSignedInAccountOnly() {
		Velrito.facebookShare("泡泡戰紀", "新卡登場", "抽到了五星卡", "9", "http://bubble.example", "http://bubble.example/card.png");
		// With no Facebook account set up, the share screen closes without posting anything and no
		// fb reward is given.
		Device.until(() -> Device.find(VelriToFacebookActivity.class) == null);
		Device.run(300);
		assertTrue(Request.FEED.isEmpty());
		assertFalse(server.rewards.contains(account.id + ":1:fb:9"));

		Session.useAccount("fb-share", "泡泡玩家");
		Velrito.facebookShare("泡泡戰紀", "新卡登場", "抽到了五星卡", "9", "http://bubble.example", "http://bubble.example/card.png");
		assertTrue(rewarded("fb", "9"));
		// The post takes the title as name, the third text as description and the last link as
		// picture.
		Bundle post = Request.FEED.get(0);
		assertEquals("泡泡戰紀", post.getString("name"));
		assertEquals("抽到了五星卡", post.getString("description"));
		assertEquals("http://bubble.example/card.png", post.getString("picture"));
	}

	@Test
	public void withoutWeChatNothingGoesAndOnlyTheUrlImageShareIsRewardedAnyway() {
		// Removing WeChat's share activity makes WeChat look missing on the device.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.removeActivity(new ComponentName(Device.WECHAT, Device.WECHAT + ".ShareActivity"));
		Velrito.WXShare("泡泡戰紀", "一起來玩", "7", "1", "http://bubble.example/invite");
		VelritoPlatform.getInstance().shareWXText(Device.top(), "一起來玩", "6", VelritoPlatform.getInstance().getUser(), "1");
		VelritoPlatform.getInstance().shareWXImage(Device.top(), "一起來玩", "5", VelritoPlatform.getInstance().getUser(), "1",
				"http://bubble.example/card.png");
		// Without WeChat only the image share with a URL is still rewarded; the link share (7) and
		// text share (6) are not, and no intent goes to the WeChat package.
		assertTrue(rewarded("wenxin", "5"));
		assertFalse(server.rewards.contains(account.id + ":1:wenxin:7"));
		assertFalse(server.rewards.contains(account.id + ":1:wenxin:6"));
		assertNull(Device.outside.stream().filter(i -> Device.WECHAT.equals(i.getPackage())).findFirst().orElse(null));
	}
}
