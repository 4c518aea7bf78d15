/*
 * Configures a view for plain text input with keyboard suggestions turned off, but only if it is
 * an EditText; null and other views are ignored.
 */
package kr.co.seltetro.utils;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

public class IME
{
	public static void initEditText(View editText)
	{
		if(editText!=null && editText instanceof EditText)
		{
			EditText text = (EditText)editText;
			text.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
	}
}
