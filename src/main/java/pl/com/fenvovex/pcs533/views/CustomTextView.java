/*
 * TextView that, when built from XML, reads a font name from its styleable's first attribute and
 * passes it to setCustomFont, which applies no font.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.com.fenvovex.pcs533.R;

public class CustomTextView extends TextView {

	/**
	 * Built from code, the view reads no attributes and does not call setCustomFont.
	 */
	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	private void setCustomFont(Context ctx, AttributeSet attrs) {
		TypedArray a = ctx.obtainStyledAttributes(attrs,
				R.styleable.CustomTextView);
		String customFont = a.getString(0);
		setCustomFont(ctx, customFont);
		a.recycle();
	}

	/**
	 * Returns true and leaves the typeface unchanged for any asset name, null included.
	 */
	public boolean setCustomFont(Context ctx, String asset) {
		// no custom font is applied
		return true;
	}

}
