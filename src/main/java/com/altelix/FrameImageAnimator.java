/*
 * Adds nothing to ImageView but its type; the two constructors let it be built in code or inflated
 * from a layout.
 */
package com.altelix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that an AnimatorControl shows its frames on.
 */
public class FrameImageAnimator extends ImageView
{
	public FrameImageAnimator(Context context)
	{
		super(context);
	}

	public FrameImageAnimator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
