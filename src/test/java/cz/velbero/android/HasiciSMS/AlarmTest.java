/*
 * Drives the alarm path end to end under Robolectric. receive builds a UCS-2 SMS-DELIVER PDU and
 * sends it as an ordered SMS_RECEIVED broadcast, alarm opens the hlavniActivity intent that the
 * receiver started, and PhoneHost runs the queued PosilaciService to see what went out.
 * Preferences, stored messages and started intents come from MainScreenTest's helpers. nextStarted
 * consumes each started intent, so a test reads each one once. The tests cover trigger rules,
 * keyword matching, the alarm's sound, vibration and forwarding, the replies, the alarm timeout
 * and the sending queue.
 */
package cz.velbero.android.HasiciSMS;

import static cz.velbero.android.HasiciSMS.MainScreenTest.ctx;
import static cz.velbero.android.HasiciSMS.MainScreenTest.nextStarted;
import static cz.velbero.android.HasiciSMS.MainScreenTest.prefs;
import static cz.velbero.android.HasiciSMS.MainScreenTest.stored;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 16 to 20: an SMS comes in, the alarm sounds, the reply goes out. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/** A UCS-2 SMS-DELIVER PDU, as the phone hands it over. */
	static byte[] pdu(String from, String text) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		// A zero service-centre length, the SMS-DELIVER first octet, the sender's digit count and
		// 0x91, the international number type; the plus sign is dropped because that type already
		// implies it.
		b.write(new byte[] { 0, 4, (byte) digits.length(), (byte) 0x91 });
		// Digits are written as swapped nibble pairs, padded with F when their count is odd:
		// 420123456789 becomes 24 10 32 54 76 98, and 12345 would become 21 43 F5.
		String d = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < d.length(); i += 2)
			b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		// Protocol id 0 and coding scheme 8 for UCS-2, then a fixed seven-byte service-centre
		// timestamp.
		b.write(new byte[] { 0, 8, 0x24, 0x01, 0x15, 0x12, 0x30, 0, 0 });
		byte[] ud = text.getBytes("UTF-16BE");
		// The user-data length counts bytes, two per character, so POPLACH gives 14.
		b.write(ud.length);
		b.write(ud);
		return b.toByteArray();
	}

	/** Delivers an SMS as an ordered broadcast; true when it went on past SmsReceiver. */
	static boolean receive(String from, String text) throws Exception {
		// This is an array so that the anonymous receiver can set it.
		final boolean[] passed = { false };
		IntentFilter later = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority -100 puts this receiver after the app's SMS receiver, so it runs only when that
		// receiver did not abort the ordered broadcast.
		later.setPriority(-100);
		BroadcastReceiver inbox = new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				passed[0] = true;
			}
		};
		ctx().registerReceiver(inbox, later);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu(from, text) });
		ctx().sendOrderedBroadcast(sms, null);
		// Broadcasts are delivered on the main looper, so without idling neither receiver would
		// have run yet.
		shadowOf(Looper.getMainLooper()).idle();
		// Unregistering keeps a later call from counting this receiver.
		ctx().unregisterReceiver(inbox);
		return passed[0];
	}

	/** An SMS from +420123456789 and the alarm screen that it opens. */
	static ActivityController<hlavniActivity> alarm(String text) throws Exception {
		// The started intent carries the message and odkoho extras that hlavniActivity reads;
		// setup takes the activity through create, start and resume.
		receive("+420123456789", text);
		return Robolectric.buildActivity(hlavniActivity.class, nextStarted()).setup();
	}

	/**
	 * Each test instance installs the MediaPlayer listener afresh and collects the players it
	 * creates, so players.get(0) is the first tone of this test.
	 */
	final ArrayList<ShadowMediaPlayer> players = PhoneHost.players();

	@Test
	public void matchingSmsOpensAlarmAndStopsBroadcast() throws Exception {
		// The sender matches the second listed number, 123456789, and the lower-case keyword
		// matches the upper-case text; a false result means the broadcast was aborted.
		prefs().edit().putString("telNum", "+420 999\n123456789").putString("KeyWord", "poplach").commit();
		assertFalse(receive("+420123456789", "POPLACH požár stodoly"));
		Intent open = nextStarted();
		assertEquals(hlavniActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("POPLACH požár stodoly", open.getStringExtra("message"));
		assertEquals("+420123456789", open.getStringExtra("odkoho"));
	}

	@Test
	public void senderMustBeAmongTheNumbersUnlessNoneIsSet() throws Exception {
		prefs().edit().putString("telNum", "555,666\n777").commit();
		// Numbers may be separated by commas and newlines. +420123456789 is not among them, so the
		// SMS passes through and nothing starts, while +420777 is accepted for the entry 777.
		assertTrue(receive("+420123456789", "POPLACH"));
		assertNull(nextStarted());
		assertFalse(receive("+420777", "POPLACH"));
		assertNotNull(nextStarted());
		// An empty number list accepts any sender.
		prefs().edit().putString("telNum", "").commit();
		assertFalse(receive("+420123456789", "POPLACH"));
		assertNotNull(nextStarted());
	}

	@Test
	public void keywordSwitchAndSavingRules() throws Exception {
		prefs().edit().putString("KeyWord", "cviceni").commit();
		// POPLACH lacks the keyword, so no alarm starts. With ulozitSMS on, the matching Cvičení
		// still opens the alarm but lets the broadcast through. With OnOff false, nothing starts.
		assertTrue(receive("+420123456789", "POPLACH"));
		assertNull(nextStarted());
		prefs().edit().putBoolean("ulozitSMS", true).commit();
		assertTrue(receive("+420123456789", "Cvičení v 18:00"));
		assertNotNull(nextStarted());
		prefs().edit().putBoolean("OnOff", false).commit();
		assertTrue(receive("+420123456789", "Cvičení v 18:00"));
		assertNull(nextStarted());
	}

	@Test
	public void keywordIgnoresCaseAccentsAndItsSpaces() {
		MyString s = new MyString();
		// Case and accents in the text are ignored, and so are spaces in the keyword, so po plách
		// matches POPLACH; pozor differs from pozar by one letter and fails.
		assertTrue(s.TestMessage("Požár: Stodola hoří", "POZAR"));
		assertTrue(s.TestMessage("POPLACH", "po plách"));
		assertFalse(s.TestMessage("Požár", "pozor"));
	}

	@Test
	public void alarmShowsStoresVibratesPlaysAndForwards() throws Exception {
		prefs().edit().putBoolean("bPreposlat", true).putString("PreposlatCisla", "+420111,+420222").commit();
		AudioManager audio = (AudioManager) ctx().getSystemService(Context.AUDIO_SERVICE);
		// The volume is set low first so the last check proves the alarm raised the music stream
		// to its maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// This text is long enough in UCS-2 to need two SMS parts.
		String text = "POPLACH požár stodoly, sraz na zbrojnici ihned, výjezd CAS 20, technika dle pokynů velitele.";
		hlavniActivity a = alarm(text).get();
		assertEquals(text, ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		assertEquals(1, stored().size());
		assertEquals("+420123456789", stored().get(0).getPhoneNumber());
		Vibrator v = (Vibrator) ctx().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(v).isVibrating());
		// No delay, then 1000 ms of vibration and an 800 ms pause.
		assertArrayEquals(new long[] { 0, 1000, 800 }, shadowOf(v).getPattern());
		// With no tone chosen, the alarm plays ps.
		assertEquals(R.raw.ps, players.get(0).getSourceResId());
		assertTrue(players.get(0).isReallyPlaying());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Each forwarding number gets the full text. The second entry starts with +420222 and a
		// space, 8 characters, and its parts joined back give the original text.
		ArrayList<String> sent = PhoneHost.runSendingService();
		assertEquals(2, sent.size());
		assertTrue(sent.get(0).startsWith("+420111 POPLACH"));
		assertTrue("split into two parts", sent.get(1).contains("|"));
		assertEquals(text, sent.get(1).substring(8).replace("|", ""));
	}

	@Test
	public void messageIsStoredOncePerAlarmWindow() {
		SMSHandler db = new SMSHandler(ctx());
		MySMS first = new MySMS();
		first._zprava = "POPLACH";
		int id = db.addSMS(first);
		MySMS again = new MySMS();
		again._zprava = "POPLACH";
		again._doruceno.setTimeInMillis(first.getDoruceno() + 299000);
		// isAdd finds a stored row with the same text delivered within the window, given in
		// seconds. 299 s later it returns that row's id; 301 s later, or with different text, it
		// returns -1.
		assertEquals(id, db.isAdd(again, 300));
		again._doruceno.setTimeInMillis(first.getDoruceno() + 301000);
		assertEquals(-1, db.isAdd(again, 300));
		again._zprava = "JINY TEXT";
		again._doruceno.setTimeInMillis(first.getDoruceno());
		assertEquals(-1, db.isAdd(again, 300));
	}

	@Test
	public void soundLevelTwoOnlyVibrates() throws Exception {
		// At level 2 no MediaPlayer is created, and the alarm only vibrates.
		prefs().edit().putInt("SoundLevel", 2).commit();
		alarm("POPLACH");
		assertTrue(players.isEmpty());
		assertTrue(shadowOf((Vibrator) ctx().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void answerAnoIsStoredAndSentToSenderAndCommanders() throws Exception {
		// Commander numbers are split on commas and newlines and lose their spaces, so +420 888
		// goes out as +420888.
		prefs().edit().putBoolean("SMSveliteli", true).putString("cislo_velitele", "+420777,\n+420 888").commit();
		hlavniActivity a = alarm("POPLACH").get();
		// Ano finishes the screen, stops the tone and stores the reply. The sender gets it first,
		// then each commander in the listed order.
		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
		assertFalse(players.get(0).isReallyPlaying());
		assertEquals("Ano", stored().get(0).getOdpoved());
		assertEquals(Arrays.asList("+420123456789 Ano", "+420777 Ano", "+420888 Ano"), PhoneHost.runSendingService());
	}

	@Test
	public void answerToADeletedMessageIsStillSent() throws Exception {
		hlavniActivity a = alarm("POPLACH").get();
		// Deleting every stored message before answering must not stop the reply from going out.
		new SMSHandler(ctx()).deleteAll();
		a.findViewById(R.id.button1).performClick();
		assertEquals(Arrays.asList("+420123456789 Ano"), PhoneHost.runSendingService());
	}

	@Test
	public void comeInNamesTheMinutesAndStopSendsNothing() throws Exception {
		hlavniActivity a = alarm("POPLACH").get();
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(3);
		a.findViewById(R.id.button4).performClick();
		assertEquals("Dorazím za 5 min.", stored().get(0).getOdpoved());
		assertEquals(Arrays.asList("+420123456789 Dorazím za 5 min."), PhoneHost.runSendingService());

		// The second alarm becomes the newest stored row. button3 finishes with an empty reply and
		// starts no sending service.
		a = alarm("POPLACH 2").get();
		a.findViewById(R.id.button3).performClick();
		assertTrue(a.isFinishing());
		assertEquals("", stored().get(0).getOdpoved());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void unansweredAlarmLeavesMissedNotification() throws Exception {
		// delkaalarmusec gives the alarm length in seconds. After 31 s the screen has closed, and
		// notification 0 names the missed message and opens HelloActivity as the last of its
		// intents.
		prefs().edit().putInt("delkaalarmusec", 30).commit();
		hlavniActivity a = alarm("POPLACH stodola").get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(a.isFinishing());
		NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(ctx().getString(R.string.missed_sms), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("POPLACH stodola", n.extras.getString(Notification.EXTRA_TEXT));
		Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(HelloActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
	}

	@Test
	public void alarmLengthFallsBackToMinutes() throws Exception {
		// With only delkaalarmu set, the length is read in minutes: 1 gives 60 s, so the screen is
		// still open at 59 s and closed at 61 s.
		prefs().edit().putInt("delkaalarmu", 1).commit();
		hlavniActivity a = alarm("POPLACH").get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(a.isFinishing());
	}

	@Test
	public void sendingServiceEmptiesTheQueue() {
		DatabaseHandler db = new DatabaseHandler(ctx());
		db.addZprava(new Zpravakposlani("Ano", "+420111"));
		db.addZprava(new Zpravakposlani("Ne", "+420222"));
		// The service is started by hand here. It sends the rows in queue order and leaves the
		// queue empty.
		ctx().startService(new Intent(ctx(), PosilaciService.class));
		assertEquals(Arrays.asList("+420111 Ano", "+420222 Ne"), PhoneHost.runSendingService());
		assertEquals(0, db.getZpravyCount());
	}
}
