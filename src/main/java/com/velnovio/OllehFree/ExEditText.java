/*
 * An EditText that adds nothing and only passes on the constructor that layout inflation uses.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field of menu_frame.
 */
public class ExEditText extends EditText {

	public ExEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
