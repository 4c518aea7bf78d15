package com.zalvovan.momadisney;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.security.SecurityModule;
import com.zalvovan.N2.ZalvovanS.NMFacebook;

import kr.co.seltetro.utils.Device;
import kr.co.seltetro.utils.Gateway;
import kr.co.seltetro.utils.KochavaManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;

/**
 * The game's activity. The native game runs on the engine's GL view and reaches Android through
 * Gateway and the static methods below.
 */
public class ModooMarble extends Cocos2dxActivity
{
	public static ModooMarble mInstance = null;

	/** Index is the native side's social code: 0 Facebook, 1 Twitter. */
	private static final String[] SOCIAL_PACKAGES = { "com.facebook.katana", "com.twitter.android" };
	private static final long VIBRATE_MILLIS = 300;

	/** The deep link that opened the app, until the native side takes it with GetRunParam. */
	private static String mRunParam = null;

	private final KeyboardExtraEditUI mKeyboardExtraEditUI = new KeyboardExtraEditUI();

	/** The bar's edit box takes the back key while the keyboard is up: the bar and keyboard go. */
	public Cocos2dxEditBox.OnBackPressListener onBackPressListener = new Cocos2dxEditBox.OnBackPressListener()
	{
		@Override
		public void onBackPress()
		{
			RemoveKeyboardExtraEditUI();
			GLViewThread(new Runnable() {
				@Override
				public void run() {
					Gateway.nativeKeyboardHide();
				}
			});
		}
	};

	/** Keeps Device.softkeyboard_height at what the soft keyboard takes off the frame (0: down). */
	private final ViewTreeObserver.OnGlobalLayoutListener mKeyboardHeightListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public void onGlobalLayout()
		{
			Rect visibleSize = new Rect();
			mFrameLayout.getWindowVisibleDisplayFrame(visibleSize);
			Device.softkeyboard_height = mFrameLayout.getHeight() - visibleSize.height();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
		mKeyboardExtraEditUI.init(this, getGLSurfaceView(), mFrameLayout);
		mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardHeightListener);

		Gateway.onCreate(savedInstanceState);
		onDeepLink(getIntent(), true);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		onDeepLink(intent, false);
	}

	private static void onDeepLink(Intent intent, boolean bFirstIntent)
	{
		Uri data = intent.getData();
		KochavaManager.setDeepLink(data, bFirstIntent);
		if (data != null)
			mRunParam = data.toString();
	}

	@Override
	protected void onResume() { super.onResume(); Gateway.onResume(); }

	@Override
	protected void onPause() { super.onPause(); Gateway.onPause(); }

	@Override
	protected void onStop() { super.onStop(); Gateway.onStop(); }

	@Override
	protected void onDestroy() { super.onDestroy(); Gateway.onDestroy(); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The engine's listeners (the screen recorders) first, then the session and Facebook.
		super.onActivityResult(requestCode, resultCode, data);
		Gateway.onActivityResult(requestCode, resultCode, data);
		NMFacebook.onActivityResultHandler(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Gateway.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Gateway.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** The activity, or the application when a receiver or service started the process. */
	private static Context appContext()
	{
		if (mInstance != null)
			return mInstance;
		return ActivityThread.currentApplication();
	}

	public static ModooMarble GetMainActivity() { return mInstance; }

	public static String GetPackageName() { return appContext().getPackageName(); }

	public static String GetAppName()
	{
		Context context = appContext();
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static String GetVersionName()
	{
		Context context = appContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int GetAppIcon() { return R.mipmap.icon; }

	/** There is no separate push icon, so pushes show the app icon. */
	public static int GetPushIcon() { return R.mipmap.icon; }

	public static void PlayVibrate()
	{
		Vibrator vibrator = (Vibrator) appContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(VIBRATE_MILLIS);
	}

	public static GLSurfaceView GetGLSurfaceView() { return mInstance.getGLSurfaceView(); }

	public static int GetViewHeight() { return mInstance.getGLSurfaceView().getHeight(); }

	public static void UiThread(Runnable r) { mInstance.runOnUiThread(r); }

	public static void GLViewThread(Runnable r) { mInstance.getGLSurfaceView().queueEvent(r); }

	public static void Terminate()
	{
		if (mInstance != null)
			mInstance.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static EditText GetEditText() { return mInstance.getGLSurfaceView().getCocos2dxEditText(); }

	public static View GetMainLayout() { return mInstance.mFrameLayout; }

	public static boolean getIsInstalledSocial(int iSocial)
	{
		if (iSocial < 0 || iSocial >= SOCIAL_PACKAGES.length)
			return false;
		try {
			appContext().getPackageManager().getPackageInfo(SOCIAL_PACKAGES[iSocial], 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Hands the message to the social app's share screen; nothing happens if it is missing. */
	public static void SendPostMessageToSocial(int iSocial, final String strMessage)
	{
		if (!getIsInstalledSocial(iSocial))
			return;
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(SOCIAL_PACKAGES[iSocial]);
		intent.putExtra(Intent.EXTRA_TEXT, strMessage);
		UiThread(new Runnable() {
			@Override
			public void run() {
				mInstance.startActivity(intent);
			}
		});
	}

	/** Hands the deep link that opened the app to the native side once; false when there is none. */
	public static boolean GetRunParam()
	{
		if (mRunParam == null)
			return false;
		Gateway.nativeRunParam(mRunParam);
		mRunParam = null;
		return true;
	}

	public static void NmsssetSu(String urlSSV, String urlSSD) { SecurityModule.setServerUrls(urlSSV, urlSSD); }

	public static void Nmssrun(String user_id) { SecurityModule.run(user_id); }

	public static String NmssCertValue(String strToken) { return SecurityModule.certValue(strToken); }

	/**
	 * With the message, the app ends when it is confirmed; without it, at once when terminating is
	 * asked for.
	 */
	public static void DetectAppFalsification(boolean bshowmessage, final boolean bterminateapp)
	{
		if (!SecurityModule.isFalsified(mInstance))
			return;
		if (bshowmessage) {
			new AlertDialog.Builder(mInstance)
				.setMessage(R.string.app_falsified)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bterminateapp)
							Terminate();
					}
				})
				.show();
		} else if (bterminateapp) {
			Terminate();
		}
	}

	public void AddKeyboardExtraEditUI(final String inputedString, final int inputLimit, final boolean bKeepKeyBoard, final String sInputBtn, final String sCancelBtn)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mKeyboardExtraEditUI.show(inputedString, inputLimit, bKeepKeyBoard, sInputBtn, sCancelBtn);
			}
		});
	}

	public void RemoveKeyboardExtraEditUI()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mKeyboardExtraEditUI.hide();
			}
		});
	}
}
