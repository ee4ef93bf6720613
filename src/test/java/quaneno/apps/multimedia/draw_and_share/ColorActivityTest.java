/*
 * Tests the colour picker. Tapping a palette slot and then OK returns that colour and moves it to
 * the front of the saved Palette, shifting the others along. The colour passed in comes back
 * opaque. Cancel returns no intent and leaves the saved palette unchanged.
 */
package quaneno.apps.multimedia.draw_and_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

	private ColorActivity open(int color) {
		Intent intent = new Intent().putExtra("color", color);
		return Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
	}

	@Test
	public void aPaletteTapThenOkReturnsThatColourAndPutsItFirst() {
		ColorActivity activity = open(Color.BLACK);
		// The default palette holds green in its fourth slot.
		activity.findViewById(R.id.ImageViewColor4).performClick();
		activity.findViewById(R.id.ImageButtonOk).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Color.GREEN, shadowOf(activity).getResultIntent().getIntExtra("color", 0));
		Context context = RuntimeEnvironment.getApplication();
		Palette saved = new Palette(context);
		// Red, which is first when nothing has been chosen (see cancelReturnsNothing), is pushed
		// to the second slot.
		assertEquals(Color.GREEN, saved.getColor(0));
		assertEquals(Color.RED, saved.getColor(1));
		assertEquals(Color.YELLOW, saved.getColor(3));
		assertEquals(Color.BLACK, saved.getColor(7));
	}

	@Test
	public void theGivenColourComesBackOpaque() {
		ColorActivity activity = open(0x40123456);
		activity.findViewById(R.id.ImageButtonOk).performClick();
		// Alpha 0x40 becomes 0xff while the RGB 0x123456 is kept.
		assertEquals(0xff123456, shadowOf(activity).getResultIntent().getIntExtra("color", 0));
	}

	@Test
	public void cancelReturnsNothing() {
		ColorActivity activity = open(Color.BLUE);
		activity.findViewById(R.id.ImageViewColor2).performClick();
		activity.findViewById(R.id.ImageButtonCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
		// Tapping slot 2 before Cancel does not reorder the palette: red stays first.
		assertEquals(Color.RED, new Palette(RuntimeEnvironment.getApplication()).getColor(0));
	}
}
