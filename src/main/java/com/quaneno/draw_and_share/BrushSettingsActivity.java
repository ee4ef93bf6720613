/*
 * Lets the user pick a brush effect, stroke width and transparency, and returns them to the caller
 * as the extras "brushID", "strokeWidth" and "transparency". The incoming brush constant is first
 * turned into the id of its image view. That id is tracked in currentView while the user taps, and
 * on OK it is turned back into the brush constant. Two seek bars update the width and transparency
 * fields as they move. The incoming "toolID" decides which controls stay visible, and Cancel
 * returns a result with no extras.
 */
package com.quaneno.draw_and_share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.quaneno.draw_and_share.tools.AbstractBrushTool;
import com.quaneno.draw_and_share.tools.IDrawingTool;

import quaneno.apps.multimedia.draw_and_share.R;

public class BrushSettingsActivity extends Activity {
	/**
	 * Every brush image view shares this listener, so the tapped view's id becomes the new
	 * selection and the red highlight moves to it.
	 */
	private OnClickListener brushViewsListener = new OnClickListener() {
		public void onClick(View v) {
			changeCurrentView(v.getId());
		}
	};
	
	/**
	 * Serves both the OK and Cancel buttons, which are told apart by view id.
	 */
	private OnClickListener okCancelClickListener = new OnClickListener() {
		public void onClick(View v) {
			Intent result = new Intent();
			switch (v.getId()) {
			case R.id.ImageButtonOk: {
				// map the selected view id back to the brush index
				switch (currentView) {
				case R.id.ImageViewBrush1: {
					currentView = AbstractBrushTool.SPRAY_BRUSH1;
					break;
				}
				case R.id.ImageViewBrush2: {
					currentView = AbstractBrushTool.SPRAY_BRUSH2;
					break;
				}
				case R.id.ImageViewBrush3: {
					currentView = AbstractBrushTool.SPRAY_BRUSH3;
					break;
				}
				case R.id.ImageViewBrushNoEffects: {
					currentView = AbstractBrushTool.NORMAL_BRUSH;
					break;
				}
				case R.id.ImageViewBrushEmboss5: {
					currentView = AbstractBrushTool.EMBOSS_BRUSH5;
					break;
				}
				case R.id.ImageViewBrushEmboss10: {
					currentView = AbstractBrushTool.EMBOSS_BRUSH10;
					break;
				}
				case R.id.ImageViewBrushBlur2: {
					currentView = AbstractBrushTool.BLUR_BRUSH2;
					break;
				}
				case R.id.ImageViewBrushBlur5: {
					currentView = AbstractBrushTool.BLUR_BRUSH5;
					break;
				}
				case R.id.ImageViewBrushBlur10: {
					currentView = AbstractBrushTool.BLUR_BRUSH10;
					break;
				}
				}
				// From the switch above on, currentView holds a brush constant rather than a view
				// id. finish() follows, so the view id is not needed again.
				result.putExtra("brushID", currentView);
				result.putExtra("strokeWidth", strokeWidth);
				result.putExtra("transparency", transparency);
				setResult(Activity.RESULT_OK, result);
				finish();
				break;
			}
			case R.id.ImageButtonCancel: {
				// Cancel attaches an Intent with no extras, so the caller receives none of the
				// settings.
				setResult(Activity.RESULT_CANCELED, result);
				finish();
				break;
			}
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.brush_settings);

		Intent intent = getIntent();
		// Both fields start as the brush constant. For the nine known constants, the switch below
		// turns currentView into a view id, and changeCurrentView then overwrites lastView with
		// it.
		currentView = lastView = intent.getIntExtra("brushID", AbstractBrushTool.NORMAL_BRUSH);
		// map the brush index to its view id
		switch (currentView) {
		case AbstractBrushTool.NORMAL_BRUSH: {
			currentView = R.id.ImageViewBrushNoEffects;
			break;
		}
		case AbstractBrushTool.EMBOSS_BRUSH5: {
			currentView = R.id.ImageViewBrushEmboss5;
			break;
		}
		case AbstractBrushTool.EMBOSS_BRUSH10: {
			currentView = R.id.ImageViewBrushEmboss10;
			break;
		}
		case AbstractBrushTool.BLUR_BRUSH2: {
			currentView = R.id.ImageViewBrushBlur2;
			break;
		}
		case AbstractBrushTool.BLUR_BRUSH5: {
			currentView = R.id.ImageViewBrushBlur5;
			break;
		}
		case AbstractBrushTool.BLUR_BRUSH10: {
			currentView = R.id.ImageViewBrushBlur10;
			break;
		}
		case AbstractBrushTool.SPRAY_BRUSH1: {
			currentView = R.id.ImageViewBrush1;
			break;
		}
		case AbstractBrushTool.SPRAY_BRUSH2: {
			currentView = R.id.ImageViewBrush2;
			break;
		}
		case AbstractBrushTool.SPRAY_BRUSH3: {
			currentView = R.id.ImageViewBrush3;
			break;
		}
		}
		// Defaults apply when the caller omits the extra: width 12, transparency 100, the normal
		// brush.
		strokeWidth = intent.getIntExtra("strokeWidth", 12);
		transparency = intent.getIntExtra("transparency", 100);
		// Called with the id currentView already holds, so lastView equals currentView. The view
		// is painted black and then red, which gives the initial highlight.
		changeCurrentView(currentView);
		findViewById(R.id.ImageViewBrushNoEffects).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrushEmboss5).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrushEmboss10).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrushBlur10).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrushBlur5).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrushBlur2).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrush1).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrush2).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageViewBrush3).setOnClickListener(brushViewsListener);
		findViewById(R.id.ImageButtonOk).setOnClickListener(okCancelClickListener);
		findViewById(R.id.ImageButtonCancel).setOnClickListener(okCancelClickListener);
		tvStrokeWidth = (TextView) findViewById(R.id.strokeWidthValue);
		// The labels are filled directly because the seek bar listener is attached only after
		// setProgress below, so that first setProgress does not reach it.
		tvStrokeWidth.setText("" + strokeWidth);
		tvTransparency = (TextView) findViewById(R.id.transparencyValue);
		tvTransparency.setText("" + transparency);
		SeekBar strokeWidthBar = (SeekBar) findViewById(R.id.SeekBarStrokeWidth); 
		// the bar's progress is the stroke width minus one
		strokeWidthBar.setProgress(strokeWidth - 1);
		strokeWidthBar.setOnSeekBarChangeListener(seekBarsListener);
		SeekBar transparencyBar = (SeekBar) findViewById(R.id.SeekBarTransparency); 
		// Transparency maps one to one onto the bar's progress, with no offset.
		transparencyBar.setProgress(transparency);
		transparencyBar.setOnSeekBarChangeListener(seekBarsListener);
		// The shape and text tools hide the three plain brushes; text also hides the stroke width
		// controls. Any other tool, including the default brush, shows everything.
		switch (intent.getIntExtra("toolID", IDrawingTool.BRUSH_TOOL)) {
		case IDrawingTool.SHAPE_TOOL: {
			findViewById(R.id.ImageViewBrush1).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush2).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush3).setVisibility(View.GONE);
			break;
		}
		case IDrawingTool.TEXT_TOOL: {
			findViewById(R.id.ImageViewBrush1).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush2).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush3).setVisibility(View.GONE);
			strokeWidthBar.setVisibility(View.GONE);
			findViewById(R.id.LinearLayoutStrokeWidthText).setVisibility(View.GONE);
			break;
		}
		}
	}

	private OnSeekBarChangeListener seekBarsListener = new OnSeekBarChangeListener() {
		// The bar's id picks which field and label to update. On the width bar, progress 0 gives a
		// width of 1, so the width never drops below 1.
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			switch(seekBar.getId()) {
			case R.id.SeekBarStrokeWidth: {
				strokeWidth = progress+1;
				tvStrokeWidth.setText(""+strokeWidth);
				break;
			}
			case R.id.SeekBarTransparency: {
				transparency = progress;
				tvTransparency.setText(""+transparency);
				break;
			}
			}
		}
		// Only the progress value matters; touch start and stop need no handling.
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Moves the highlight: the previous selection goes back to black and the new one turns red.
	 * viewID must be a view in this layout, because findViewById's result is used without a check.
	 */
	private void changeCurrentView(int viewID) {
		lastView = currentView;
		currentView = viewID;
		findViewById(lastView).setBackgroundColor(Color.BLACK);
		findViewById(currentView).setBackgroundColor(Color.RED);
	}

	/**
	 * Id of the selected brush image view while the screen is open; it holds the brush constant
	 * once OK is pressed.
	 */
	private int currentView;
	/**
	 * Previously selected view, kept only so its highlight can be cleared.
	 */
	private int lastView;
	private int strokeWidth;
	private int transparency;
	private TextView tvStrokeWidth;
	private TextView tvTransparency;
}
