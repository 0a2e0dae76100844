/*
 * Shows the about screen without a title bar and sets the version field to "Verze " plus the
 * installed package's version name. If the package lookup fails, the field keeps its layout text.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * About screen: the about text, the web address and the installed version name.
 */
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		TextView version = (TextView) findViewById(R.id.version);
		try {
			version.setText("Verze " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
