/*
 * Shows an input bar above the soft keyboard for the Cocos2d-x game view. show inflates a layout
 * holding an edit box and a confirm button, adds it hidden to the activity's content view, focuses
 * it and asks for the keyboard. A global layout listener on the resize layout measures the
 * keyboard from the visible window frame, pins the bar above it and shows it, then destroys the
 * bar once the keyboard is gone. Text reaches native code through Gateway, either on every change
 * or on confirm only, with a trailing newline. init must run before show.
 */
package com.zalvovan.momadisney;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.seltetro.utils.Gateway;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ResizeLayout;

public class KeyboardExtraEditUI
{
	/**
	 * Static and read by the listeners: when true, confirm sends the text plus "\n", empties the
	 * box and keeps the bar; when false, each edit is sent at once and confirm closes the bar.
	 */
	public static boolean m_bKeepKeyBoard = false;
	Cocos2dxActivity mMainActivity = null;
	Cocos2dxGLSurfaceView mGLView = null;
	LinearLayout mLinearLayout = null;
	/**
	 * Its size and view tree observer drive where the bar is placed and when it goes away.
	 */
	ResizeLayout mFrameLayout = null;

	public void init(Cocos2dxActivity activity,Cocos2dxGLSurfaceView glView, ResizeLayout frameLayout)
	{
		mMainActivity = activity;
		mGLView = glView;
		mFrameLayout = frameLayout;
	}
	
	
	
