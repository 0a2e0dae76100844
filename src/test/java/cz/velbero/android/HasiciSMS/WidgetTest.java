/*
 * Tests the home-screen widget through Robolectric's widget manager shadow, using context,
 * preference, idling and started-intent helpers from MainScreenTest. Each click on the sound
 * button cycles SoundLevel, and the click on the on/off button flips OnOff; both must be stored in
 * preferences and shown by a new icon. The setup and main buttons must start their activities. A
 * broadcast sent after the preferences are changed directly must redraw the icons from those
 * values.
 */
package cz.velbero.android.HasiciSMS;

import static cz.velbero.android.HasiciSMS.MainScreenTest.ctx;
import static cz.velbero.android.HasiciSMS.MainScreenTest.idle;
import static cz.velbero.android.HasiciSMS.MainScreenTest.nextStarted;
import static cz.velbero.android.HasiciSMS.MainScreenTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 21: the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * Reads the resource id the button's drawable was created from, so icons can be compared with
	 * R.drawable ids.
	 */
	static int icon(View widget, int id) {
		return shadowOf(((ImageButton) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void buttonsCycleSoundFlipOnOffAndOpenScreens() {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(ctx()));
		int id = home.createWidget(MyWidget.class, R.layout.mywidget);
		View w = home.getViewFor(id);
		// With no stored preferences, the widget starts with the sound-on and standby icons.
		assertEquals(R.drawable.soundon, icon(w, R.id.ButtonSound));
		assertEquals(R.drawable.standby, icon(w, R.id.ButtonOnOff));

		// Icon expected after click i: level 1 shows soundoff, level 2 shows soundoffbw, and level
		// 0 wraps back to soundon.
		int[] levels = { R.drawable.soundoff, R.drawable.soundoffbw, R.drawable.soundon };
		for (int i = 0; i < 3; i++) {
			w.findViewById(R.id.ButtonSound).performClick();
			// Idling runs the work queued by the click before the preference is read.
			idle();
			assertEquals((i + 1) % 3, prefs().getInt("SoundLevel", -1));
			assertEquals(levels[i], icon(w, R.id.ButtonSound));
			// the home screen builds the widget again from the views it was last given
			home.reconstructWidgetViewAsIfPhoneWasRotated(id);
			// Rebuilding creates a new view, so the reference must be fetched again before the
			// next click.
			w = home.getViewFor(id);
		}
		w.findViewById(R.id.ButtonOnOff).performClick();
		idle();
		// OnOff reads as true by default, so one click must leave it false.
		assertFalse(prefs().getBoolean("OnOff", true));
		assertEquals(R.drawable.standbybw, icon(w, R.id.ButtonOnOff));

		w.findViewById(R.id.SetupBtn).performClick();
		assertEquals(SettingTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		w.findViewById(R.id.ButtonMain).performClick();
		assertEquals(HelloActivity.class.getName(), nextStarted().getComponent().getClassName());

		// commit() writes synchronously, so the broadcast below sees level 2 and OnOff true, which
		// should give soundoffbw and standby.
		prefs().edit().putInt("SoundLevel", 2).putBoolean("OnOff", true).commit();
		ctx().sendBroadcast(new Intent("update_widget").setClass(ctx(), MyWidget.class));
		idle();
		assertEquals(R.drawable.soundoffbw, icon(w, R.id.ButtonSound));
		assertEquals(R.drawable.standby, icon(w, R.id.ButtonOnOff));
	}
}
