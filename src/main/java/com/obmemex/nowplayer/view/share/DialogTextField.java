/*
 * An EditText that takes over the Enter key: onKeyDown runs the setOnPressEnter runnable, if one
 * is set, and returns true so Enter never reaches the normal EditText handling. All other keys
 * pass through.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class DialogTextField extends EditText {
	private Runnable onPressEnter;

	public DialogTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogTextField(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if (onPressEnter != null) {
				onPressEnter.run();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setOnPressEnter(Runnable onPressEnter) {
		this.onPressEnter = onPressEnter;
	}
}