	/**
	 * Any open bar is replaced; inputLimit caps the character count and inputedString is preloaded
	 * with the cursor placed after it.
	 */
	public void show(final String inputedString, final int inputLimit, final boolean bKeepKeyBoard, final String sInputBtn, final String sCancelBtn)
	{
		m_bKeepKeyBoard = bKeepKeyBoard;
		if(_createUI(inputLimit) == true)
		{			
			// Stops the GL view's own edit box from taking touch focus away from the bar. _destroyUI
			// turns it back on, so this comes after _createUI.
			_setGLViewFocusableTouchMode(false);
			final Cocos2dxEditBox contentEditText = _getUIEdit();
			if(contentEditText != null)
			{
				contentEditText.requestFocus();
				if(inputedString != null && inputedString.length() > 0)
				{
					contentEditText.setText(inputedString);			
					contentEditText.setSelection(contentEditText.getText().length());
				}
			}
			// Asked for once the bar's edit box has focus: the input manager ignores an unfocused view.
			_shownhideKeyboard(true);
			
			final Button confirmButton = (Button)mLinearLayout.findViewById(R.id.confirm_button);
			if(confirmButton != null)
			{
				// Used when sInputBtn is null or empty.
				String inputString = "Input";
				if(sInputBtn != null && sInputBtn.isEmpty() == false)
					inputString = sInputBtn;
				confirmButton.setText(inputString);
				
				confirmButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						_confirmText();						
					}
					
				});
			}
			// Registered last, so the layout pass after the keyboard opens is what positions the
			// bar and makes it visible.
			_setGlobalLayoutListener(true);
		}
	}
	
	public void hide()
	{
		_shownhideKeyboard(false);			
		_destroyUI();
	}
		
	/**
	 * Sends the bar's text to native code, then either closes the keyboard and the bar, or in keep
	 * mode empties the box for the next entry.
	 */
	private void _confirmText()
	{
		final Cocos2dxEditBox finalEditText = _getUIEdit();
		if(finalEditText != null)
		{
			_updateGLViewText(finalEditText.getText());
		}					
		if(m_bKeepKeyBoard == false)
		{
			Cocos2dxGLSurfaceView.closeIMEKeyboard();
			_destroyUI();
		}
		else
		{
			finalEditText.setText("");
		}
	}
	
	private void _setGLViewFocusableTouchMode(boolean bFocusable)
	{
		if(mGLView != null)
		{
			if(mGLView.getCocos2dxEditText() != null)
				mGLView.getCocos2dxEditText().setFocusableInTouchMode(bFocusable);
		}
	}
		
	private void _updateGLViewText(Editable editable)
	{
		if(editable != null)
		{
			_updateGLViewText(editable.toString());
		}
	}

	/**
	 * Does nothing when init supplied no GL view.
	 */
	private void _updateGLViewText(String inputedString)
	{
		if(mGLView != null)
		{
			String enterWord = "";
			
			if(true == m_bKeepKeyBoard)
				enterWord = "\n";
			
			Gateway.CallNativeSetText(inputedString + enterWord);
		}
	}
	
	/**
	 * Null before _createUI has inflated the layout and after _destroyUI has dropped it.
	 */
	Cocos2dxEditBox _getUIEdit()
	{
		if(mLinearLayout == null)
			return null;
		return (Cocos2dxEditBox)mLinearLayout.findViewById(R.id.content_edit_text);		
	}

	private ViewGroup _getContentViewGroup()
	{
		if(mMainActivity == null)
			return null;
		return (ViewGroup)mMainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
	}		
	
	/**
	 * Can be called repeatedly: the view is removed only when present, while listener removal and
	 * restoring the GL edit box's touch focus always run.
	 */
	private void _destroyUI()
	{
		if(mLinearLayout != null)
		{
			ViewGroup viewGroup = _getContentViewGroup();
			viewGroup.removeView(mLinearLayout);
			mLinearLayout = null;
		}
		_setGlobalLayoutListener(false);
		_setGLViewFocusableTouchMode(true);
	}

	private void _shownhideKeyboard(boolean bShow)
	{
		if(mMainActivity != null)
		{
			Cocos2dxEditBox editText = _getUIEdit();
			if(editText != null)
			{	
				InputMethodManager keyboard = (InputMethodManager)mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(keyboard != null)
				{
					if(bShow == true)
					{
						keyboard.showSoftInput(editText, 0);
					}
					else
					{
						keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				}
			}
		}
	}

	/**
	 * Returns false and builds nothing when init was skipped or the content view is missing;
	 * otherwise it leaves the bar attached but GONE.
	 */
	private boolean _createUI(final int inputLimit)
	{
		if(mMainActivity == null || mGLView == null)
			return false;
		
		//Remove ui if required
		_destroyUI();
		
		ViewGroup viewGroup = _getContentViewGroup();
		if(viewGroup == null)
			return false;
		
		LayoutInflater inflater = mMainActivity.getLayoutInflater();
		mLinearLayout = (LinearLayout)inflater.inflate(R.layout.extra_edit_text_layout, null);
		
		Cocos2dxEditBox contentEditText = _getUIEdit();
		
		if(contentEditText != null)
		{
			// Also applies to the setText in show, so preloaded text longer than inputLimit is
			// cut.
			InputFilter[] inputFilter = new InputFilter[] {new InputFilter.LengthFilter(inputLimit)};
			contentEditText.setFilters(inputFilter);
			contentEditText.setOnBackPressListener(ModooMarble.mInstance.onBackPressListener);



			contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					boolean handled = false;
					switch(actionId)
					{
						// A hardware Enter arrives as IME_NULL, which equals
						// IME_ACTION_UNSPECIFIED, so it confirms too, on its key down only.
						case EditorInfo.IME_ACTION_UNSPECIFIED:
						case EditorInfo.IME_ACTION_DONE:							
							
							// A soft-keyboard Done arrives with a null event; for a key event only
							// ACTION_DOWN confirms, so the key up does not send the text a second
							// time.
							if(event == null || event.getAction() == KeyEvent.ACTION_DOWN)
								_confirmText();

							handled = true;
							break;
					}
					return handled;
				}
			});

			contentEditText.addTextChangedListener(new TextWatcher()
			{
				@Override	            	
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					if(s == null)
						return;
					// In keep mode text goes out only on confirm; otherwise every keystroke sends
					// the whole current text.
					if(m_bKeepKeyBoard == false)
						_updateGLViewText(s.toString());
				}
				
				@Override	            	
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				
				@Override	            	
				public void afterTextChanged(Editable s)
				{
				}
			});
		}
		
		// Stays hidden until _onReposition has measured a keyboard and set the margins.
		mLinearLayout.setVisibility(View.GONE);
		viewGroup.addView(mLinearLayout, new FrameLayout.LayoutParams(
			new LinearLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)
		));
		return true;
	}
	
	ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{          		
		@Override
		public void onGlobalLayout()
		{
			_onReposition();
		}
	};
	
	private void _setGlobalLayoutListener(boolean bRegist)
	{
		if (mMainActivity != null)
		{						
			View view = mFrameLayout;
			
			if(bRegist == true)
				view.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
			else
				view.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		}
	}
	
	private void _onReposition()
	{
		if (mMainActivity != null && mLinearLayout != null)
		{
			View mainLayout = mFrameLayout;

			Rect visibleSize = new Rect();
			mainLayout.getWindowVisibleDisplayFrame(visibleSize);

			Rect realSize = new Rect();
			realSize.left = mainLayout.getLeft();
			realSize.top = mainLayout.getTop();
			realSize.right = realSize.left + mainLayout.getWidth();
			realSize.bottom = realSize.top + mainLayout.getHeight();
			
			// Keyboard height is the layout height minus the visible frame height, e.g. 1920 -
			// 1100 = 820.
			int keypadHeight = realSize.height() - visibleSize.height();
			// Zero means no keyboard: a visible bar is destroyed, while a bar still GONE from a
			// fresh show is left alone to wait for the keyboard.
			if (keypadHeight == 0)
			{
				if (mLinearLayout.getVisibility() == View.VISIBLE)
					_destroyUI();
			}
			else
			{
				View view = mLinearLayout;
				FrameLayout.LayoutParams layoutParam = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
				
				boolean bChange = false;
				int newValue = 0;
				
				//bottom
				newValue = keypadHeight;
				// Margins are rewritten only when they differ, because setLayoutParams triggers
				// another layout pass that would otherwise repeat without end.
				if (newValue != layoutParam.bottomMargin)
				{
					layoutParam.gravity = Gravity.BOTTOM;
					layoutParam.topMargin=0;
					layoutParam.bottomMargin = keypadHeight;
					bChange = true;
				}
			
				//right
				newValue = Math.max(realSize.right - visibleSize.right, 0);
				if (newValue != layoutParam.rightMargin)
				{
					layoutParam.rightMargin = newValue;
					bChange = true;
				}
				
				//left
				newValue = Math.max(visibleSize.left - realSize.left, 0);
				if (newValue != layoutParam.leftMargin)
				{
					layoutParam.leftMargin = newValue;
					bChange = true;
				}
				
				if(bChange == true)
				{				
					// The first measurement always differs from the initial zero bottom margin, so
					// this is where the bar first appears.
					view.setLayoutParams(layoutParam);
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
