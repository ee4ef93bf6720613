/*
 * Shows a grid of clipart thumbnails and returns the tapped one's position in thumbIDs as the
 * "selectedClipart" extra. Cancel ends with RESULT_CANCELED and no data. The adapter builds one
 * image per array entry and stamps each image with its position as its view id. It also gives each
 * image the activity's click listener, which reads that id back as the result.
 */
package com.quaneno.draw_and_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import quaneno.apps.multimedia.draw_and_share.R;

public class ClipartActivity extends Activity {
	/**
	 * Thumbnails in grid order. A returned index is a position in this array, so reordering or
	 * inserting entries changes what existing indexes mean to callers.
	 */
	public static final int[] thumbIDs = {
			R.raw.t8, 2131034202, 2131034203, 2131034204, 2131034205, 2131034206,
			2131034207, 2131034208,
			R.raw.t51, R.raw.t71, R.raw.t72, R.raw.t73,
			R.raw.t74, R.raw.t75, R.raw.t76, R.raw.t77,
			R.raw.t78, R.raw.t55, R.raw.t66, R.raw.t67,
			R.raw.t34, R.raw.t35, R.raw.t36, R.raw.t3, R.raw.t41, R.raw.t44, R.raw.t45,
			R.raw.t46, R.raw.t47, R.raw.t37, R.raw.t38, R.raw.t28, R.raw.t48, R.raw.t49,
			R.raw.t29, R.raw.t13, R.raw.t50, R.raw.t1, R.raw.t2, R.raw.t4, R.raw.t5,
			R.raw.t31, R.raw.t32, R.raw.t43, R.raw.t24, R.raw.t12,
			R.raw.t33, R.raw.t58, R.raw.t59, R.raw.t60, R.raw.t61,
			R.raw.t6, R.raw.t7, R.raw.t9, 2131034209, R.raw.t10, R.raw.t11,
			R.raw.t53, R.raw.t54, R.raw.t42, R.raw.t14, R.raw.t15, R.raw.t16,
			R.raw.t17, R.raw.t18, R.raw.t19, R.raw.t20, R.raw.t21,
			R.raw.t22, R.raw.t23, R.raw.t25, R.raw.t39, R.raw.t40, R.raw.t52, R.raw.t56, R.raw.t57, R.raw.t30,
			R.raw.t63, R.raw.t64, R.raw.t68, R.raw.t69, R.raw.t26, R.raw.t27, R.raw.t70
	  };
	
	/**
	 * Relies on the adapter having set each thumbnail's view id to its grid position.
	 */
	private OnClickListener clipartListener = new OnClickListener() {
		public void onClick(View v) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("selectedClipart", v.getId());
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	};
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.clipart_activity);
		GridView gridview = (GridView) findViewById(R.id.GridView);
        // The adapter creates its thumbnails with the application context and routes every click
        // to clipartListener.
        gridview.setAdapter(new ImageAdapter(this.getApplicationContext(), clipartListener));
		findViewById(R.id.ImageButtonCancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
	
	
	private class ImageAdapter extends BaseAdapter {
	    private Context context;
	    private OnClickListener listener;
	    public ImageAdapter(Context localContext, OnClickListener listener) {
	        context = localContext;
	        this.listener = listener;
	    }
	    public int getCount() {
	        return thumbIDs.length;
	    }
	    /**
	     * No item object is exposed; the selection travels through view ids instead.
	     */
	    public Object getItem(int position) {
	        return null;
	    }
	    public long getItemId(int position) {
	        return position;
	    }
	    /**
	     * Reuses a recycled ImageView when the grid offers one, and otherwise creates a new 70 by
	     * 70 pixel, center-cropped view. The image, id and listener are set on every call, because
	     * a recycled view still carries those of the position it last showed.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ImageView picturesView;
	        if (convertView == null) {
	            picturesView = new ImageView(context);
	            picturesView.setLayoutParams(new GridView.LayoutParams(70, 70));
	            picturesView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        } else {
	            picturesView = (ImageView) convertView;
	        }
	        picturesView.setImageResource(thumbIDs[position]);
	        // the view id carries the clipart index back to the click listener
	        picturesView.setId(position);
	        picturesView.setOnClickListener(listener);
	        return picturesView;
	    }
	}
}
