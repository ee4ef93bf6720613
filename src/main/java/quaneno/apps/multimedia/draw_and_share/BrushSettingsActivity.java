/*
 * Screen for choosing a brush effect, stroke width and transparency. It reads the extras
 * "brushID", "strokeWidth", "transparency" and "toolID". onCreate turns the incoming effect id
 * into the ID of the matching image view and highlights it. It then wires the nine effect views,
 * the two seek bars and the OK/Cancel buttons. currentView holds a view ID while the screen is
 * open and is mapped back to an effect id only when OK is pressed, then returned with width and
 * transparency. For text and shape tools the spray options are hidden; for text the width controls
 * are hidden too.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaneno.draw_and_share.tools.AbstractBrushTool;
import com.quaneno.draw_and_share.tools.IDrawingTool;

/**
 * Activity to choose brush effect from few standard and adjust width and
 * transparency of brush.
 */
public class BrushSettingsActivity extends Activity {
	/**
	 * currentView briefly holds the raw effect id from the intent and a view ID from the switch
	 * onward. lastView is the previously highlighted view.
	 */
	private int currentView, lastView;
	private TextView tvStrokeWidth, tvTransparency;
	private int strokeWidth, transparency;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.brush_settings);
		
		Intent intent = getIntent();
		// lastView starts as an effect id, but changeCurrentView overwrites it before it is used
		// as a view ID.
		lastView = currentView = intent.getIntExtra("brushID",
				AbstractBrushTool.NORMAL_BRUSH);
	
		// Converts the effect id to the view that shows it; for example SPRAY_BRUSH2 (7) becomes
		// ImageViewBrush2.
		switch(currentView) {
		case AbstractBrushTool.NORMAL_BRUSH:
			currentView = R.id.ImageViewBrushNoEffects;
			break;
		case AbstractBrushTool.EMBOSS_BRUSH5:
			currentView = R.id.ImageViewBrushEmboss5;
			break;
		case AbstractBrushTool.EMBOSS_BRUSH10:
			currentView = R.id.ImageViewBrushEmboss10;
			break;
		case AbstractBrushTool.BLUR_BRUSH2:
			currentView = R.id.ImageViewBrushBlur2;
			break;
		case AbstractBrushTool.BLUR_BRUSH5:
			currentView = R.id.ImageViewBrushBlur5;
			break;
		case AbstractBrushTool.BLUR_BRUSH10:
			currentView = R.id.ImageViewBrushBlur10;
			break;
		case AbstractBrushTool.SPRAY_BRUSH1:
			currentView = R.id.ImageViewBrush1;
			break;
		case AbstractBrushTool.SPRAY_BRUSH2:
			currentView = R.id.ImageViewBrush2;
			break;
		case AbstractBrushTool.SPRAY_BRUSH3:
			currentView = R.id.ImageViewBrush3;
			break;
		}
		
		// These defaults apply when the caller omits the extras; 12 matches the brush tools'
		// default width.
		strokeWidth = intent.getIntExtra("strokeWidth", 12);
		transparency = intent.getIntExtra("transparency", 100);
		
		// Here lastView becomes the same view as currentView, so that view is painted black and
		// then red, leaving only the selection highlighted.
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
		tvStrokeWidth.setText("" + strokeWidth);
		
		tvTransparency = (TextView) findViewById(R.id.transparencyValue);
		tvTransparency.setText("" + transparency);
		
		SeekBar strokeWidthBar = (SeekBar) findViewById(R.id.SeekBarStrokeWidth);
		// The listener reads width as progress plus one, so the bar starts at width minus one.
		strokeWidthBar.setProgress(strokeWidth - 1);
		strokeWidthBar.setOnSeekBarChangeListener(seekBarsListener);
		
		SeekBar transparencySeekBar = (SeekBar) findViewById(R.id.SeekBarTransparency);
		// Both initial setProgress calls happen before the listeners are attached, so they do not
		// trigger onProgressChanged.
		transparencySeekBar.setProgress(transparency);
		transparencySeekBar.setOnSeekBarChangeListener(seekBarsListener);
		
		// Decides which options are hidden. The brush tool, and any ID other than text or shape,
		// sees every option.
		int toolID = intent.getIntExtra("toolID", IDrawingTool.BRUSH_TOOL);
		
		switch(toolID) {
		case IDrawingTool.TEXT_TOOL:
			findViewById(R.id.ImageViewBrush1).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush2).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush3).setVisibility(View.GONE);
			
			strokeWidthBar.setVisibility(View.GONE);
			findViewById(R.id.LinearLayoutStrokeWidthText).setVisibility(View.GONE);

			break;
		// Shapes keep the width bar but lose the three spray effects, which need a pattern bitmap.
		case IDrawingTool.SHAPE_TOOL:
			findViewById(R.id.ImageViewBrush1).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush2).setVisibility(View.GONE);
			findViewById(R.id.ImageViewBrush3).setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Only moves the highlight; nothing is returned until OK is pressed.
	 */
	private View.OnClickListener brushViewsListener = new View.OnClickListener() {
		public void onClick(View v) {
			changeCurrentView(v.getId());
		}
	};
	
	private View.OnClickListener okCancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent result = new Intent();
			
			switch (v.getId()) {
				case R.id.ImageButtonOk:
					// Maps the selected view ID back to its effect id in AbstractBrushTool.
					switch(currentView) {
					case R.id.ImageViewBrushNoEffects:
						currentView = AbstractBrushTool.NORMAL_BRUSH;
						break;
					case R.id.ImageViewBrushEmboss5:
						currentView = AbstractBrushTool.EMBOSS_BRUSH5;
						break;
					case R.id.ImageViewBrushEmboss10:
						currentView = AbstractBrushTool.EMBOSS_BRUSH10;
						break;
					case R.id.ImageViewBrushBlur10:
						currentView = AbstractBrushTool.BLUR_BRUSH10;
						break;
					case R.id.ImageViewBrushBlur5:
						currentView = AbstractBrushTool.BLUR_BRUSH5;
						break;
					case R.id.ImageViewBrushBlur2:
						currentView = AbstractBrushTool.BLUR_BRUSH2;
						break;
					case R.id.ImageViewBrush1:
						currentView = AbstractBrushTool.SPRAY_BRUSH1;
						break;
					case R.id.ImageViewBrush2:
						currentView = AbstractBrushTool.SPRAY_BRUSH2;
						break;
					case R.id.ImageViewBrush3:
						currentView = AbstractBrushTool.SPRAY_BRUSH3;
						break;
					}
					// By this point currentView holds the effect id; for example
					// ImageViewBrushBlur5 becomes BLUR_BRUSH5 (4).
					result.putExtra("brushID", currentView);
					result.putExtra("strokeWidth", strokeWidth);
					result.putExtra("transparency", transparency);
					setResult(RESULT_OK, result);
					finish();
					break;
					
				case R.id.ImageButtonCancel:
					// Returns an empty intent with RESULT_CANCELED, so none of the edited values
					// go back.
					setResult(RESULT_CANCELED, result);
					finish();
					break;
			}
		}
	};
	
	/**
	 * One listener serves both bars, which it tells apart by view ID.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarsListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// do nothing
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// do nothing
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.SeekBarStrokeWidth:
				// The offset keeps the width at least 1: progress 0 gives 1, and progress 11 gives
				// 12.
				strokeWidth = progress + 1;
				tvStrokeWidth.setText("" + strokeWidth);
				break;

			case R.id.SeekBarTransparency:
				// Stored as is; its range is the bar's maximum set in the layout.
				transparency = progress;
				tvTransparency.setText("" + transparency);
				break;
			}
		}
	};
	
	/**
	 * Paints the previous selection black and the new one red. Passing the current ID again leaves
	 * that view red.
	 */
	private void changeCurrentView(int newView) {
		lastView = currentView;
		currentView = newView;
		
		findViewById(lastView).setBackgroundColor(Color.BLACK);
		findViewById(currentView).setBackgroundColor(Color.RED);
	}
}
