/*
 * Lets the user type a message and pick its font, colour, transparency, brush effect and layout,
 * shows each change in a live preview, and returns the choices to the caller. A TextTool holds the
 * current settings. init creates it and restores its stored state. The font, appearance and text
 * listeners change it, and so do the results from the brush-settings and colour screens. Each
 * change is also passed to the SampleView preview, followed by refresh(). OK saves the tool and
 * returns message, color, brushID, font and appearance extras; Cancel returns RESULT_CANCELED with
 * no data.
 */
package com.quaneno.draw_and_share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaneno.draw_and_share.tools.AbstractBrushTool;
import com.quaneno.draw_and_share.tools.IDrawingTool;
import com.quaneno.draw_and_share.tools.TextTool;

import quaneno.apps.multimedia.draw_and_share.R;

public class TextActivity extends Activity {

	/**
	 * Live sample of the text; every setter call on it is followed by refresh() so the change
	 * becomes visible.
	 */
	private SampleView preview;
	/**
	 * Holds every setting this screen edits; init creates and restores it before any view reads
	 * from it.
	 */
	private TextTool tool;

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell which
	 * child screen answered.
	 */
	private static final int ACTIVITY_BRUSH_SETTINGS = 0;
	private static final int ACTIVITY_COLOR = 1;
	
