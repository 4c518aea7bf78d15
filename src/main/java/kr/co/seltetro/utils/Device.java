/*
 * Provides static helpers that the native side calls. Init snapshots the default locale and
 * whether a gamepad or joystick is attached, and the locale getters read that snapshot, so Init
 * must run before them. Keyboard events and height reach native methods through Gateway.UiThread
 * and then Gateway.GLViewThread. Other helpers read total memory, return the display height, set
 * the edit box text, and end the process.
 */
package kr.co.seltetro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.text.Editable;
import android.view.Display;
import android.view.InputDevice;
import android.view.WindowManager;

import com.zalvovan.Log;
import com.zalvovan.momadisney.ModooMarble;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxEditBox;

public class Device
{
	private static Locale mLocale = null;
	public static int softkeyboard_height = 0;
	private static boolean connectedController = false;

	public static void NativeFunctionTosetAttachQAServer(final boolean attach)
	{
		if (Gateway.GetMainActivity() != null) {
			Gateway.GLViewThread(new Runnable() {
				@Override
				public void run() {
					Device.setAttachQAServer(attach);
				}
			});
		}
	}

	public static native void setAttachQAServer(boolean attach);

	/**
	 * Keeps input devices whose source bits fully include SOURCE_GAMEPAD or SOURCE_JOYSTICK. The
	 * contains check autoboxes the int, so an ID reported twice is stored once.
	 */
	public static ArrayList getGameControllerIds()
	{
		ArrayList gameControllerDeviceIds = new ArrayList();
		int[] deviceIds = InputDevice.getDeviceIds();
		for ( int deviceId : deviceIds ) {
			InputDevice dev = InputDevice.getDevice( deviceId );
			int sources = dev.getSources();

			// Verify that the device has gamepad buttons, control sticks, or both.
			if ( ( ( sources & InputDevice.SOURCE_GAMEPAD ) == InputDevice.SOURCE_GAMEPAD)
					|| ( ( sources & InputDevice.SOURCE_JOYSTICK ) == InputDevice.SOURCE_JOYSTICK ) ) {
				// This device is a game controller. Store its device ID.
				if ( !gameControllerDeviceIds.contains( deviceId ) ) {
					gameControllerDeviceIds.add( deviceId );
				}
			}
		}

		return gameControllerDeviceIds;
	}

	public static void Init()
	{
		// The locale is read once, so GetLocale, GetLanguage and GetCountry report the locale as
		// it was when Init ran.
		mLocale = (Locale)Locale.getDefault().clone();

		// This flag is set only here and never cleared, so controllers attached or removed after
		// Init are not reflected.
		if ( !getGameControllerIds().isEmpty() ) {
			connectedController = true;
		}
	}

	public static String GetLocale()
	{
		return mLocale.toString();
	}

	public static String GetLanguage()
	{
		return mLocale.getLanguage();
	}

	public static String GetCountry()
	{
		return mLocale.getCountry();
	}

	public static boolean IsConnectedGameController()
	{
		return connectedController;
	}

	public static int GetMemory()
	{
		StringBuffer sb = new StringBuffer();
		// Only the first line of /proc/meminfo is read, and it is expected to hold MemTotal in kB.
		if (new File("/proc/meminfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File("/proc/meminfo")));
				if (br != null) {
					String aLine = br.readLine();
					sb.append(aLine);
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}

		// For example, "MemTotal:  3915024 kB" strips to "3915024", and 3915024 / 1024 gives 3823
		// MB. A missing file leaves the string empty, so parsing fails and 0 is returned.
		String s = sb.toString().replace(" ", "");
		s = s.replace("MemTotal:", "");
		s = s.replace("kB", "");

		int deviceMemory = 0;
		try {
			deviceMemory = (int) (Long.parseLong(s, 10) / 1024);
		} catch (NumberFormatException e) {
		}

		return deviceMemory;
	}

	public static void RefreshImeFocus(String info)
	{
		Log.d("##DISNEY##", "##DISNEY## RefreshImeFocus");

		class OneShotTask implements Runnable {
			String _info;
			OneShotTask(String info) { _info = info; }
			public void run() {
				// This runs on the UI thread because it edits a view. It replaces the edit box
				// text and moves the cursor to the end so that typing appends.
				Cocos2dxEditBox text = ModooMarble.mInstance.getGLSurfaceView().getCocos2dxEditText();
				text.setText(_info);
				Editable edit = text.getText();
				int position = edit.length();
				text.setSelection(position);
			}
		}

		ModooMarble.mInstance.runOnUiThread(new OneShotTask(info));
	}

	/**
	 * The call hops to the UI thread and then to the GL view thread, and the native
	 * onClickKeyboardSend is called from the inner runnable.
	 */
	public static void noticeKeyboardState2cocos(final int value) {
		Gateway.UiThread(new Runnable() {
			@Override
			public void run() {
				Gateway.GLViewThread(new Runnable(){
					@Override
					public void run() {
						Log.d("EDIT", "noticeKeyboardState2cocos :"+value);
						onClickKeyboardSend(value);
					}});
			}});
	}
	public static native void onClickKeyboardSend(int value);

	public static void CalcKeyboardHight() {
		Gateway.UiThread(new Runnable() {
			@Override
			public void run() {
				Gateway.GLViewThread(new Runnable(){
					@Override
					public void run() {
						// softkeyboard_height is read when this runnable runs, not when
						// CalcKeyboardHight is called. The int widens to the native float
						// parameter.
						Log.d("EDIT", "CalcKeyboardHight :"+softkeyboard_height);
						NativeKeyboardHight(softkeyboard_height);
					}});
			}});
	}
	public static native void NativeKeyboardHight(float value);

	public static int calculateScreenHeightForLollipop()
	{
		Context context = ModooMarble.mInstance;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	public static void GameGuard(String appName)
	{
		final List<ApplicationInfo> appList = Gateway.GetMainActivity().getPackageManager().getInstalledApplications(0);
		// Package names are matched by substring, so the first installed package whose name
		// contains appName ends the current process.
		for(int i = 0, size = appList.size(); i < size; i++) {
			ApplicationInfo level = appList.get(i);
			if (level.packageName.indexOf(appName) != -1) {
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
		}
	}

	public static void Terminate()
	{
		Gateway.Terminate();
	}
}
