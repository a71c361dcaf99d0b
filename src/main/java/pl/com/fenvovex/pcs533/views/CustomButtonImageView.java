/*
 * Relative layout that pairs an icon with a label, configured from CustomButtonImageView XML
 * attributes when inflated. Callers can later replace the text or rotate the icon.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.com.fenvovex.pcs533.R;

public class CustomButtonImageView extends RelativeLayout {

	private final String TAG = "CustomButtonImageView";

	private TextView mTvText;
	private ImageView mIvIcon;

	public CustomButtonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomButtonImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected void init(Context c, AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_custom_button_image, this, true);

		initControls();
		setAttr(c, attrs);
	}

	private void initControls() {
		mIvIcon = findViewById(R.id.ivIcon);
		mTvText = findViewById(R.id.tvText);
	}

	/**
	 * A missing icon or text attribute keeps what the inflated layout defines. The text size
	 * always applies, falling back to the offset_medium dimension.
	 */
	private void setAttr(Context c, AttributeSet attrs) {
		TypedArray a = c.obtainStyledAttributes(attrs,
				R.styleable.CustomButtonImageView);

		// attribute indexes: 0 = icon, 1 = text, 2 = text size
		Drawable icon = a.getDrawable(0);
		String text = a.getString(1);
		final int labelTextSize = a.getDimensionPixelSize(
                2,
                getContext().getResources().getDimensionPixelSize(R.dimen.offset_medium));

		if (icon != null) {
			mIvIcon.setImageDrawable(icon);
		}

		if (text != null) {
			mTvText.setText(text);
		}
		
		 // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
		 // being scaled a second time.
		 mTvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);

		// Recycled only after all three attributes are read.
		a.recycle();
	}

	public void setText(final int res) {
		mTvText.setText(res);
	}
	
	/**
	 * Angle in degrees about the icon's pivot; it replaces any earlier rotation rather than adding
	 * to it.
	 */
	public void rotateIcon(final float ang){
		mIvIcon.setRotation(ang);
	}
}
