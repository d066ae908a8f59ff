package com.example.wwjx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the launcher activity named by the manifest, then the screen it
 * opens, saved as target/start-N.png, twice (a first start and the next). Run it with
 * `mvn -q test -Dtest=Launch`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppHarness {

	@Test
	public void start() throws Exception {
		for (int n = 1; n <= 2; n++) {
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
			open(first, launcher);
			Intent next = nextStarted();
			Activity screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			shadowOf(Looper.getMainLooper()).idle();
			View view = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start-" + n + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("start " + n + ": " + screen.getClass().getName() + " (target/start-" + n + ".png)");
		}
	}
}