	/**
	 * Each case either finishes this screen with a result or starts a child screen, whose answer
	 * arrives in onActivityResult.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.ImageButtonOk:
					// State is saved only on this path; Cancel finishes without calling saveState.
					tool.saveState(getApplicationContext());
					intent.putExtra("message", tool.getMessage());
					intent.putExtra("color", tool.getColor());
					intent.putExtra("brushID", tool.getBrushEffect());
					intent.putExtra("font", tool.getFont());
					intent.putExtra("appearance", tool.getTextAppearance());
					setResult(RESULT_OK, intent);
					finish();
					break;
				case R.id.ImageButtonCancel:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.ImageButtonColor:
					intent.setClass(getApplicationContext(), BrushSettingsActivity.class);
					// Opens the shared brush settings screen with the text tool's id.
					intent.putExtra("toolID", IDrawingTool.TEXT_TOOL);
					intent.putExtra("brushID", tool.getBrushEffect());
					// Turns the 0–255 alpha into a truncated 0–100 percentage: alpha 128 gives
					// 128*100/255.0 = 50.19, sent as 50.
					int transp = (int) (Color.alpha(tool.getColor()) * 100 / 255.0);
					intent.putExtra("transparency", transp);
					startActivityForResult(intent, ACTIVITY_BRUSH_SETTINGS);
					break;
				case R.id.ImageButtonDropper:
					// Only the current colour is sent; the RGB of the reply is merged with the
					// kept alpha in onActivityResult.
					intent = new Intent().setClass(getApplicationContext(), ColorActivity.class);
					intent.putExtra("color", tool.getColor());
					startActivityForResult(intent, ACTIVITY_COLOR);
					break;
			}
		}
	};
	
	/**
	 * Maps the checked radio id onto an appearance constant; any id not listed, including -1 when
	 * the group is cleared, leaves the appearance unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener appearanceListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) { 
				case R.id.RadioGroupAppearance:
					tool.setTextAppearance(TextTool.BOX_APPEARANCE);
					break;
				case R.id.RadioButtonTextBox:
					tool.setTextAppearance(TextTool.LINE_APPEARANCE);
					break;
				case R.id.RadioButtonTextLine:
					tool.setTextAppearance(TextTool.CURVE_APPEARANCE);
					break;
			}
		}
	};
	
	/**
	 * Maps the clicked view's id to a font constant, then rebuilds the preview typeface from that
	 * font.
	 */
	private View.OnClickListener fontListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.EditTextMessage:
					tool.setFont(TextTool.FONT_NORMAL);
					break;
				case R.id.TextViewNormal:
					tool.setFont(TextTool.FONT_PLAY_RUS);
					break;
				case R.id.TextViewPlayRus:
					tool.setFont(TextTool.FONT_CORRIDA);
					break;
				case R.id.TextViewCorrida:
					tool.setFont(TextTool.FONT_GOTHIC);
					break;
				case R.id.TextViewGothic:
					tool.setFont(TextTool.FONT_CRYSTAL);
					break;
				case R.id.TextViewCrystal:
					tool.setFont(TextTool.FONT_SCRIPT);
					break;
				case R.id.TextViewScript:
					tool.setFont(TextTool.FONT_ALGERIUS);
					break;
				case R.id.TextViewAlger:
					tool.setFont(TextTool.FONT_CHINA);
					break;
				case R.id.TextViewChina:
					tool.setFont(TextTool.FONT_MILITARY);
					break;
			}
			
			// A null font path gives the preview a null typeface; otherwise the font file is
			// loaded from the app's assets again on every click.
			preview.setFont(tool.getFont() != null ? Typeface.createFromAsset(getApplicationContext().getAssets(), tool.getFont()) : null);
			preview.refresh();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.text_activity);
		init();
	}

	private void init() {
		// This view gets the listener but keeps its default typeface; clicking it selects
		// FONT_NORMAL.
		TextView fontNormal = (TextView) findViewById(R.id.EditTextMessage);
		fontNormal.setOnClickListener(fontListener);
		
		TextView fontPlayRus = (TextView) findViewById(R.id.TextViewNormal);
		fontPlayRus.setOnClickListener(fontListener);
		// Each label is drawn in the typeface that clicking it selects, loaded from assets using
		// the same constant the listener passes to the tool.
		fontPlayRus.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_PLAY_RUS));
		
		TextView fontCorrida = (TextView) findViewById(R.id.TextViewPlayRus);
		fontCorrida.setOnClickListener(fontListener);
		fontCorrida.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_CORRIDA));
		
		TextView fontGothic = (TextView) findViewById(R.id.TextViewCorrida);
		fontGothic.setOnClickListener(fontListener);
		fontGothic.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_GOTHIC));
		
		TextView fontCrystal = (TextView) findViewById(R.id.TextViewGothic);
		fontCrystal.setOnClickListener(fontListener);
		fontCrystal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_CRYSTAL));
		
		TextView fontScript = (TextView) findViewById(R.id.TextViewCrystal);
		fontScript.setOnClickListener(fontListener);
		fontScript.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_SCRIPT));
		
		TextView fontAlgerius = (TextView) findViewById(R.id.TextViewScript);
		fontAlgerius.setOnClickListener(fontListener);
		fontAlgerius.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_ALGERIUS));
		
		TextView fontChina = (TextView) findViewById(R.id.TextViewAlger);
		fontChina.setOnClickListener(fontListener);
		fontChina.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_CHINA));
		
		TextView fontMilitary = (TextView) findViewById(R.id.TextViewChina);
		fontMilitary.setOnClickListener(fontListener);
		fontMilitary.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_MILITARY));
		
		tool = new TextTool();
		// Saved settings must be restored before the preview, radio buttons and text field read
		// them below.
		tool.restoreState(getApplicationContext());
		
		preview = (SampleView) findViewById(R.id.ImageViewShapeTipDialog);
		// Uses the same null handling as the font listener: with no font path, the typeface is
		// null.
		preview.setParams(tool.getColor(), tool.getBrushEffect(), tool.getFont() != null ? Typeface.createFromAsset(getApplicationContext().getAssets(), tool.getFont()) : null);
		preview.setMessage(tool.getMessage());
		preview.refresh();
		
		((RadioGroup) findViewById(R.id.TextViewMilitary)).setOnCheckedChangeListener(appearanceListener);
		
		// Any other appearance leaves every radio button unchecked.
		switch (tool.getTextAppearance()) {
			// The listener is registered first, so if the button sits in that group, checking it
			// here calls appearanceListener, which sets the same appearance on the tool again.
			case TextTool.BOX_APPEARANCE:
				((RadioButton) findViewById(R.id.RadioGroupAppearance)).setChecked(true);
				break;
			case TextTool.LINE_APPEARANCE:
				((RadioButton) findViewById(R.id.RadioButtonTextBox)).setChecked(true);
				break;
			case TextTool.CURVE_APPEARANCE:
				((RadioButton) findViewById(R.id.RadioButtonTextLine)).setChecked(true);
				break;
		}
		
		findViewById(R.id.ImageButtonCancel).setOnClickListener(buttonListener);
		findViewById(R.id.ImageButtonOk).setOnClickListener(buttonListener);
		findViewById(R.id.ImageButtonColor).setOnClickListener(buttonListener);
		findViewById(R.id.ImageButtonDropper).setOnClickListener(buttonListener);
		
		// The field is filled before the watcher is added, so this initial setText does not echo
		// back into the tool or the preview.
		EditText et = (EditText) findViewById(R.id.SampleView);
		et.setText(tool.getMessage());
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit updates both the tool and the preview; the tool's message is read
				// back only when OK is pressed.
				tool.setMessage(s.toString());
				preview.setMessage(s.toString());
				preview.refresh();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Any result other than RESULT_OK, such as a back press in the child screen, leaves the tool
	 * and the preview unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ACTIVITY_COLOR: {
					// Blue is used only if the reply has no color extra.
					int color = data.getIntExtra("color", Color.BLUE);
					int tmpColor = tool.getColor();
					// keep the current transparency, take only the picked RGB
					tmpColor = Color.argb(Color.alpha(tmpColor), Color.red(color), Color.green(color), Color.blue(color));
					tool.setColor(tmpColor);
					preview.setColor(tmpColor);
					preview.refresh();
					break;
				}
				case ACTIVITY_BRUSH_SETTINGS: {
					// Missing extras default to 100 percent (opaque) and the normal brush.
					int transp = data.getIntExtra("transparency", 100);
					int brushID = data.getIntExtra("brushID", AbstractBrushTool.NORMAL_BRUSH);
					int color = tool.getColor();
					// Converts the percentage back to an alpha value, truncating: 50 gives 127.5,
					// stored as 127, so a round trip that starts at alpha 128 ends at 127.
					transp = (int) (transp * 255.0 / 100.0);
					color = Color.argb(transp, Color.red(color), Color.green(color), Color.blue(color));
					preview.setColor(color);
					preview.setEffect(brushID);
					preview.refresh();
					// The preview and the tool get the same effect and colour; only the alpha is
					// replaced, and the RGB is kept.
					tool.setBrushEffect(brushID);
					tool.setColor(color);
					break;
				}
			}
		}
	}

}
