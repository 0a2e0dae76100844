package cz.velbero.android.HasiciSMS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.RemoteViews;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

/** What a phone does beyond Robolectric's own shadows; robolectric.properties installs both. */
public class PhoneHost {
	/**
	 * Keeps every multipart send, where ShadowSmsManager keeps the last one only, and gives the
	 * phone one SIM subscription, which divideMessage asks for.
	 */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		static final ArrayList<String> sent = new ArrayList<String>();

		@Implementation
		protected int getSubscriptionId() {
			return 1;
		}

		@Implementation
		@Override
		protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts,
				ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
			super.sendMultipartTextMessage(to, sc, parts, sentIntents, deliveryIntents);
			sent.add(to + " " + String.join("|", parts));
		}
	}

	/** The home screen redraws every widget of a provider that is updated by its name. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * Lets MediaPlayer open every tone and returns the players that the app creates. A tone lasts
	 * an hour here: ShadowMediaPlayer never lets the looper idle while it loops a short one.
	 */
	static ArrayList<ShadowMediaPlayer> players() {
		final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	/** Runs the PosilaciService that the app started, as Android would, and returns what it sent. */
	static ArrayList<String> runSendingService() {
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PosilaciService.class.getName(), start.getComponent().getClassName());
		Sms.sent.clear();
		ServiceController<PosilaciService> s = Robolectric.buildService(PosilaciService.class, start).create()
				.startCommand(0, 1);
		assertTrue(shadowOf(s.get()).isStoppedBySelf());
		s.destroy();
		return new ArrayList<String>(Sms.sent);
	}
}
