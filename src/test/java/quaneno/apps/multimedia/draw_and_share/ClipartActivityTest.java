/*
 * Tests the clipart picker: the grid has one cell per entry of ClipartActivity.thumbIDs, tapping a
 * cell finishes with RESULT_OK and that cell's index as "selectedClipart", and Cancel finishes
 * with RESULT_CANCELED.
 */
package quaneno.apps.multimedia.draw_and_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipartActivityTest {

	@Test
	public void aTappedCellReturnsItsIndex() {
		ClipartActivity activity = Robolectric.buildActivity(ClipartActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.GridView);
		assertEquals(ClipartActivity.thumbIDs.length, grid.getAdapter().getCount());

		// Cell 5 is built straight from the adapter rather than from a laid-out grid, and clicking
		// that view alone sets the result.
		ImageView cell = (ImageView) grid.getAdapter().getView(5, null, grid);
		assertNotNull(cell.getDrawable());
		cell.performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("selectedClipart", -1));
	}

	@Test
	public void cancelReturnsNothing() {
		ClipartActivity activity = Robolectric.buildActivity(ClipartActivity.class).setup().get();
		activity.findViewById(R.id.ImageButtonCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
