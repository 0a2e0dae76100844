/*
 * Launches the app's launcher activity under Robolectric and saves a picture of its first screen.
 * launch() finds the MAIN/LAUNCHER activity through the package manager, loads that class by name
 * and runs it through its lifecycle. start() then draws the resulting window into a bitmap and
 * writes it out as a PNG.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the host here, as a launcher would: the activity that the
 * manifest names MAIN/LAUNCHER. The screen is saved as target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static ActivityController<? extends Activity> launch() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
		// get(0) takes the first matching activity and throws IndexOutOfBoundsException if the
		// manifest declares none.
		ResolveInfo ri = c.getPackageManager().queryIntentActivities(main, 0).get(0);
		// Setting the component makes the intent explicit, so the activity receives the same
		// intent a launcher would send.
		main.setClassName(c, ri.activityInfo.name);
		// setup() drives create, start, resume and visible; asSubclass fails with
		// ClassCastException if the class is not an Activity.
		return Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), main).setup();
	}

	@Test
	public void start() throws Exception {
		Activity app = launch().get();
		View screen = app.getWindow().getDecorView();
		// The decor view has a size only because setup() laid it out; a zero width or height makes
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, so the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + app.getClass().getName() + ", screen saved as target/start.png");
	}
}
