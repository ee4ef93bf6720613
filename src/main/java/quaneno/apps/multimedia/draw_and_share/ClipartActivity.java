/*
 * Grid picker of clipart thumbnails listed in thumbIDs. The adapter gives each cell an ImageView
 * whose view ID is its position and attaches one shared click listener. A click returns that
 * position as "selectedClipart" with RESULT_OK; Cancel finishes with RESULT_CANCELED. The returned
 * value is an index into thumbIDs, not a resource ID.
 */
package quaneno.apps.multimedia.draw_and_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class ClipartActivity extends Activity {
	/**
	 * Order matters: results are positions in this array, so reordering or inserting entries
	 * changes which image a returned index names.
	 */
	public static final int thumbIDs[] = {
			R.raw.t51,
			R.raw.t71,
			R.raw.t72,
			R.raw.t73,
			R.raw.t74,
			R.raw.t75,
			R.raw.t76,
			R.raw.t77,
			R.raw.t78,
			R.raw.t55,
			R.raw.t66,
			R.raw.t67,
			R.raw.t34,
			R.raw.t35,
			R.raw.t36,
			R.raw.t3,
			R.raw.t41,
			R.raw.t44,
			R.raw.t45,
			R.raw.t46,
			R.raw.t47,
			R.raw.t37,
			R.raw.t38,
			R.raw.t28,
			R.raw.t48,
			R.raw.t49,
			R.raw.t29,
			R.raw.t13,
			R.raw.t50,
			R.raw.t1,
			R.raw.t2,
			R.raw.t4,
			R.raw.t5,
			R.raw.t31,
			R.raw.t32,
			R.raw.t43,
			R.raw.t24,
			R.raw.t12,
			R.raw.t33,
			R.raw.t58,
			R.raw.t59,
			R.raw.t60,
			R.raw.t61,
			R.raw.t6,
			R.raw.t7,
			R.raw.t8,
			R.raw.t9,
			R.raw.t10,
			R.raw.t11,
			R.raw.t53,
			R.raw.t54,
			R.raw.t42,
			R.raw.t14,
			R.raw.t15,
			R.raw.t16,
			R.raw.t17,
			R.raw.t18,
			R.raw.t19,
			R.raw.t20,
			R.raw.t21,
			R.raw.t22,
			R.raw.t23,
			R.raw.t25,
			R.raw.t39,
			R.raw.t40,
			R.raw.t52,
			R.raw.t56,
			R.raw.t57,
			R.raw.t30,
			R.raw.t63,
			R.raw.t64,
			R.raw.t68,
			R.raw.t69,
			R.raw.t26,
			R.raw.t27,
			R.raw.t70,
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.clipart_activity);
		
		GridView gridView = (GridView) findViewById(R.id.GridView);
		// The adapter creates its ImageViews with the application context.
		gridView.setAdapter(new ImageAdapter(getApplicationContext(), clipartListener));
		
		findViewById(R.id.ImageButtonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	private View.OnClickListener clipartListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent resultIntent = new Intent();
			// The view ID is the grid position set in getView; for example the third cell returns
			// 2, which is R.raw.t72 in thumbIDs.
			resultIntent.putExtra("selectedClipart", v.getId());
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	};
	
	private class ImageAdapter extends BaseAdapter {
		private Context context;
		private View.OnClickListener listener;
		
		public ImageAdapter(Context context, View.OnClickListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		public int getCount() {
			return thumbIDs.length;
		}

		@Override
		public Object getItem(int position) {
			// do nothing
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled cell keeps its old image, ID and listener, so all three are set again
			// below on every call.
			if (convertView == null) {
				imageView = new ImageView(context);
				// A fixed 70 by 70 pixel cell, not scaled for screen density.
				imageView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(thumbIDs[position]);
			// Position doubles as the view ID, starting at 0, so the click listener needs no other
			// lookup.
			imageView.setId(position);
			
			imageView.setOnClickListener(listener);
			return imageView;
		}
		
	}
}
