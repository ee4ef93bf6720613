/*
 * Lets the user set up a text tool's message, font, color, brush effect, transparency and
 * appearance, with a live sample that follows each change. `init` builds a `TextTool`, calls its
 * `restoreState`, and seeds both the sample view and the widgets from its getters. From then on,
 * every listener writes the change into `tool` first and then pushes the same value to `preview`.
 * The color and brush-settings screens are opened for a result and merged back in
 * `onActivityResult`. OK calls `saveState` and returns every setting as intent extras, while
 * Cancel returns nothing.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import quaneno.apps.multimedia.draw_and_share.tools.AbstractBrushTool;
import quaneno.apps.multimedia.draw_and_share.tools.IDrawingTool;
import quaneno.apps.multimedia.draw_and_share.tools.TextTool;

public class TextActivity extends Activity {

    /**
     * Request codes that `onActivityResult` uses to tell which child screen is replying.
     */
    private static final int ACTIVITY_BRUSH_SETTINGS = 0, ACTIVITY_COLOR = 1;

    private SampleView preview;
    /**
     * `tool` holds the values that OK returns, and `preview` only mirrors them, so each handler
     * updates both.
     */
    private TextTool tool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before `setContentView`, or Android throws, so
        // these calls stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.text_activity);

        init();
    }

    /**
     * Wires every widget to `tool`. The appearance listener is registered before the matching
     * radio button is checked, so that initial check also fires it and writes the same appearance
     * back into `tool`.
     */
    private void init() {
        TextView fontNormal = (TextView) findViewById(R.id.TextViewNormal);
        fontNormal.setOnClickListener(fontListener);

        // Each font label other than Normal is drawn in the typeface it selects, loaded from the
        // asset path that `TextTool` names, and all of them share `fontListener`.
        TextView fontPlayRus = (TextView) findViewById(R.id.TextViewPlayRus);
        fontPlayRus.setOnClickListener(fontListener);
        fontPlayRus.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_PLAY_RUS));

        TextView fontCorrida = (TextView) findViewById(R.id.TextViewCorrida);
        fontCorrida.setOnClickListener(fontListener);
        fontCorrida.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_CORRIDA));

        TextView fontGothic = (TextView) findViewById(R.id.TextViewGothic);
        fontGothic.setOnClickListener(fontListener);
        fontGothic.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_GOTHIC));

        TextView fontCrystal = (TextView) findViewById(R.id.TextViewCrystal);
        fontCrystal.setOnClickListener(fontListener);
        fontCrystal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_CRYSTAL));

        TextView fontScript = (TextView) findViewById(R.id.TextViewScript);
        fontScript.setOnClickListener(fontListener);
        fontScript.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_SCRIPT));

        TextView fontAlgerius = (TextView) findViewById(R.id.TextViewAlger);
        fontAlgerius.setOnClickListener(fontListener);
        fontAlgerius.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_ALGERIUS));

        TextView fontChina = (TextView) findViewById(R.id.TextViewChina);
        fontChina.setOnClickListener(fontListener);
        fontChina.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_CHINA));

        TextView fontMilitary = (TextView) findViewById(R.id.TextViewMilitary);
        fontMilitary.setOnClickListener(fontListener);
        fontMilitary.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), TextTool.FONT_MILITARY));

        tool = new TextTool();
        // The preview and widgets below read `tool`'s getters, so the tool must be built and
        // restored before any of them.
        tool.restoreState(getApplicationContext());

        preview = (SampleView) findViewById(R.id.SampleView);
        // A null font name hands the preview a null typeface instead of trying to load an asset
        // with no path.
        preview.setParams(tool.getColor(), tool.getBrushEffect(), tool.getFont() != null ? Typeface.createFromAsset(getApplicationContext().getAssets(), tool.getFont()) : null);
        preview.setMessage(tool.getMessage());
        preview.refresh();

        ((RadioGroup) findViewById(R.id.RadioGroupAppearance)).setOnCheckedChangeListener(appearanceListener);
        // Each appearance checks its own button, the same mapping appearanceListener writes
        // back. Any other value leaves no button checked.
        switch (tool.getTextAppearance()){
            case TextTool.BOX_APPEARANCE:
                ((RadioButton) findViewById(R.id.RadioButtonTextBox)).setChecked(true);
                break;
            case TextTool.LINE_APPEARANCE:
                ((RadioButton) findViewById(R.id.RadioButtonTextLine)).setChecked(true);
                break;
            case TextTool.CURVE_APPEARANCE:
                ((RadioButton) findViewById(R.id.RadioButtonTextCurve)).setChecked(true);
                break;
        }

        // All four image buttons share one listener that branches on the view id.
        findViewById(R.id.ImageButtonCancel).setOnClickListener(buttonListener);
        findViewById(R.id.ImageButtonOk).setOnClickListener(buttonListener);
        findViewById(R.id.ImageButtonBrushSettings).setOnClickListener(buttonListener);
        findViewById(R.id.ImageButtonColor).setOnClickListener(buttonListener);

        EditText et = (EditText) findViewById(R.id.EditTextMessage);
        // The text is set before the watcher is attached, so filling in the stored message does
        // not trigger `setMessage` or a refresh.
        et.setText(tool.getMessage());
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so `tool` and the sample always hold the same current
                // string.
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
     * Each click starts with a blank intent. Only OK and brush settings use it as built, and the
     * color branch replaces it.
     */
    private OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.ImageButtonOk:
                    // Settings are saved before the result is returned, so the stored state and
                    // the returned extras come from the same values.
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
                    // Cancel attaches no extras and skips `saveState`, and `onActivityResult` in
                    // the caller can tell it from OK by the result code.
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.ImageButtonColor:
                    intent = new Intent().setClass(getApplicationContext(), ColorActivity.class);
                    // Only the full color is sent, and on return `onActivityResult` keeps just its
                    // RGB channels.
                    intent.putExtra("color", tool.getColor());
                    startActivityForResult(intent, ACTIVITY_COLOR);
                    break;
                case R.id.ImageButtonBrushSettings:
                    intent.setClass(getApplicationContext(), BrushSettingsActivity.class);
                    // Tells the brush settings screen which tool it serves.
                    intent.putExtra("toolID", IDrawingTool.TEXT_TOOL);
                    intent.putExtra("brushID", tool.getBrushEffect());
                    // Converts alpha 0–255 into a whole percent. For example, alpha 128 gives 100
                    // * 128 / 255 = 50.19, which is cast down to 50.
                    intent.putExtra("transparency", (int) (100 * Color.alpha(tool.getColor())/255.0));
                    startActivityForResult(intent, ACTIVITY_BRUSH_SETTINGS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the checked radio id to an appearance constant, and any other id leaves the tool's
     * appearance as it was.
     */
    private RadioGroup.OnCheckedChangeListener appearanceListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.RadioButtonTextBox:
                    tool.setTextAppearance(TextTool.BOX_APPEARANCE);
                    break;
                case R.id.RadioButtonTextLine:
                    tool.setTextAppearance(TextTool.LINE_APPEARANCE);
                    break;
                case R.id.RadioButtonTextCurve:
                    tool.setTextAppearance(TextTool.CURVE_APPEARANCE);
                    break;
            }
        }
    };

    /**
     * Stores the font chosen by the tapped label in `tool`. An unknown id skips the `setFont` call
     * but still refreshes the preview from the tool's current font.
     */
    private OnClickListener fontListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.TextViewNormal:
                    tool.setFont(TextTool.FONT_NORMAL);
                    break;
                case R.id.TextViewPlayRus:
                    tool.setFont(TextTool.FONT_PLAY_RUS);
                    break;
                case R.id.TextViewCorrida:
                    tool.setFont(TextTool.FONT_CORRIDA);
                    break;
                case R.id.TextViewGothic:
                    tool.setFont(TextTool.FONT_GOTHIC);
                    break;
                case R.id.TextViewCrystal:
                    tool.setFont(TextTool.FONT_CRYSTAL);
                    break;
                case R.id.TextViewScript:
                    tool.setFont(TextTool.FONT_SCRIPT);
                    break;
                case R.id.TextViewAlger:
                    tool.setFont(TextTool.FONT_ALGERIUS);
                    break;
                case R.id.TextViewChina:
                    tool.setFont(TextTool.FONT_CHINA);
                    break;
                case R.id.TextViewMilitary:
                    tool.setFont(TextTool.FONT_MILITARY);
                    break;
                default:
                    break;
            }
            // Uses the same null check as `init`, so a null font name gives the preview a null
            // typeface.
            preview.setFont(tool.getFont() != null ? Typeface.createFromAsset(getApplicationContext().getAssets(), tool.getFont()) : null);
            preview.refresh();
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens are ignored, and `tool` and `preview` stay as they
        // were.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case ACTIVITY_BRUSH_SETTINGS:
                // Missing extras fall back to 100 percent and the normal brush.
                int transparency = data.getIntExtra("transparency", 100);
                int brushID = data.getIntExtra("brushID", AbstractBrushTool.NORMAL_BRUSH);
                int color = tool.getColor();
                // Only the alpha is replaced and the RGB channels stay. For example, 50 percent
                // gives (int) (50 * 255.0 / 100) = 127.
                color = Color.argb((int) (transparency * 255.0 / 100), Color.red(color), Color.green(color), Color.blue(color));
                preview.setColor(color);
                preview.setEffect(brushID);
                preview.refresh();
                tool.setBrushEffect(brushID);
                tool.setColor(color);
                break;
            case ACTIVITY_COLOR:
                int newColor = data.getIntExtra("color", Color.BLUE);
                int tmpColor = tool.getColor();
                // The reverse of the brush case: the new RGB comes from the picker and the
                // existing alpha is kept, so a transparency set earlier is not lost. A missing
                // extra gives blue.
                tmpColor = Color.argb(Color.alpha(tmpColor), Color.red(newColor), Color.green(newColor), Color.blue(newColor));
                tool.setColor(tmpColor);
                preview.setColor(tmpColor);
                preview.refresh();
                break;
        }
    }
}
