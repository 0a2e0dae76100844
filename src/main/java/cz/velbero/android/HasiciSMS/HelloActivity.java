/*
 * Main screen: it lists received messages (MySMS) and opens settings, calendar, new-message and
 * about screens. The ArrayList seznam is shared by reference with IconicAdapter, so every reload
 * fills that same list in place (getAllZpravy, clear) and then calls notifyDataSetChanged.
 * onCreate first imports a legacy text file into SMSHandler, then loads the list and wires the
 * buttons. onResume restores the on/off toggle, records the installed version code, refreshes the
 * button icons and reloads the messages. onPause saves the toggle to SharedPreferences and
 * broadcasts "update_widget" to MyWidget.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HelloActivity extends Activity {
	ListView MyListView;
	Button btnSetup;
	Button btnSound;
	Button btnCalendar;
	Button btnNewMessage;
	ImageView btnAbout;

	public ArrayList<MySMS> seznam;

	/**
	 * Holds a row view and looks up each TextView only on its first request, caching it in a
	 * field.
	 */
	class ViewWrapper {
		View base;
		TextView labelcas = null;
		TextView labelzprava = null;
		TextView labeldat = null;

		ViewWrapper(View base) {
			this.base = base;
		}

		TextView getCas() {
			if (labelcas == null) {
				labelcas = (TextView) base.findViewById(R.id.RadekCas);
			}

			return (labelcas);
		}

		TextView getDat() {
			if (labeldat == null) {
				labeldat = (TextView) base.findViewById(R.id.RadekDat);
			}

			return (labeldat);
		}

		TextView getZprava() {
			if (labelzprava == null) {
				labelzprava = (TextView) base.findViewById(R.id.RadekSMS);
			}

			return (labelzprava);
		}
	}

	/**
	 * The adapter is bound to the list object that seznam refers to when it is constructed. seznam
	 * must therefore be loaded before construction and afterwards only changed in place, never
	 * reassigned.
	 */
	class IconicAdapter extends ArrayAdapter<MySMS> {
		IconicAdapter() {
			super(HelloActivity.this, R.layout.radek_sms, seznam);
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			ViewWrapper wrapper;
			String strDate;

			// A new row is inflated on every call and convertView is ignored. Even positions use
			// radek_sms and odd ones radek_sms_dark, so a recycled row could carry the wrong
			// shade.
			LayoutInflater inflater = getLayoutInflater(); 
			
			// Stridat svetle a tmave radky
			if ((position % 2)==0)
				row = inflater.inflate( R.layout.radek_sms, parent, false ); 
			else
				row = inflater.inflate( R.layout.radek_sms_dark, parent, false ); 

			wrapper = new ViewWrapper(row);
			row.setTag(wrapper);
			
			// Guards getItem against positions outside the current list size.
			if ((position >= 0) && (position < getCount())) {
				strDate=getItem(position).getDate();
				
				// Chci datum doleva
				while (strDate.length()<10) strDate+=" ";
					
				// The loop above pads the date with trailing spaces to at least 10 characters; for
				// example, an 8-character date gets two spaces.
				wrapper.getDat().setText(strDate);

				wrapper.getCas().setText(getItem(position).getTime());
				wrapper.getZprava().setText(getItem(position).getZprava());
			}
			return (row);
		}
	}

	IconicAdapter MyAdapter;

	/**
	 * Converts the old text file SvolavaciZpravy.txt into SMSHandler rows. A line that RadekDatum
	 * recognises as a date/time header starts a message, and all following lines up to the next
	 * header become its body. Each finished message is stored when the next header arrives, and
	 * the last one after the loop. Any exception, including the file not existing, ends the import
	 * quietly. The file is deleted after the pass, so the import runs once; a pass that fails keeps
	 * the messages stored before the error and deletes the file too, since trying it again would
	 * store them twice.
	 */
	private void ImportOldMessages() {
		try {
			InputStream mis = openFileInput("SvolavaciZpravy.txt");

			if (mis != null) {
				SMSHandler db;
				db = new SMSHandler(this);

				InputStreamReader isr = new InputStreamReader(mis);
				BufferedReader br = new BufferedReader(isr);

				String radek;
				String datum = "";
				String cas = "";
				String zprava = "";
				while ((radek = br.readLine()) != null) {
					RadekDatum RD = new RadekDatum(radek);
					if (RD.IsDatum()) {
						if (datum.length() > 0) {
							MySMS tmp = new MySMS();

							tmp._zprava = zprava;

							// Time "7:45" splits into hour 7 and minute 45. The date splits on
							// dots into [day, month, year] and goes into set(year, month - 1, day,
							// hour, minute). The minus one undoes the plus one that IsDatum
							// applies to headers without the "$#@" prefix.
							String[] cas_cisla = cas.split("\\:");
							String[] dat_cisla = datum.split("\\.");
							tmp._doruceno.set(Integer.parseInt(dat_cisla[2]),
									Integer.parseInt(dat_cisla[1]) - 1,
									Integer.parseInt(dat_cisla[0]),
									Integer.parseInt(cas_cisla[0]), Integer
									.parseInt(cas_cisla[1]));

							db.addSMS(tmp);
						}

						datum = RD.datum;
						cas = RD.cas;
						zprava = "";

					} else
					// Kontinualni text
					{
						// Body lines are joined with "\n"; the first line gets no leading newline.
						if (zprava.length() > 0)
							zprava = zprava.concat("\n");

						zprava = zprava.concat(radek);
					}
				}
				// Zbyla data
				if (datum.length() > 0) {
					MySMS tmp = new MySMS();

					tmp._zprava = zprava;

					String[] cas_cisla = cas.split("\\:");
					String[] dat_cisla = datum.split("\\.");
					tmp._doruceno.set(Integer.parseInt(dat_cisla[2]),
							Integer.parseInt(dat_cisla[1]) - 1, Integer
							.parseInt(dat_cisla[0]), Integer
							.parseInt(cas_cisla[0]), Integer
							.parseInt(cas_cisla[1]));

					db.addSMS(tmp);
				}

				mis.close();

				// Zmazat textak zaloh
				this.deleteFile("SvolavaciZpravy.txt");
				db.close();
			}
		} catch (Exception e) {
			this.deleteFile("SvolavaciZpravy.txt");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The import runs before getAllZpravy so that messages converted from the old file appear
		// in the first listing.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setform);

		MyListView = (ListView) this.findViewById(R.id.listView1);
		SMSHandler db = new SMSHandler(this);

		ImportOldMessages();

		// seznam is assigned here, before IconicAdapter is built, because the adapter binds to
		// this list object.
		seznam = db.getAllZpravy();

		MyAdapter = new IconicAdapter();
		MyListView.setAdapter(MyAdapter);

		MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {
				showSMS(position);
			}
		});

		btnSetup = (Button) findViewById(R.id.SetupBtn);
		btnSetup.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent myintent = new Intent(HelloActivity.this,
						SettingTabActivity.class);
				startActivity(myintent);
			}
		});

		btnSound = (Button) findViewById(R.id.ButtonSound);
		// Sound level cycles 0 → 1 → 2 → 0 in the "SoundLevel" preference; updateState then
		// redraws the button icon.
		btnSound.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Zvuk
				SharedPreferences settings = getSharedPreferences(
						getString(R.string.PrefsFile), MODE_PRIVATE);
				int nSoundLevel = settings.getInt("SoundLevel", 0);
				nSoundLevel++;
				if (nSoundLevel > 2)
					nSoundLevel = 0;

				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("SoundLevel", nSoundLevel);
				editor.commit();
				updateState();
			}
		});

		btnCalendar = (Button) findViewById(R.id.CalendarBtn);
		btnCalendar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myintent = new Intent(HelloActivity.this,
						SimpleCalendarViewActivity.class);
				startActivity(myintent);
			}
		});

		btnNewMessage = (Button) findViewById(R.id.MessageBtn);
		btnNewMessage.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences(
						getString(R.string.PrefsFile), MODE_PRIVATE);
				String strPreposlatCisla = settings.getString(
						"PreposlatCisla", "");
				// A new message can be started only when the "PreposlatCisla" preference is
				// non-empty; otherwise a dialog offers to open SettingOstatniActivity.
				if (strPreposlatCisla.length() > 0) {
					Intent myintent = new Intent(HelloActivity.this,
							NewMessageActivity.class);
					startActivity(myintent);
				} else {

					// Dotazat se na nastavení
					AskSetupMessage();
				}
			}
		});

		btnAbout = (ImageView) findViewById(R.id.imageView1);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				About();
			}
		});

		// Zobrazit menu
		registerForContextMenu(MyListView);

		// This handler served only the initial load; the import opened and closed its own.
		db.close();
	}

	private void AskSetupMessage() {

		new AlertDialog.Builder(this).setTitle(R.string.AppTitle).setMessage(
				R.string.NoResend).setIcon(
						android.R.drawable.ic_dialog_alert).setPositiveButton(
								R.string.MyYes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent myintent = new Intent(
												HelloActivity.this,
												SettingOstatniActivity.class);
										startActivity(myintent);
									}
								}).setNegativeButton(R.string.MyNO, null).show();
	}

	/**
	 * Maps SoundLevel 0, 1 and 2 to the soundon, soundoff and soundoffbw icons; any other stored
	 * value leaves the icon unchanged. The message button shows the greyed "messagebw" icon while
	 * no forwarding numbers are set.
	 */
	private void updateState() {
		// Zmenit ikonu pri zvuku
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.PrefsFile), MODE_PRIVATE);
		int nSoundLevel = settings.getInt("SoundLevel", 0);
		switch (nSoundLevel) {
		case 0:
			btnSound.setBackgroundResource(R.drawable.soundon);
			break;
		case 1:
			btnSound.setBackgroundResource(R.drawable.soundoff);
			break;
		case 2:
			btnSound.setBackgroundResource(R.drawable.soundoffbw);
			break;
		}

		String strPreposlatCisla = settings.getString("PreposlatCisla", "");
		if (strPreposlatCisla.length() > 0)
			btnNewMessage.setBackgroundResource(R.drawable.message);
		else
			btnNewMessage.setBackgroundResource(R.drawable.messagebw);
	}

	public void onResume() {
		super.onResume();
		// Pri navratu do aplikace zadat
		ToggleButton toggle = null;
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.PrefsFile), MODE_PRIVATE);
		// The toggle defaults to on when nothing has been saved yet.
		boolean bOnOff = settings.getBoolean("OnOff", true);
		int nNewInfo = settings.getInt("NewInfo", 0);

		toggle = (ToggleButton) findViewById(R.id.toggleButton1);
		toggle.setChecked(bOnOff);

		// Je tady nova verze?
		PackageInfo pInfo = null;
		int ver=0;
		try {
			pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			ver = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// NewInfo is raised to the installed versionCode whenever it is lower. If the package
		// lookup fails, ver stays 0 and nothing is written.
		if (nNewInfo<ver)
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("NewInfo", ver);
			editor.commit();		
		}

		// Zmenit ikonu pri zvuku 
		updateState();

		// Znovu nacist SMS
		SMSHandler db = new SMSHandler(this);
		// Reloads into the existing seznam so the adapter, which holds the same list, shows rows
		// added while the screen was away.
		db.getAllZpravy(seznam);
		db.close();

		MyAdapter.notifyDataSetChanged();
	}

	private String getPackageVersion() {
		return null;
	}

	void showSMS(int position) {
		AlertDialog MyAlertDialog = new AlertDialog.Builder(this).create();

		MyAlertDialog.setTitle(seznam.get(position).getDate() + " "
				+ seznam.get(position).getTimeSec());
		// The reply section, with its time and text, is added only when getOdpoved() returns a
		// non-empty string.
		if (seznam.get(position).getOdpoved().length() > 0) {
			MyAlertDialog.setMessage("Od: "
					+ seznam.get(position).getNumFrom(
							getString(R.string.OdeslanaZprava))
							+ "\n" + seznam.get(position).getZprava() + "\n\n" + "Odpov\u011b\u010f: "
							+ "\n" + seznam.get(position).getOdpovedTimeSec()
							+ "\n" + seznam.get(position).getOdpoved());
		} else {
			MyAlertDialog.setMessage("Od: "
					+ seznam.get(position).getNumFrom(
							getString(R.string.OdeslanaZprava))
							+ "\n" + seznam.get(position).getZprava());
		}
		MyAlertDialog.setIcon(android.R.drawable.ic_dialog_email);

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		MyAlertDialog.setButton("OK", OkClick);
		MyAlertDialog.show();
	}	

	// Menu context

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Options item ids are 0 (delete all) and 1 (about). The context menu also uses id 1, but
		// its selection arrives in onContextItemSelected, so the two never meet.
		menu.add(0, 0, 0, getString(R.string.DelMessages));
		menu.add(0, 1, 0, getString(R.string.About));

		return true;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, "Smazat");
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			// info.position indexes seznam directly, which is valid because seznam is the
			// adapter's backing list.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			DeleteOne(seznam.get(info.position).getID());
			MyAdapter.notifyDataSetChanged();

			return true;

		}
		default:
			return super.onContextItemSelected(item);
		}

	}


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: {
			new AlertDialog.Builder(this).setTitle(R.string.AppTitle)
			.setMessage(R.string.msg_del_all_message).setIcon(
					android.R.drawable.ic_dialog_alert)
					.setPositiveButton(R.string.MyYes,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							DeleteAll();
							MyAdapter
							.notifyDataSetChanged();
						}

					}).setNegativeButton(R.string.MyNO, null)
					.show();
			break;
		}
		case 1:
			About();
			break;
		}
		return true;
	}

	// Obrazovka O Aplikaci
	public void About() {
		Intent myintent = new Intent(this,
				AboutActivity.class);
		startActivity(myintent);
	}

	// Smazat vybranou polozku
	void DeleteOne(int id) {
		// Negative ids are skipped. Otherwise the row is deleted and seznam is refilled in place
		// from the database, so the caller only needs notifyDataSetChanged.
		if (id > -1) {
			SMSHandler db = new SMSHandler(this);

			db.deleteZprava(id);
			db.getAllZpravy(seznam);
			db.close();
		}
	}

	// Smazat vse
	void DeleteAll() {
		SMSHandler db = new SMSHandler(this);
		// Empties the table and then the in-memory list, keeping the adapter's list in step with
		// the database.
		db.deleteAll();
		seznam.clear();
		db.close();
	}

	public void onPause() {
		ToggleButton toggle = null;

		// Ulozit stav Toggle buttonu
		toggle = (ToggleButton) findViewById(R.id.toggleButton1);
		boolean bOnOff = toggle.isChecked();

		SharedPreferences settings = getSharedPreferences(
				getString(R.string.PrefsFile), MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("OnOff", bOnOff);
		editor.commit();

		// The broadcast tells MyWidget to redraw with the on/off state just saved.
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
		Intent updateWidget = new Intent(HelloActivity.this, MyWidget.class);
		updateWidget.setAction("update_widget");
		PendingIntent pending = PendingIntent.getBroadcast(HelloActivity.this,
				0, updateWidget, PendingIntent.FLAG_CANCEL_CURRENT);

		try {
			pending.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	/**
	 * Parses one line of the legacy file. IsDatum decides whether the line is a header, and on
	 * success leaves its date in datum and its time in cas.
	 */
	class RadekDatum {
		public RadekDatum(String _radek) {
			datum = "";
			cas = "";
			radek = _radek;
		}

		boolean IsDatum() {
			radek = radek.toUpperCase();
			int tecky = 0;
			int dvojtecky = 0;
			// A character between 'A' and 'Z' rejects the line; apart from that, exactly two '.'
			// and one ':' make it a header.
			for (int i = 0; i < radek.length(); i++) {
				char c = radek.charAt(i);
				if ((c >= 'A') && (c <= 'Z'))
					return false;
				if (c == '.')
					tecky++;
				if (c == ':')
					dvojtecky++;
			}
			if ((tecky == 2) && (dvojtecky == 1)) {
				// Smazat znacku $#@
				if (radek.startsWith("$#@")) {
					// Lines prefixed with "$#@" keep their date as written. After the import's
					// minus one, their month number is lowered by one.
					radek = radek.substring(3);

					String[] scas = radek.split(" ");
					datum = scas[0];
					cas = scas[1];
				} else {
					// The first space-separated token is the date and the second is the time; a
					// header without a space throws here, and the import's catch ends the import.
					// Unprefixed dates get their middle number raised by one, for example "5.2.Y"
					// becomes "5.3.Y". After the import's minus one, the month number therefore
					// goes into the calendar unchanged.
					String[] scas = radek.split(" ");
					datum = scas[0];
					cas = scas[1];
					// Mesice od 1
					String[] sdatum = datum.split("\\.");
					if (sdatum.length == 3) {
						int d = Integer.parseInt(sdatum[1]);
						d++;
						datum = sdatum[0] + "." + String.valueOf(d) + "."
						+ sdatum[2];
					}
				}
				return true;
			}

			return false;
		}

		String datum;
		String cas;
		private String radek;
	};

}
