package cz.velbero.android.HasiciSMS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;

/**
 * Sends every message queued in DatabaseHandler ("zpravy") and removes it from the queue, then
 * stops itself.
 */
public class PosilaciService extends Service {

	private static boolean bInstance = false;

	public static boolean IsInstanceCreated() {
		return bInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		bInstance = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DatabaseHandler db = new DatabaseHandler(this);
		SmsManager sms = SmsManager.getDefault();
		while (db.getZpravyCount() > 0) {
			Zpravakposlani zprava = db.getFirstZprava();
			// A text longer than one SMS goes as a multipart message. A row that cannot be handed
			// over (an empty number) is dropped too, so it does not block the queue.
			try {
				sms.sendMultipartTextMessage(zprava.getPhoneNumber(), null,
						sms.divideMessage(zprava.getZprava()), null, null);
			} catch (Exception e) {
			}
			db.deleteZprava(zprava);
		}
		db.close();
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		bInstance = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
