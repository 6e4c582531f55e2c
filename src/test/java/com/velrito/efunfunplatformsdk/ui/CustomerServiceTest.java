/*
 * Tests the in-game customer-service screens: asking a question, paging through past questions,
 * reading and answering staff replies, and what shows when a question is missing or the server
 * stays silent. Each test first logs in, as a player or as a guest, through loggedIn and then
 * opens support with Velrito.support. Questions and staff answers are put straight into the
 * in-memory PlatformServer. The list and reply views are then read back from the screen.
 */
package com.velrito.efunfunplatformsdk.ui;

import static host.AppProcess.engineHeard;
import static host.AppProcess.loginScreen;
import static host.User.click;
import static host.User.logIn;
import static host.User.sees;
import static host.User.toastIs;
import static host.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import host.AppProcess;
import host.Device;
import host.EngineNatives;
import host.HostRunner;
import host.PlatformServer;
import host.User;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class CustomerServiceTest {
	private PlatformServer server;
	private String email;

	@Before
	public void setUp() throws Exception {
		email = AppProcess.startWithPlayer();
		server = AppProcess.server;
	}

	/**
	 * Logs in as a guest or with the player's password and then calls Velrito.login. This only
	 * goes ahead once the engine has heard a server address, which support needs.
	 */
	private void loggedIn(boolean guest) {
		VelritoLoginActivity login = loginScreen();
		if (guest) {
			click(login, "velrito_guest_button_login");
		} else {
			logIn(login, email, "secret1");
		}
		assertTrue(engineHeard("setServerAddress"));
		Velrito.login();
	}

	private VelritoRefreshableListView list(VelritoCSMainFragmentActivity cs) {
		return User.view(cs, "eff_question_list");
	}

	/** Whether the view shows and lies within the screen. */
	private boolean onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		View screen = view.getRootView();
		return view.isShown() && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight();
	}

	@Test
	public void aSubmittedQuestionIsStoredAndListed() {
		loggedIn(false);
		Velrito.support("勇者");
		VelritoCSMainFragmentActivity cs = sees(VelritoCSMainFragmentActivity.class);
		assertTrue(onScreen(User.view(cs, "eff_cs_submit_button")));
		// Title and description are checked on the device in that order, so the first empty one is
		// the one reported.
		click(cs, "eff_cs_submit_button");
		assertEquals("請輸入標題！", ShadowToast.getTextOfLatestToast());
		type(cs, "eff_cs_title", "儲值沒有到帳");
		click(cs, "eff_cs_submit_button");
		assertEquals("請輸入問題描述！", ShadowToast.getTextOfLatestToast());
		User.<Spinner>view(cs, "eff_cs_type").setSelection(1);
		type(cs, "eff_cs_content", "買了60泡泡幣");
		click(cs, "eff_cs_submit_button");
		assertTrue(toastIs("提問成功！"));
		// The new question shows as the only list entry, and its isanswer field reads as not yet
		// answered.
		assertTrue(Device.until(() -> list(cs).getAdapter() != null && list(cs).getAdapter().getCount() == 1));
		assertEquals("未回覆", ((java.util.Map<?, ?>) list(cs).getAdapter().getItem(0)).get("isanswer"));
		Device.step();
		assertTrue(onScreen(list(cs)));
	}

	@Test
	public void theListShowsSixAPageAndAPullLoadsTheNext() throws Exception {
		loggedIn(false);
		for (int i = 1; i <= 7; i++) {
			server.ask(email, "問題" + i, "內容" + i);
		}
		// ask returns the new question's id; the staff answer goes to the id seven below the
		// eighth question's, so if the eighth got 8 the answer goes to 1.
		server.staffAnswer(server.ask(email, "問題8", "內容8") - 7, "已處理");
		Velrito.support("勇者");
		VelritoCSMainFragmentActivity cs = sees(VelritoCSMainFragmentActivity.class);
		click(cs, "eff_cs_question_record");
		assertTrue(Device.until(() -> list(cs).getAdapter() != null && list(cs).getAdapter().getCount() == 6));
		// With six rows to a page, 8 questions make 2 pages, and the first page holds 6 of them.
		assertEquals("總共 2 頁,當前第 1 頁,共計 8 條", User.<TextView>view(cs, "eff_list_prompt_text").getText().toString());

		long now = SystemClock.uptimeMillis();
		// A press at y 10 followed by a move to y 400 within 50 ms is a downward pull on the list,
		// which loads the second page so all 8 rows show.
		list(cs).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list(cs).onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		assertTrue(Device.until(() -> list(cs).getAdapter().getCount() == 8));
		assertEquals("已回覆", ((java.util.Map<?, ?>) list(cs).getAdapter().getItem(0)).get("isanswer"));
	}

	@Test
	public void aQuestionShowsWithItsRepliesAndTakesOneMore() throws Exception {
		loggedIn(false);
		int gqid = server.ask(email, "卡片不見了", "抽到的卡片消失");
		server.staffAnswer(gqid, "請看 bubble.hk/news");
		Velrito.support("勇者");
		VelritoCSMainFragmentActivity cs = sees(VelritoCSMainFragmentActivity.class);
		click(cs, "eff_cs_question_record");
		assertTrue(Device.until(() -> list(cs).getAdapter() != null && list(cs).getAdapter().getCount() == 1));
		// The row is built from the adapter, and tapping its title view opens the detail screen
		// for that question.
		View row = list(cs).getAdapter().getView(0, null, list(cs));
		row.findViewById(cs.getResources().getIdentifier("textViewTitle", "id", cs.getPackageName())).performClick();
		VelritoCSQuestionDetail detail = sees(VelritoCSQuestionDetail.class);
		TableLayout replies = User.view(detail, "eff_cs_reply_detail_layout");
		assertTrue(Device.until(() -> replies.getChildCount() == 1));
		// The first table row holds the reply's views; its second child carries the staff text.
		ViewGroup reply = (ViewGroup) ((ViewGroup) replies.getChildAt(0)).getChildAt(0);
		assertTrue(((TextView) reply.getChildAt(1)).getText().toString().contains("bubble.hk/news"));

		type(detail, "eff_cs_question_status", "昨天晚上八點");
		click(detail, "eff_cs_reply_button");
		assertTrue(toastIs("回覆成功！"));
		assertTrue(Device.until(() -> replies.getChildCount() == 2));
		// Waits until no thread is still inside VelritoCSRequestRunnable.run, so the reply request
		// has finished before the test ends.
		assertTrue(Device.until(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> java.util.Arrays.toString(stack).contains("VelritoCSRequestRunnable.run"))));
	}

	@Test
	public void aMissingQuestionOrAFailedRequestShowsNoData() {
		loggedIn(false);
		Velrito.support("勇者");
		VelritoCSMainFragmentActivity cs = sees(VelritoCSMainFragmentActivity.class);
		// With the server not answering, the record list shows the no-data view. Answering is
		// switched back on before the next step.
		server.answering = false;
		click(cs, "eff_cs_question_record");
		assertTrue(Device.until(() -> User.view(cs, "eff_no_list").getVisibility() == View.VISIBLE));
		server.answering = true;

		// Question id 999 was never asked, so the detail screen reports that the question does not
		// exist.
		android.content.Intent open = new android.content.Intent(cs, VelritoCSQuestionDetail.class).putExtra("gqid", "999");
		VelritoCSQuestionDetail detail = Device.launch(VelritoCSQuestionDetail.class, open);
		assertTrue(toastIs("問題不存在！"));
		server.answering = false;
		type(detail, "eff_cs_question_status", "還在嗎");
		click(detail, "eff_cs_reply_button");
		Device.run(500);
		// When the reply gets no answer, the typed text is still in the field 500 ms later.
		assertEquals("還在嗎", User.<TextView>view(detail, "eff_cs_question_status").getText().toString());
	}

	@Test
	public void aGuestBindsFirstAndThenReachesCustomerService() {
		loggedIn(true);
		Velrito.support("勇者");
		// A guest who opens support is sent to the bind screen first, and only after binding does
		// the support screen appear and the engine hear onBind(1).
		User.bind(sees(VelritoGuestBindActivity.class), "cs" + email, "secret1");
		sees(VelritoCSMainFragmentActivity.class);
		assertTrue(Device.until(() -> EngineNatives.calls.toString().contains("onBind(1)")));
	}
}
