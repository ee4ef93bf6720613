package quaneno.apps.multimedia.draw_and_share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.FileOutputStream;

import mediastore.MediaStoreStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (see README): launches DSMain under Robolectric with the external storage
 * mounted and the media store stand-in registered, and writes a picture of its window to
 * target/dsmain.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDSMain {

	@Test
	public void start() throws Exception {
		// Unlike DSMainTest's setup, the target SDK is not passed to Compatibility here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		DSMain activity = Robolectric.buildActivity(DSMain.class).setup().get();
		// The decor view is the whole window, tool bar included.
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and a missing target folder makes this
		// throw.
		try (FileOutputStream out = new FileOutputStream("target/dsmain.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("DSMain started; its window is in target/dsmain.png");
	}
}
