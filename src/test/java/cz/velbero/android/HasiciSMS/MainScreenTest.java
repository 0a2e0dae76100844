/*
 * Tests the main screen as the launcher starts it, through StartApp.launch: the message list, its
 * dialogs and delete actions, and the one-time import of the old message file. It also covers the
 * sound and on/off controls with the home-screen widget, new outgoing messages and the about
 * screen. The static helpers here are shared by the other tests. ctx and prefs give the
 * application and its preferences file, store and stored write and read SMSHandler rows, and
 * nextStarted consumes the next activity intent, which open then runs.
 */
package cz.velbero.android.HasiciSMS;

import static cz.velbero.android.HasiciSMS.StartApp.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 1 to 9: the main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// Mode 0 is the private mode.
		return ctx().getSharedPreferences(ctx().getString(R.string.PrefsFile), 0);
	}

	/** Starts the activity that an intent of the app names. */
	static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		// The class named in the intent picks which activity is built, so this one helper opens
		// any screen the app starts.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
	}

	static long at(int y, int m, int d, int h, int mi) {
		// Months are zero-based: at(2024, 2, 6, 18, 30) is 6 March 2024 at 18:30.
		return new GregorianCalendar(y, m, d, h, mi).getTimeInMillis();
	}

	static void store(String text, String from, long when, String reply) {
		SMSHandler db = new SMSHandler(ctx());
		// The reply time is one minute after delivery, and the detail dialog shows it.
		db.addSMS(new MySMS(text, from, when, reply, when + 60000));
		db.close();
	}

	static ArrayList<MySMS> stored() {
		// Rows come back newest first.
		return new SMSHandler(ctx()).getAllZpravy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		// Each call takes the intent off the queue, so the next call sees the next start or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void listsMessagesNewestFirstInAlternatingRows() throws Exception {
		store("starsi", "+420111", at(2024, 2, 5, 9, 5), "");
		store("novejsi", "+420222", at(2024, 2, 6, 18, 30), "");
		HelloActivity a = (HelloActivity) launch().get();
		ListView list = a.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		// The newer message comes first, and its date is followed by two spaces; neighbouring rows
		// get different background colours.
		assertEquals("6.3.2024  ", ((TextView) first.findViewById(R.id.RadekDat)).getText().toString());
		assertEquals("18:30", ((TextView) first.findViewById(R.id.RadekCas)).getText().toString());
		assertEquals("novejsi", ((TextView) first.findViewById(R.id.RadekSMS)).getText().toString());
		assertEquals("starsi", ((TextView) second.findViewById(R.id.RadekSMS)).getText().toString());
		assertNotEquals(((ColorDrawable) first.getBackground()).getColor(),
				((ColorDrawable) second.getBackground()).getColor());
	}

	@Test
	public void rowTapShowsSenderTextAndReply() throws Exception {
		store("POPLACH pozar", "+420111", at(2024, 2, 5, 9, 5), "");
		// Sender -1 marks a message sent from the phone, shown as Odeslaná zpráva. A non-empty
		// reply adds its time and text, and an empty reply leaves only the sender and text.
		store("vlastni zprava", "-1", at(2024, 2, 6, 10, 0), "Ano");
		HelloActivity a = (HelloActivity) launch().get();
		ListView list = a.findViewById(R.id.listView1);

		list.performItemClick(null, 0, 0);
		AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("6.3.2024 10:00:00", shadowOf(own).getTitle().toString());
		assertEquals("Od: Odeslaná zpráva\nvlastni zprava\n\nOdpověď: \n10:01:00\nAno",
				shadowOf(own).getMessage().toString());

		list.performItemClick(null, 1, 0);
		assertEquals("Od: +420111\nPOPLACH pozar",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void longPressDeletesThatRow() throws Exception {
		store("prvni", "+420111", at(2024, 2, 5, 9, 5), "");
		store("druha", "+420111", at(2024, 2, 6, 9, 5), "");
		ActivityController<? extends Activity> c = launch();
		ListView list = c.get().findViewById(R.id.listView1);
		// The list creates child views only once it is visible and laid out; child 1 is the older
		// row, prvni.
		c.visible();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.getChildAt(1).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Smazat", shadowOf(menu).getAdapter().getItem(0).toString());
		// The single Smazat item removes that row from both the list and the database.
		shadowOf(menu).clickOnItem(0);
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("druha", ((MySMS) list.getAdapter().getItem(0)).getZprava());
		assertEquals(1, stored().size());
	}

	@Test
	public void deleteAllAsksAndNoKeepsMessages() throws Exception {
		store("prvni", "+420111", at(2024, 2, 5, 9, 5), "");
		Activity a = launch().get();
		ListView list = a.findViewById(R.id.listView1);
		// Menu item 0 asks for confirmation first. No keeps the messages; Yes deletes them all and
		// empties the list.
		assertTrue(shadowOf(a).clickMenuItem(0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.msg_del_all_message), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, stored().size());

		shadowOf(a).clickMenuItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, stored().size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void oldFileIsImportedOnceAndDeleted() throws Exception {
		OutputStream out = ctx().openFileOutput("SvolavaciZpravy.txt", 0);
		out.write(("5.1.2012 7:45\nPOPLACH\nsraz u zbrojnice v 7:45 a.s.\n"
				+ "$#@5.2.2012 8:10\nCviceni\n").getBytes("UTF-8"));
		out.close();
		launch();
		// The imported rows come back newest first, and each keeps every text line of its record.
		ArrayList<MySMS> all = stored();
		assertEquals(2, all.size());
		// without "$#@" the old file counted months from 0, with it from 1: both are 5 February
		assertEquals("5.2.2012", all.get(0).getDate());
		assertEquals("08:10", all.get(0).getTime());
		assertEquals("Cviceni", all.get(0).getZprava());
		assertEquals("5.2.2012", all.get(1).getDate());
		assertEquals("07:45", all.get(1).getTime());
		assertEquals("POPLACH\nsraz u zbrojnice v 7:45 a.s.", all.get(1).getZprava());
		// The file is removed after the import, so the next launch does not read it again.
		assertFalse(ctx().getFileStreamPath("SvolavaciZpravy.txt").exists());
	}

	@Test
	public void importThatFailsPartwayIsNotRepeated() throws Exception {
		OutputStream out = ctx().openFileOutput("SvolavaciZpravy.txt", 0);
		// The third line is not a full date, so the import stops partway. The one message read is
		// kept, and the second launch adds nothing because the file is gone.
		out.write("5.1.2012 7:45\nPOPLACH\n15.6. 17:30\n".getBytes("UTF-8"));
		out.close();
		launch();
		launch();
		assertEquals(1, stored().size());
		assertFalse(ctx().getFileStreamPath("SvolavaciZpravy.txt").exists());
	}

	@Test
	public void soundButtonCyclesLevels() throws Exception {
		Activity a = launch().get();
		View sound = a.findViewById(R.id.ButtonSound);
		// Starting from 0, each click moves SoundLevel one step, to 1, then 2, then back to 0, and
		// shows the icon for the new level.
		int[] icons = { R.drawable.soundoff, R.drawable.soundoffbw, R.drawable.soundon };
		for (int i = 0; i < 3; i++) {
			sound.performClick();
			assertEquals((i + 1) % 3, prefs().getInt("SoundLevel", -1));
			assertEquals(icons[i], shadowOf(sound.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void onOffIsSavedOnPauseRestoredAndRedrawsWidget() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx()));
		// A MyWidget instance exists so that the redraw can be seen; PhoneHost.HomeScreen makes an
		// update by provider name reach it.
		int id = widgets.createWidget(MyWidget.class, R.layout.mywidget);
		ActivityController<? extends Activity> c = launch();
		TextView toggle = c.get().findViewById(R.id.toggleButton1);
		toggle.performClick();
		// OnOff is saved only on pause, after which the widget shows the standby icon; resume
		// restores the toggle from the saved value.
		c.pause();
		idle();
		assertFalse(prefs().getBoolean("OnOff", true));
		ImageButton onoff = widgets.getViewFor(id).findViewById(R.id.ButtonOnOff);
		assertEquals(R.drawable.standbybw, shadowOf(onoff.getDrawable()).getCreatedFromResId());
		c.resume();
		assertFalse(((android.widget.ToggleButton) toggle).isChecked());
	}

	@Test
	public void newMessageWithoutNumbersOffersSettings() throws Exception {
		Activity a = launch().get();
		a.findViewById(R.id.MessageBtn).performClick();
		// With no forwarding numbers, a new message is refused, and the positive button opens the
		// settings screen where those numbers are entered.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.NoResend), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SettingOstatniActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void newMessageIsSentToEveryForwardingNumberAndLogged() throws Exception {
		// Forwarding numbers are split on newlines and lose their spaces. Sending queues one row
		// per number, logs the text once under sender -1 and finishes the screen.
		prefs().edit().putBoolean("bPreposlat", true).putString("PreposlatCisla", "+420111\n+420 222").commit();
		Activity a = launch().get();
		a.findViewById(R.id.MessageBtn).performClick();
		NewMessageActivity m = (NewMessageActivity) open(nextStarted()).get();
		((EditText) m.findViewById(R.id.message)).setText("Sraz v 18:00");
		m.findViewById(R.id.sendbtn).performClick();
		assertTrue(m.isFinishing());
		assertEquals(2, new DatabaseHandler(ctx()).getZpravyCount());
		MySMS own = stored().get(0);
		assertEquals("Sraz v 18:00", own.getZprava());
		assertEquals("-1", own.getPhoneNumber());

		// The service sends both rows and empties the queue; the order of the two is not checked.
		ArrayList<String> to = PhoneHost.runSendingService();
		assertEquals(2, to.size());
		assertTrue(to.contains("+420111 Sraz v 18:00"));
		assertTrue(to.contains("+420222 Sraz v 18:00"));
		assertEquals(0, new DatabaseHandler(ctx()).getZpravyCount());
	}

	@Test
	public void logoAndMenuOpenAbout() throws Exception {
		Activity a = launch().get();
		// The logo and menu item 1 both open the about screen. It shows Verze with the package
		// version name and, in the view after it, the about text.
		a.findViewById(R.id.imageView1).performClick();
		assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(a).clickMenuItem(1);
		Activity about = open(nextStarted()).get();
		TextView version = about.findViewById(R.id.version);
		assertEquals("Verze 1.0", version.getText().toString());
		TextView text = (TextView) ((ViewGroup) version.getParent()).getChildAt(1);
		assertEquals(about.getString(R.string.abouttext), text.getText().toString());
	}
}
