/*
 * Robolectric tests of the brush-settings screen, opened with the same extras DSMain sends. They
 * check the effect, width and transparency returned on OK, which controls are hidden for the text
 * and shape tool IDs, and that Cancel returns RESULT_CANCELED.
 */
package quaneno.apps.multimedia.draw_and_share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.IDrawingTool;

@RunWith(RobolectricTestRunner.class)
public class BrushSettingsActivityTest {

	/**
	 * Every test opens the screen with spray brush 1, width 20 and transparency 50; only the tool
	 * ID changes.
	 */
	private BrushSettingsActivity open(int toolID) {
		Intent intent = new Intent().putExtra("toolID", toolID)
				.putExtra("brushID", AbstractBrushTool.SPRAY_BRUSH1)
				.putExtra("strokeWidth", 20).putExtra("transparency", 50);
		return Robolectric.buildActivity(BrushSettingsActivity.class, intent).setup().get();
	}

	@Test
	public void okReturnsTheChosenEffectWidthAndTransparency() {
		BrushSettingsActivity activity = open(IDrawingTool.BRUSH_TOOL);
		SeekBar width = activity.findViewById(R.id.SeekBarStrokeWidth);
		// The bar shows the width it was given: a touch that moves it one step gives one more.
		assertEquals(19, width.getProgress());
		width.setProgress(width.getProgress() + 1);
		((SeekBar) activity.findViewById(R.id.SeekBarTransparency)).setProgress(30);
		// Picking blur 10 replaces the spray effect the screen opened with.
		activity.findViewById(R.id.ImageViewBrushBlur10).performClick();
		activity.findViewById(R.id.ImageButtonOk).performClick();

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(AbstractBrushTool.BLUR_BRUSH10, result.getIntExtra("brushID", -1));
		// Width 20 showed as progress 19, and progress 20 comes back as 21, so the bar holds the
		// width minus one.
		assertEquals(21, result.getIntExtra("strokeWidth", -1));
		assertEquals(30, result.getIntExtra("transparency", -1));
	}

	@Test
	public void textHidesWidthAndSprayWhileShapeHidesOnlySpray() {
		// The text tool hides the width bar, its label and Brush3; the shape tool keeps the width
		// bar but hides Brush1, which the eraser still shows.
		BrushSettingsActivity text = open(IDrawingTool.TEXT_TOOL);
		assertEquals(View.GONE, text.findViewById(R.id.SeekBarStrokeWidth).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.LinearLayoutStrokeWidthText).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.ImageViewBrush3).getVisibility());

		BrushSettingsActivity shape = open(IDrawingTool.SHAPE_TOOL);
		assertEquals(View.VISIBLE, shape.findViewById(R.id.SeekBarStrokeWidth).getVisibility());
		assertEquals(View.GONE, shape.findViewById(R.id.ImageViewBrush1).getVisibility());
		assertEquals(View.VISIBLE, open(IDrawingTool.ERASER_TOOL).findViewById(R.id.ImageViewBrush1).getVisibility());
	}

	@Test
	public void cancelReturnsCanceled() {
		BrushSettingsActivity activity = open(IDrawingTool.BRUSH_TOOL);
		activity.findViewById(R.id.ImageButtonCancel).performClick();
		// Only the result code is checked here.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
