/*
 * Lets the user pick an opaque color with a saturation/value square and a hue strip, or take one
 * from eight saved palette swatches. The result is returned as the "color" extra. Dragging the hue
 * strip calls the square's setHue, which recomputes the color under the square's marker and
 * reports it. The activity's listener then stores that color and paints the preview with it. On OK
 * the color is put into the palette and saved before the activity finishes.
 */
package com.quaneno.draw_and_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import quaneno.apps.multimedia.draw_and_share.R;

public class ColorActivity extends Activity {
	/**
	 * Copies the tapped swatch's palette slot, 0 to 7 in layout order, into color and the preview.
	 * The picker markers are left where they were.
	 */
	private OnClickListener paletteClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.ImageViewColor1: {
				color = palette.getColor(0);
				break;
			}
			case R.id.ImageViewColor2: {
				color = palette.getColor(1);
				break;
			}
			case R.id.ImageViewColor3: {
				color = palette.getColor(2);
				break;
			}
			case R.id.ImageViewColor4: {
				color = palette.getColor(3);
				break;
			}
			case R.id.ImageViewColor5: {
				color = palette.getColor(4);
				break;
			}
			case R.id.ImageViewColor6: {
				color = palette.getColor(5);
				break;
			}
			case R.id.ImageViewColor7: {
				color = palette.getColor(6);
				break;
			}
			case R.id.ImageViewColor8: {
				color = palette.getColor(7);
				break;
			}
			}
			iv.setBackgroundColor(color);
		}
	};
	
	/**
	 * OK puts the chosen color into the palette and saves it before returning it. Cancel returns
	 * no data.
	 */
	private OnClickListener okCancelClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ImageButtonOk: {
				palette.putColor(color);
				palette.saveState(getApplicationContext());
				Intent resultIntent = new Intent();
				resultIntent.putExtra("color", color);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
				break;
			}
			case R.id.ImageButtonCancel: {
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			}
			}
		}
	};
	/**
	 * Square picker whose side is width pixels. Horizontal position is value, from 0 at the left
	 * to 1 at the right. Vertical position is saturation, from 1 at the top to 0 at the bottom. It
	 * is drawn by multiplying a black-to-white horizontal gradient by a white-to-hue vertical
	 * gradient.
	 */
	private class ColorPicker1 extends View{
		
		private int width;
		private int radius;
		private Paint paint;
		private Shader shaderGrayscale;
		private Shader shaderColor;
		private Paint tmpPaint = new Paint();
		/**
		 * Hue, saturation, value. Saturation and value stay at 1, so tmp always gives the pure hue
		 * color shown at the top edge.
		 */
		private float[] tmp = new float[3];
		private int color;
		/**
		 * Marker position. The value -1 means nothing has been picked yet, which hides the marker
		 * and stops setHue from reporting a color.
		 */
		private float x = -1, y = -1;
		private OnColorChangedListener l;
		public ColorPicker1(Context context, int width, float hue, OnColorChangedListener l) {
			super(context);
			this.l = l;
			tmpPaint.setStrokeWidth(1);
			tmpPaint.setStyle(Paint.Style.STROKE);
			this.width = width;
			// For example, a side of 400 pixels gives a marker radius of 10.
			this.radius = width/40;
			this.tmp[0] = hue;
			this.tmp[2] = 1;
			this.tmp[1] = 1;
			paint = new Paint();
			shaderGrayscale = new LinearGradient(0, width, width, width, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP);
			setHue(hue);
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawRect(0, 0, width, width, paint);
			if (x >= 0 && y >= 0) {
				tmpPaint.setColor(Color.BLACK);
				canvas.drawCircle(x, y, radius, tmpPaint);
				tmpPaint.setColor(Color.WHITE);
				canvas.drawCircle(x, y, radius+1, tmpPaint);
			}
		}
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(width, width);
		}
		
		public void setHue(float hue) {
			tmp[0] = hue;
			int col = Color.HSVToColor(tmp);
			// Vertical gradient from white at the bottom edge to the pure hue at the top.
			shaderColor = new LinearGradient(width, width, width, 0, Color.WHITE, col, Shader.TileMode.CLAMP);
	        ComposeShader cs = new ComposeShader(shaderGrayscale, shaderColor, PorterDuff.Mode.MULTIPLY);
	        paint.setShader(cs);
	        // Only once a point exists does a hue change recompute the color at that point and
	        // report it. The constructor's call comes before any point exists, so it reports
	        // nothing.
	        if (x != -1 && y != -1) {
	        	float[] tmp2 = new float[3];
	        	tmp2[0] = tmp[0];
	        	tmp2[1] = (width-y)*1f/width;
	        	tmp2[2] = x*1f/width;
	        	color = Color.HSVToColor(tmp2);
	        	l.onColorChanged(color);
	        }
	        invalidate();
		}
		public void setSV(float s, float v) {
			// Inverse of the touch mapping. For example, width 200, s 0.25 and v 0.75 give x 150
			// and y 150.
			x = width*v;
			y = width*(1-s);
			invalidate();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Coordinates within one pixel of an edge snap to it, and anything outside is
				// clamped to the square. For example, with width 200, a touch at (50, 150) gives
				// saturation 0.25 and value 0.25, and a touch at y 230 clamps to 200, which is
				// saturation 0.
				x = event.getX();
				y = event.getY();
				if (x < 1) x = 0;
				if (y < 1) y = 0;
				if (x > width-1) x = width;
				if (y > width-1) y = width;
				float[] tmp2 = new float[3];
				tmp2[0] = tmp[0];
				tmp2[1] = (width-y)*1f/width;
                tmp2[2] = x*1f/width;
                color = Color.HSVToColor(tmp2);
				l.onColorChanged(color);
				invalidate();
				break;
			}
			// Returning true keeps this view receiving the move and up events that follow a down.
			return true;
		}
	}
	
	/**
	 * Vertical hue strip whose width is a fifth of its height. Hue grows from 0 at the bottom to
	 * 360 at the top, with red at both ends.
	 */
	private class ColorPicker2 extends View {

		private int height;
		private Paint tmpPaint = new Paint();
		private Paint paint;
		private Shader shader;
		private int width;
		private int radius;
		private float y = -1;
		private float hue;
		private OnHueChangedListener l;
		public ColorPicker2(Context context, int height, OnHueChangedListener l) {
			super(context);
			this.l = l;
			tmpPaint.setStrokeWidth(1);
			tmpPaint.setStyle(Paint.Style.STROKE);
			this.height = height;
			width = height/5;
			radius = height/40;
			paint = new Paint();
			paint.setStrokeWidth(width);
			final int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, 
                    Color.BLUE, Color.MAGENTA, Color.RED};
			// The gradient runs from the bottom to the top. With null positions the seven colors
			// are spread evenly, so each step covers 60 degrees.
			shader = new LinearGradient(0, height, 0, 0, colors, null, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}
		@Override
		public void onDraw(Canvas canvas) {
			// The strip is one line along the center, stroked width pixels wide, so it fills the
			// whole view.
			canvas.drawLine(width/2f, height, width/2f, 0, paint);
			if (y >= 0) {
				tmpPaint.setColor(Color.BLACK);
				canvas.drawCircle(width/2f, y, radius, tmpPaint);
				tmpPaint.setColor(Color.WHITE);
				canvas.drawCircle(width/2f, y, radius+1, tmpPaint);
			}
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(width, height);
		}
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				y = event.getY();
				if (y < 1) y = 0;
				if (y > height-1) y = height;
				// For example, height 300 and y 200 give a hue of 120, which is green.
				hue = (height-y)*(360f/height);
				l.onHueChanged(hue);
				invalidate();
				break;
			}
			return true;
		}
		public void setHue(float hue) {
			// Inverse of the touch mapping. For example, hue 120 with height 300 places the marker
			// at y 200.
			this.y = height*(1-hue/360);
			invalidate();
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.color_activity);
		
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Resources r = this.getResources();
		// Margins of 50 and 230 dp converted to pixels for this screen.
		float addW = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
		float addH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());
		// The square takes five sixths of the remaining width because the hue strip beside it is a
		// fifth of the square's side. At one pixel per dp on a 480 by 800 display, this gives
		// width 358.33, height 570, a side of 358 and a strip 71 pixels wide.
		float width = 5*(display.getWidth()-addW)/6;
		float height = (display.getHeight()-addH);
		// The same size goes to both pickers, so the strip's height equals the square's side.
		int min = (int) Math.min(width, height); 
		
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.FrameColorPicker1);
		iv = (ImageView) findViewById(R.id.ImageViewCurrentColor);
		// The starting hue of 240 is replaced below by the hue of the incoming color.
		colorPicker1 = new ColorPicker1(this, min, 240, new OnColorChangedListener() {
			public void onColorChanged(int color) {
				ColorActivity.this.color = color;
				iv.setBackgroundColor(ColorActivity.this.color);
			}
		});
		layout1.addView(colorPicker1);
		
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.FrameColorPicker2);
		// Hue changes flow into the square, which recomputes the color and calls the listener
		// above.
		ColorPicker2 colorPicker2 = new ColorPicker2(this, min, new OnHueChangedListener() {
			public void onHueChanged(float hue) {
				colorPicker1.setHue(hue);
			}
		});
		layout2.addView(colorPicker2);
		
		palette = new Palette(getApplicationContext());
		findViewById(R.id.ImageViewColor1).setBackgroundColor(palette.getColor(0));
		findViewById(R.id.ImageViewColor2).setBackgroundColor(palette.getColor(1));
		findViewById(R.id.ImageViewColor3).setBackgroundColor(palette.getColor(2));
		findViewById(R.id.ImageViewColor4).setBackgroundColor(palette.getColor(3));
		findViewById(R.id.ImageViewColor5).setBackgroundColor(palette.getColor(4));
		findViewById(R.id.ImageViewColor6).setBackgroundColor(palette.getColor(5));
		findViewById(R.id.ImageViewColor7).setBackgroundColor(palette.getColor(6));
		findViewById(R.id.ImageViewColor8).setBackgroundColor(palette.getColor(7));
		findViewById(R.id.ImageViewColor1).setOnClickListener(paletteClickListener);
		findViewById(R.id.ImageViewColor2).setOnClickListener(paletteClickListener);
		findViewById(R.id.ImageViewColor3).setOnClickListener(paletteClickListener);
		findViewById(R.id.ImageViewColor4).setOnClickListener(paletteClickListener);
		findViewById(R.id.ImageViewColor5).setOnClickListener(paletteClickListener);
		findViewById(R.id.ImageViewColor6).setOnClickListener(paletteClickListener);
		findViewById(R.id.ImageViewColor7).setOnClickListener(paletteClickListener);
		findViewById(R.id.ImageViewColor8).setOnClickListener(paletteClickListener);
		
		// If the caller passes no color, the first palette slot is used.
		color = getIntent().getIntExtra("color", palette.getColor(0));
		// Alpha is forced to 255, because the pickers only produce opaque colors from RGB.
		color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
		iv.setBackgroundColor(color);
		float[] tmp = new float[3];
		Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), tmp);
		// setHue runs before setSV, so the marker is still unset and no callback overwrites color.
		// setSV then only places the marker.
		colorPicker1.setHue(tmp[0]);
		colorPicker1.setSV(tmp[1], tmp[2]);
		colorPicker2.setHue(tmp[0]);
		
		findViewById(R.id.ImageButtonOk).setOnClickListener(okCancelClickListener);
		findViewById(R.id.ImageButtonCancel).setOnClickListener(okCancelClickListener);
	}
	
	private interface OnHueChangedListener {
		void onHueChanged(float hue);
	}
	
	private interface OnColorChangedListener {
		void onColorChanged(int color);
	}
	
	/**
	 * Preview image that shows the current color.
	 */
	private ImageView iv;
	private ColorPicker1 colorPicker1;
	/**
	 * The color that OK returns; it is set by the pickers, the swatches and the incoming extra.
	 */
	private int color;
	private Palette palette;
}
