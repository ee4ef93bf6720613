package quaneno.apps.multimedia.draw_and_share.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The standard implementation of the shape brush tool and the set of its
 * properties.
 * <p>
 * Included shape-specific properties:
 * <ul>
 * <li>constant shape number which identifies shape type</li>
 * </ul>
 * </p>
 * 
 */
public class ShapeTool extends AbstractBrushTool {

	public static final int RECT_SHAPE = 0;
	public static final int FILL_RECT_SHAPE = 1;
	public static final int CIRC_SHAPE = 2;
	public static final int FILL_CIRC_SHAPE = 3;
	public static final int LINE_SHAPE = 4;
	public static final int ROUND_RECT_SHAPE = 5;
	public static final int FILL_ROUND_RECT_SHAPE = 6;
	public static final int ARROW_SHAPE = 7;

	private int shapeNum;

	@Override
	public int getID() {
		return SHAPE_TOOL;
	}

	/**
	 * Sets shape's type using predefined interger value, which attributes to a
	 * particular shape
	 * 
	 * @param shapeNum
	 *            desired shape's type
	 */
	public void setShapeNum(final int shapeNum) {
		this.shapeNum = shapeNum;
	}

	/**
	 * Gets this tool's specific shape type, previously set and then saved or
	 * restored
	 * 
	 * @return integer value of the shape type
	 */
	public int getShapeNum() {
		return shapeNum;
	}

	@Override
	public void saveState(Context context) {
		// The base class writes brushEffect, strokeWidth and color to the same file first;
		// shapeNum is then added by a second edit.
		super.saveState(context);
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		e.putInt("shapeNum", shapeNum).commit();
		p = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		e = p.edit();
		e.putInt("toolID", getID()).commit();
	}

	@Override
	public void restoreState(Context context) {
		// Base fields must be restored before shapeNum; order does not matter otherwise because
		// the keys differ.
		super.restoreState(context);
		SharedPreferences p = context.getSharedPreferences("pref" + getID(),
				Context.MODE_PRIVATE);
		// A never-saved shape tool starts as a circle, while the field itself starts at 0, a
		// rectangle, before any restore.
		shapeNum = p.getInt("shapeNum", CIRC_SHAPE);
	}
}
