package host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/** Test helper: the player working a screen, finding its views by name as the screens do. */
public class User {
	public static <T extends View> T view(Activity screen, String id) {
		// Looks the id up by resource name in the screen's package. An unknown name gives id 0 and
		// a null view, and the assertion then reports the name.
		T view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
		assertNotNull(id, view);
		return view;
	}

	public static void type(Activity screen, String id, String text) {
		User.<TextView>view(screen, id).setText(text);
	}

	public static void click(Activity screen, String id) {
		view(screen, id).performClick();
		// Runs what the click started, such as activities and services, before returning.
		Device.step();
	}

	public static void logIn(Activity login, String name, String password) {
		type(login, "velrito_login_username", name);
		type(login, "velrito_login_password", password);
		click(login, "velrito_login_button");
	}

	/** Fills in the guest-bind form with the name and the password twice, and sends it. */
	public static void bind(Activity bind, String name, String password) {
		type(bind, "velrito_guest_username", name);
		type(bind, "velrito_guest_password", password);
		type(bind, "velrito_guest_password_confirm", password);
		click(bind, "velrito_guest_bind_button");
	}

	/** Whether a toast shows this text (waiting for it). */
	public static boolean toastIs(String text) {
		return Device.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a screen of this type to come up and gives it. */
	public static <T extends Activity> T sees(Class<T> screen) {
		Device.until(() -> Device.find(screen) != null);
		// Looks again because until may have timed out; the assertion then names the missing
		// screen.
		T found = Device.find(screen);
		assertNotNull(screen.getSimpleName(), found);
		return found;
	}
}
