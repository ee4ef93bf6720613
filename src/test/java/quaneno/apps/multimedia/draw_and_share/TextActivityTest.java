/*
 * Checks that TextActivity sends the message, font and appearance back on OK and saves them,
 * restoring them into a new TextTool, and that cancel saves nothing. The brush settings and colour
 * screens are driven through ShadowActivity: each click's request is read, and a result is given
 * back before OK is pressed.
 */
package quaneno.apps.multimedia.draw_and_share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.TextTool;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

	@Test
	public void messageFontAndAppearanceComeBackOnOkAndAreSaved() {
		TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.EditTextMessage)).setText("Hello");
		activity.findViewById(R.id.TextViewGothic).performClick();
		activity.findViewById(R.id.RadioButtonTextCurve).performClick();
		// OK must come after the choices, as it builds the result and saves the tool's state.
		activity.findViewById(R.id.ImageButtonOk).performClick();

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Hello", result.getStringExtra("message"));
		assertEquals(TextTool.FONT_GOTHIC, result.getStringExtra("font"));
		assertEquals(TextTool.CURVE_APPEARANCE, result.getIntExtra("appearance", -1));

		TextTool saved = new TextTool();
		// A new TextTool restored from the application context shows what OK saved.
		saved.restoreState(RuntimeEnvironment.getApplication());
		assertEquals("Hello", saved.getMessage());
		assertEquals(TextTool.FONT_GOTHIC, saved.getFont());
		assertEquals(TextTool.CURVE_APPEARANCE, saved.getTextAppearance());
	}

	@Test
	public void brushSettingsChangeAlphaAndEffectWhileColourKeepsAlpha() {
		TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.ImageButtonBrushSettings).performClick();
		Intent request = shadow.getNextStartedActivityForResult().intent;
		// The request carries tool id 8 and full transparency, 100.
		assertEquals(8, request.getIntExtra("toolID", -1));
		assertEquals(100, request.getIntExtra("transparency", -1));
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("transparency", 50).putExtra("brushID", AbstractBrushTool.BLUR_BRUSH2));

		activity.findViewById(R.id.ImageButtonColor).performClick();
		request = shadow.getNextStartedActivityForResult().intent;
		// The colour is chosen after the transparency; OK must still keep the alpha set by the
		// brush settings.
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("color", Color.RED));

		activity.findViewById(R.id.ImageButtonOk).performClick();
		Intent result = shadow.getResultIntent();
		// Transparency 50 of 100 gives alpha 127 of 255 on the chosen red.
		assertEquals(Color.argb(127, 255, 0, 0), result.getIntExtra("color", 0));
		assertEquals(AbstractBrushTool.BLUR_BRUSH2, result.getIntExtra("brushID", -1));
	}

	@Test
	public void cancelSavesNothing() {
		TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.EditTextMessage)).setText("Lost");
		activity.findViewById(R.id.ImageButtonCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		TextTool saved = new TextTool();
		saved.restoreState(RuntimeEnvironment.getApplication());
		// Restoring gives "Preview", not "Lost", so cancel saved nothing.
		assertEquals("Preview", saved.getMessage());
	}
}
