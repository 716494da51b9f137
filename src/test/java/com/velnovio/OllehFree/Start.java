package com.velnovio.OllehFree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): opens MainActivity as a phone opens the app, waits for the first list from the
 * stub server, prints the title bar and the rows on screen, and saves a screenshot as target/start.png.
 * Not a test: run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListFragment list = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// objAdapter stays null until the first list arrives from the stub server, so the rows are
		// read only after it is set.
		Screen.waitUntil(() -> list.objAdapter != null);
		ListView rows = list.listView[0].getRefreshableView();

		System.out.println("title bar: " + Screen.title(activity)
				+ " / " + ((TextView) activity.findViewById(R.id.textNotice)).getText());
		for (String title : Screen.texts(rows, R.id.textTitle)) {
			System.out.println("row: " + title);
		}

		View screen = activity.getWindow().getDecorView();
		// The qualifiers give 360×640 dp at xhdpi (2×), so 720×1280 px; createBitmap throws on a
		// zero width or height.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and opening it fails if target/ does not
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
