/*
 * Full-screen Android activity that lets the user pick a color and hands it back to the activity
 * that started it. A square saturation/value picker and a vertical hue strip are sized from the
 * display. Moving the strip re-colors the square through a hue listener, and touching the square
 * reports a full color to the activity, which shows it in a preview view. Eight palette swatches
 * can be tapped to set the color directly. The starting color comes from the "color" intent extra.
 * OK stores the color in the palette, saves it and returns it under that same extra, while Cancel
 * returns no color.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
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

public class ColorActivity extends Activity {

    /**
     * Interface which must be implemented to send the selected color of the
     * color picker back to the class which calls it
     */
    private interface OnColorChangedListener {
        /**
         * Called by ColorPicker1 with an opaque ARGB color each time a touch or a hue change
         * yields a new saturation/value point.
         */
        void onColorChanged(int color);
    }

    /**
     * Displays the currently selected color
     */
    private ImageView iv;
    private ColorPicker1 colorPicker1;

    /**
     * The color you pick
     */
    private int color;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.color_activity);

        // Calculate size of the 2 color pickers
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        Resources r = getResources();
        // The square must fit next to a strip one fifth of its width inside the width left after
        // 50dp (so 6/5 of the size is at most that width), and within the height left after 230dp.
        // Example: a 480x800 screen at density 1.5 gives px1=75 and px2=345, so
        // x1=5*(480-75)/6=337.5 and x2=455, giving a size of 337.
        float px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                r.getDisplayMetrics());
        float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230,
                r.getDisplayMetrics());
        float x1 = 5f * (display.getWidth() - px1) / 6f;
        float x2 = display.getHeight() - px2;
        int sizeColorPicker = (int) Math.min(x1, x2);

        // Add the color pickers to main view
        LinearLayout frame1 = (LinearLayout) findViewById(R.id.FrameColorPicker1);
        iv = (ImageView) findViewById(R.id.ImageViewCurrentColor);
        // Keeps the activity's color and the preview view in step with the square. Palette taps
        // set the color without going through this listener.
        OnColorChangedListener listener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                ColorActivity.this.color = c;
                iv.setBackgroundColor(color);
            }
        };
        // The starting hue of 240 only shapes the first gradient. It is replaced further down by
        // the hue of the intent color before the view is drawn.
        colorPicker1 = new ColorPicker1(this, sizeColorPicker, 240f, listener);
        frame1.addView(colorPicker1);

        LinearLayout frame2 = (LinearLayout) findViewById(R.id.FrameColorPicker2);
        // Forwards each hue chosen on the strip to the square, which rebuilds its gradient and,
        // once it has a marker, re-reports its color with the new hue.
        ColorPicker2.OnHueChangedListener listener2 = new ColorPicker2.OnHueChangedListener() {

            @Override
            public void onHueChanged(float hue) {
                colorPicker1.setHue(hue);
            }
        };
        ColorPicker2 colorPicker2 = new ColorPicker2(this, sizeColorPicker,
                listener2);
        frame2.addView(colorPicker2);

        // Palette
        palette = new Palette(getApplicationContext());
        // Swatch views 1 to 8 show palette indexes 0 to 7, and the click listener below uses the
        // same mapping.
        findViewById(R.id.ImageViewColor1).setBackgroundColor(
                palette.getColor(0));
        findViewById(R.id.ImageViewColor2).setBackgroundColor(
                palette.getColor(1));
        findViewById(R.id.ImageViewColor3).setBackgroundColor(
                palette.getColor(2));
        findViewById(R.id.ImageViewColor4).setBackgroundColor(
                palette.getColor(3));
        findViewById(R.id.ImageViewColor5).setBackgroundColor(
                palette.getColor(4));
        findViewById(R.id.ImageViewColor6).setBackgroundColor(
                palette.getColor(5));
        findViewById(R.id.ImageViewColor7).setBackgroundColor(
                palette.getColor(6));
        findViewById(R.id.ImageViewColor8).setBackgroundColor(
                palette.getColor(7));

        findViewById(R.id.ImageViewColor1).setOnClickListener(
                paletteClickListener);
        findViewById(R.id.ImageViewColor2).setOnClickListener(
                paletteClickListener);
        findViewById(R.id.ImageViewColor3).setOnClickListener(
                paletteClickListener);
        findViewById(R.id.ImageViewColor4).setOnClickListener(
                paletteClickListener);
        findViewById(R.id.ImageViewColor5).setOnClickListener(
                paletteClickListener);
        findViewById(R.id.ImageViewColor6).setOnClickListener(
                paletteClickListener);
        findViewById(R.id.ImageViewColor7).setOnClickListener(
                paletteClickListener);
        findViewById(R.id.ImageViewColor8).setOnClickListener(
                paletteClickListener);

        // Get default color from intent
        color = getIntent().getIntExtra("color", palette.getColor(0));
        // Alpha is forced to 255 because the pickers work only in HSV and always produce opaque
        // colors, so the preview and the result stay consistent.
        color = Color.argb(255, Color.red(color), Color.green(color),
                Color.blue(color));
        iv.setBackgroundColor(color);
        // Example: 0xFF0000FF (blue) gives hsv {240, 1, 1}, which puts the square's marker at
        // x=width, y=0 and the strip's marker at the top third, y=height/3.
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color),
                hsv);
        // setHue runs while the square's marker is still at -1, so the listener is not called.
        // setSV then places the marker without notifying, which leaves the preview set above
        // untouched.
        colorPicker1.setHue(hsv[0]);
        colorPicker1.setSV(hsv[1], hsv[2]);
        colorPicker2.setHue(hsv[0]);

        // Add ok/cancel button
        findViewById(R.id.ImageButtonOk).setOnClickListener(okCancelClickListener);
        findViewById(R.id.ImageButtonCancel).setOnClickListener(okCancelClickListener);
    }

    /**
     * Maps a swatch id to its palette index. An unknown id leaves color unchanged but still
     * repaints the preview. The picker markers are not moved to match the swatch.
     */
    private OnClickListener paletteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ImageViewColor1:
                color = palette.getColor(0);
                break;
            case R.id.ImageViewColor2:
                color = palette.getColor(1);
                break;
            case R.id.ImageViewColor3:
                color = palette.getColor(2);
                break;
            case R.id.ImageViewColor4:
                color = palette.getColor(3);
                break;
            case R.id.ImageViewColor5:
                color = palette.getColor(4);
                break;
            case R.id.ImageViewColor6:
                color = palette.getColor(5);
                break;
            case R.id.ImageViewColor7:
                color = palette.getColor(6);
                break;
            case R.id.ImageViewColor8:
                color = palette.getColor(7);
                break;
            }
            iv.setBackgroundColor(color);
        }
    };
    
    private Palette palette;
    
    private OnClickListener okCancelClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ImageButtonOk:
                // The color goes into the palette before saveState, so the saved palette already
                // includes it.
                palette.putColor(color);
                palette.saveState(getApplicationContext());
                Intent intent = new Intent();
                intent.putExtra("color", color);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ImageButtonCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
        }
    };

    /**
     * Color picker 1: saturation/value chooser
     */
    private class ColorPicker1 extends View {
        /**
         * Square view whose x axis is value (0 at left, 1 at right) and whose y axis is saturation
         * (1 at top, 0 at bottom) for a fixed hue.
         */
        private Paint paint;
        private Shader shaderGrayscale;
        private Shader shaderColor;
        private int width;
        private int radius;
        private OnColorChangedListener listener;
        /**
         * Stroke-only paint for the marker rings, so the circles leave the colors under them
         * visible.
         */
        private Paint tmpPaint = new Paint();
        /**
         * Holds the current hue with saturation and value fixed at 1, which yields the pure hue
         * color used at the top of the color gradient.
         */
        private float[] tmp = new float[3];
        /**
         * A marker coordinate of -1 means no point has been chosen yet: nothing is drawn and
         * setHue reports no color.
         */
        private float x = -1;
        private float y = -1;
        private int color;

        public ColorPicker1(Context context, int width, float hue,
                OnColorChangedListener listener) {
            super(context);
            this.listener = listener;
            tmpPaint.setStrokeWidth(1);
            tmpPaint.setStyle(Style.STROKE);
            this.width = width;
            radius = width / 40;
            tmp[0] = hue;
            tmp[2] = 1f;
            tmp[1] = 1f;
            paint = new Paint();
            // Horizontal ramp from black at x=0 to white at x=width. Multiplied with the vertical
            // color ramp, it scales every column's brightness by x/width.
            shaderGrayscale = new LinearGradient(0, width, width, width,
                    Color.BLACK, Color.WHITE, TileMode.CLAMP);
            setHue(hue);
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, width, width, paint);
            if (x >= 0 && y >= 0) {
                tmpPaint.setColor(Color.BLACK);
                // A black ring inside a white one keeps the marker visible on both dark and light
                // areas of the square.
                canvas.drawCircle(x, y, radius, tmpPaint);
                tmpPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius + 1, tmpPaint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The specs from the layout are ignored. The view always asks for the square size
            // computed in onCreate.
            setMeasuredDimension(width, width);
        }

        public void setHue(float hue) {
            tmp[0] = hue;
            int rgb = Color.HSVToColor(tmp);
            // Vertical ramp from white at the bottom to the pure hue at the top. Under MULTIPLY
            // with the grayscale ramp, the top-right corner is the full hue and the whole left
            // edge is black.
            shaderColor = new LinearGradient(width, width, width, 0,
                    Color.WHITE, rgb, TileMode.CLAMP);
            ComposeShader shader = new ComposeShader(shaderGrayscale,
                    shaderColor, PorterDuff.Mode.MULTIPLY);
            paint.setShader(shader);
            // Example: width 300 with the marker at x=150, y=75 gives saturation (300-75)/300=0.75
            // and value 150/300=0.5.
            if (x != -1 && y != -1) {
                float[] hsv = new float[] { tmp[0], 1f * (width - y) / width,
                        1f * x / width };
                color = Color.HSVToColor(hsv);
                listener.onColorChanged(color);
            }
            invalidate();
        }

        public void setSV(float s, float v) {
            // Inverse of the mapping used in setHue and onTouchEvent: s=1, v=1 puts the marker at
            // the top-right corner. The listener is not called here.
            x = width * v;
            y = width * (1 - s);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Touches outside the view can still arrive during a drag. Coordinates are
                // clamped, and anything within a pixel of an edge snaps to 0 or width, so
                // saturation and value can reach exactly 0 and 1.
                x = event.getX();
                y = event.getY();
                if (x < 1) {
                    x = 0;
                }
                if (y < 1) {
                    y = 0;
                }
                if (x > width - 1) {
                    x = width;
                }
                if (y > width - 1) {
                    y = width;
                }
                float[] hsv = new float[] { tmp[0], 1f * (width - y) / width,
                        1f * x / width };
                color = Color.HSVToColor(hsv);
                listener.onColorChanged(color);
                invalidate();
                break;
            }
            // Returning true for every event keeps the view receiving the MOVE and UP events that
            // follow a DOWN.
            return true;
        }
    }

    /**
     * Color picker 2: hue chooser
     */
    private class ColorPicker2 extends View {
        /**
         * Vertical hue strip: hue 0 at the bottom rises to 360 at the top, matching the gradient
         * below.
         */
        private Paint paint;
        private Shader shader;
        private int width;
        private int height;
        private int radius;
        private Paint tmpPaint = new Paint();
        private float y = -1;
        private OnHueChangedListener listener;
        /**
         * Last hue set by touch. It is only passed to the listener and is not updated by setHue.
         */
        private float hue;

        public ColorPicker2(Context context, int height,
                OnHueChangedListener listener) {
            super(context);
            this.listener = listener;
            tmpPaint.setStrokeWidth(1);
            tmpPaint.setStyle(Style.STROKE);
            this.height = height;
            // The strip is one fifth as wide as it is tall, which is the 6/5 ratio assumed by the
            // sizing in onCreate.
            width = height / 5;
            radius = height / 40;
            paint = new Paint();
            // The line drawn in onDraw uses this stroke width, so it fills the full width of the
            // view.
            paint.setStrokeWidth(width);
            int[] colors = new int[] { Color.RED, Color.YELLOW, Color.GREEN,
                    Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };
            // With null positions the seven colors are evenly spaced, 60 degrees of hue apart,
            // from red at the bottom (y=height) to red again at the top.
            shader = new LinearGradient(0, height, 0, 0, colors, null,
                    TileMode.CLAMP);
            paint.setShader(shader);
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawLine(width / 2f, height, width / 2f, 0, paint);
            if (y >= 0) {
                tmpPaint.setColor(Color.BLACK);
                canvas.drawCircle(width / 2f, y, radius, tmpPaint);
                tmpPaint.setColor(Color.WHITE);
                canvas.drawCircle(width / 2f, y, radius + 1, tmpPaint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(width, height);
        }

        public void setHue(float hue) {
            // Example: height 300 and hue 120 give y=300*(1-1/3)=200, where the gradient is green.
            y = height * (1 - hue / 360);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Clamped like the square's touches, so the ends give exactly 0 and 360. Example:
                // height 300 with y=150 gives hue (300-150)*1.2=180, which is cyan at the strip's
                // midpoint.
                y = event.getY();
                if (y < 1) {
                    y = 0;
                }
                if (y > height - 1) {
                    y = height;
                }
                hue = (height - y) * (360f / height);
                listener.onHueChanged(hue);
                invalidate();
                break;
            }
            return true;
        }

        /**
         * Implemented by the activity to pass the strip's hue on to the saturation/value square.
         */
        private interface OnHueChangedListener {
            void onHueChanged(float hue);
        }
    }

}
