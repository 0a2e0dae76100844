/*
 * Tests the settings menu and its four screens. Each screen loads its values from the preferences
 * file when it starts and writes them back on pause, so the tests edit fields, call pause and then
 * read prefs. The melody screen's saved tone is then checked through a real alarm, and a stub
 * media store answers the file picker.
 */
package cz.velbero.android.HasiciSMS;

import static cz.velbero.android.HasiciSMS.MainScreenTest.nextStarted;
import static cz.velbero.android.HasiciSMS.MainScreenTest.open;
import static cz.velbero.android.HasiciSMS.MainScreenTest.prefs;
import static cz.velbero.android.HasiciSMS.StartApp.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 14: the settings menu and its four screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Each test instance collects the MediaPlayers created during that test.
	 */
	final ArrayList<ShadowMediaPlayer> players = PhoneHost.players();

	/** The phone's media store: each audio file lies in /sdcard/Music under its number. */
	public static class MediaStore extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Each query returns one row whose single value is /sdcard/Music/, then the last URI
		 * segment, then .mp3, so media/7 gives /sdcard/Music/7.mp3; the row fits a query for one
		 * column.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "/sdcard/Music/" + uri.getLastPathSegment() + ".mp3" });
			return c;
		}

		/**
		 * The picker does not use the remaining operations, and they do nothing.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	static <T extends Activity> ActivityController<T> screen(Class<T> cls) {
		// setup runs create, start and resume, so the screen has already read its preferences.
		return Robolectric.buildActivity(cls).setup();
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void eachTitleAndItsHelpOpenTheirScreen() throws Exception {
		launch().get().findViewById(R.id.SetupBtn).performClick();
		Activity tab = open(nextStarted()).get();
		// Titles and help links come in pairs, so view i opens screen i/2.
		int[] views = { R.id.spusteni, R.id.help1, R.id.melody, R.id.help2, R.id.odpovedi, R.id.help3, R.id.ostatni, R.id.help4 };
		Class<?>[] screens = { SettingDetekceActivity.class, SettingMelodyActivity.class, SettingOdpovediActivity.class,
				SettingOstatniActivity.class };
		for (int i = 0; i < views.length; i++) {
			tab.findViewById(views[i]).performClick();
			assertEquals(screens[i / 2].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void triggerNumbersAndKeyword() {
		// Both stored number keys are shown together, one per line. On pause all the numbers go to
		// telNum, and telNum2 is emptied.
		prefs().edit().putString("telNum", "+420111").putString("telNum2", "+420222").putString("KeyWord", "poplach").commit();
		ActivityController<SettingDetekceActivity> c = screen(SettingDetekceActivity.class);
		assertEquals("+420111\n+420222", text(c.get(), R.id.editText1));
		assertEquals("poplach", text(c.get(), R.id.editText2));
		((EditText) c.get().findViewById(R.id.editText1)).setText("+420333\n+420444");
		((EditText) c.get().findViewById(R.id.editText2)).setText("požár");
		c.pause();
		assertEquals("+420333\n+420444", prefs().getString("telNum", null));
		assertEquals("", prefs().getString("telNum2", null));
		assertEquals("požár", prefs().getString("KeyWord", null));
	}

	@Test
	public void chosenToneVolumeAndLengthAreSavedAndTheAlarmUsesThem() throws Exception {
		ActivityController<SettingMelodyActivity> c = screen(SettingMelodyActivity.class);
		SettingMelodyActivity a = c.get();
		// The defaults are the first tone, the first volume and 300 s.
		assertEquals(R.id.radio0, ((RadioGroup) a.findViewById(R.id.TypZvoneni)).getCheckedRadioButtonId());
		assertEquals(R.id.hlasitost0, ((RadioGroup) a.findViewById(R.id.HlasitosZvoneni)).getCheckedRadioButtonId());
		assertEquals("300", text(a, R.id.editDobaAlarmu));
		a.findViewById(R.id.radio3).performClick();
		a.findViewById(R.id.hlasitost1).performClick();
		((EditText) a.findViewById(R.id.editDobaAlarmu)).setText("45");
		c.pause();
		// The tone is saved as the offset of its button, 3 for radio3, rather than as its view id.
		assertEquals(3, prefs().getInt("typZvoneni", -1));
		assertEquals(1, prefs().getInt("SoundLevel", -1));
		assertEquals(45, prefs().getInt("delkaalarmusec", -1));
		c.resume();
		assertEquals(R.id.radio3, ((RadioGroup) a.findViewById(R.id.TypZvoneni)).getCheckedRadioButtonId());
		((EditText) a.findViewById(R.id.editDobaAlarmu)).setText("");
		c.pause();
		assertEquals(45, prefs().getInt("delkaalarmusec", -1));

		players.clear();
		// Tone 3 plays hzs_poplach2 when an alarm sounds.
		AlarmTest.alarm("POPLACH");
		assertEquals(R.raw.hzs_poplach2, players.get(0).getSourceResId());
	}

	@Test
	public void oldStoredIdIsReadAsItsOffset() {
		// A value stored in the older form, this constant plus 2, still selects radio2 and is
		// saved back as 2.
		prefs().edit().putInt("typZvoneni", 2131165207 + 2).commit();
		ActivityController<SettingMelodyActivity> c = screen(SettingMelodyActivity.class);
		assertEquals(R.id.radio2, ((RadioGroup) c.get().findViewById(R.id.TypZvoneni)).getCheckedRadioButtonId());
		c.pause();
		assertEquals(2, prefs().getInt("typZvoneni", -1));
	}

	@Test
	public void playStopsAndMissingCustomFileIsReported() {
		SettingMelodyActivity a = screen(SettingMelodyActivity.class).get();
		Button play = a.findViewById(R.id.playbtn);
		// The play button toggles between Stop and Přehrát, starting and stopping the chosen tone,
		// which is ps for the first choice.
		play.performClick();
		assertEquals("Stop", play.getText().toString());
		assertEquals(R.raw.ps, players.get(0).getSourceResId());
		assertTrue(players.get(0).isReallyPlaying());
		play.performClick();
		assertEquals("Přehrát", play.getText().toString());
		assertFalse(players.get(0).isReallyPlaying());

		// With the custom file chosen and a path that cannot be opened, play shows a toast and
		// creates no new player.
		a.findViewById(R.id.radio4).performClick();
		((EditText) a.findViewById(R.id.editVlastniZvuk)).setText("/sdcard/nic.mp3");
		play.performClick();
		assertEquals("! soubor nelze otevřít !", ShadowToast.getTextOfLatestToast());
		assertEquals(1, players.size());
	}

	@Test
	public void pickedFileIsSavedAndShown() {
		Robolectric.setupContentProvider(MediaStore.class, "media");
		ActivityController<SettingMelodyActivity> c = screen(SettingMelodyActivity.class);
		c.get().findViewById(R.id.selectfile).performClick();
		Intent pick = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// The result arrives while the screen is stopped, as it would after a real picker, and
		// resume then shows the saved path.
		c.pause().stop();
		shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
		c.restart().resume();
		assertEquals("/sdcard/Music/7.mp3", prefs().getString("VlastniZvuk", null));
		assertEquals("/sdcard/Music/7.mp3", text(c.get(), R.id.editVlastniZvuk));

		c.pause().stop();
		// A file URI is used as its own path, without a query.
		shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/Music/hasici.mp3")));
		c.restart().resume();
		assertEquals("/sdcard/Music/hasici.mp3", text(c.get(), R.id.editVlastniZvuk));
	}

	@Test
	public void replyTargets() {
		ActivityController<SettingOdpovediActivity> c = screen(SettingOdpovediActivity.class);
		CheckBox sender = c.get().findViewById(R.id.checkBoxOdesilateli);
		CheckBox commander = c.get().findViewById(R.id.checkBoxVeliteli);
		// The defaults are to reply to the sender and not to the commander.
		assertTrue(sender.isChecked());
		assertFalse(commander.isChecked());
		sender.performClick();
		commander.performClick();
		((EditText) c.get().findViewById(R.id.editTextcislovelitele)).setText("+420777");
		c.pause();
		assertFalse(prefs().getBoolean("SMSodesilateli", true));
		assertTrue(prefs().getBoolean("SMSveliteli", false));
		assertEquals("+420777", prefs().getString("cislo_velitele", null));
		c.resume();
		assertEquals("+420777", text(c.get(), R.id.editTextcislovelitele));
	}

	@Test
	public void savingAndForwarding() {
		prefs().edit().putBoolean("ulozitSMS", true).putString("PreposlatCisla", "+420111").commit();
		ActivityController<SettingOstatniActivity> c = screen(SettingOstatniActivity.class);
		CheckBox save = c.get().findViewById(R.id.checkBox1);
		CheckBox forward = c.get().findViewById(R.id.checkBoxPreposlat);
		// The stored ulozitSMS shows as checked, while forwarding stays off even though numbers
		// are stored.
		assertTrue(save.isChecked());
		assertFalse(forward.isChecked());
		assertEquals("+420111", text(c.get(), R.id.editTextcislaPreposlani));
		save.performClick();
		forward.performClick();
		((EditText) c.get().findViewById(R.id.editTextcislaPreposlani)).setText("+420111\n+420222");
		c.pause();
		assertFalse(prefs().getBoolean("ulozitSMS", true));
		assertTrue(prefs().getBoolean("bPreposlat", false));
		assertEquals("+420111\n+420222", prefs().getString("PreposlatCisla", null));
	}
}
