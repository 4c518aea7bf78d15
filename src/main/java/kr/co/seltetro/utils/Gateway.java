/*
 * Static facade that forwards engine-facing calls to the ModooMarble activity, CopyResource and
 * ZalvovanS, and declares the native entry points implemented outside Java. Most methods that
 * touch views, the window, the clipboard or files post their work to the UI thread through
 * UiThread. Text bound for native code goes through GLViewThread instead. The activity lifecycle
 * callbacks drive the shared mIsActive flag, which LocalNotification reads to decide whether to
 * show a notification.
 */
package kr.co.seltetro.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvovan.Log;
import com.zalvovan.N2.ZalvovanS.ZalvovanS;
import com.zalvovan.Session;
import com.zalvovan.momadisney.CopyResource;
import com.zalvovan.momadisney.ModooMarble;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kr.co.seltetro.f3render.F3PlatformUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class Gateway {

    public static void SetFilePath( String strFilePath )
    {
        CopyResource.SetFilePath(strFilePath);
    }


	public static long GetAvailableExternalSize()
	{
		return CopyResource.GetAvailableExternalSize();
	}


	public static long GetAvailableInternalSize()
	{
		return CopyResource.GetAvailableInternalSize();
	}



	/**
	 * fileInfo 1 measures the app's private data directory, found through PackageManager; any
	 * other value measures F3PlatformUtil's external file path. If the package lookup throws,
	 * filepath stays empty and is passed on unchanged.
	 */
	public static long GetCopyFileSize( int fileInfo ) {
		String filepath = "";
		if (fileInfo == 1) {
			PackageManager m = GetMainActivity().getPackageManager();
			String packageName = GetMainActivity().getPackageName();
			PackageInfo p;
			try {
				p = m.getPackageInfo(packageName, 0);
				filepath = p.applicationInfo.dataDir;
			} catch (PackageManager.NameNotFoundException e1) {
			}
		} else {
			filepath = F3PlatformUtil.getExternalFilePath(true);
		}
		return CopyResource.GetCopyFileSize( filepath );
	}

	public static void MoveFile( int filesize )
	{
        CopyResource.MoveFile( filesize );
	}
	
	public static int getIsExistMoveFile() {
		return CopyResource.getIsExistMoveFile();
	}

	public static String GetWritablePath()
	{
		return CopyResource.GetWritablePath();
	}

	/**
	 * Set to true by onCreate and onResume and cleared by onPause, onStop and onDestroy.
	 * LocalNotification.onReceive returns early while it is true, so the app shows no notification
	 * when it is in the foreground.
	 */
	public static boolean mIsActive = false;
	
	public static String GetPackageName(){ return ModooMarble.GetPackageName(); }
	
	/**
	 * The locale string is used as a language code, with grouping separators and two decimals. For
	 * example, 1234.5f gives "1,234.50" with "en" and "1.234,50" with "de".
	 */
	public static String GetLocalNumberToString_float(float value, String locale)
	{
		return String.format(new Locale(locale), "%,.2f", value );
	}

	public static String GetAppName() { return ModooMarble.GetAppName(); }
	public static String GetVersionName() { return ModooMarble.GetVersionName(); }
	
	public static int GetAppIcon() { return ModooMarble.GetAppIcon(); }

	public static int GetPushIcon() { return ModooMarble.GetPushIcon();  }
	/**
	 * Returns the activity class itself rather than an instance; LocalNotification uses it as the
	 * target of the intent opened when a notification is tapped.
	 */
	public static Class<?> GetMainClass() { return ModooMarble.class; }
	public static Activity GetMainActivity() { return ModooMarble.GetMainActivity(); }

	/**
	 * These are bound by JNI to symbols derived from the package, class and method names, so
	 * renaming or moving the class or changing a signature breaks the native link.
	 */
	public static native boolean OnPlayMovieEnd();
	public static native boolean NativeCheckReal();
	public static native boolean nativecheckexpansion();
	public static native void nativeSetMoveFileCurrentCount( int move_cur_count );
	public static native void nativeSetMoveFileTotalCount( int move_max_count );
	public static native String NativeDecript(String key);
	public static native void NativeSetText(String text);
	public static native String nativeGetZoneString();
	public static native void nativeRunParam( String param );
	public static native void nativeKeyboardHide();
	
	
	/**
	 * The native setter is queued through GLViewThread rather than called directly, so native code
	 * receives the text on that thread and not on the caller's.
	 */
	public static void CallNativeSetText( String str ) {
		GLViewThread(new Runnable() {
			
			@Override
			public void run() {
				NativeSetText(str);
			}
		});
	}
	
	/**
	 * Returns the same activity as GetMainActivity, typed as Object.
	 */
	public static Object getJavaActivity() { return ModooMarble.GetMainActivity(); }
	
	public static void PlayVibrate() { ModooMarble.PlayVibrate(); }
		
	public static GLSurfaceView GetGLSurfaceView() {
		return ModooMarble.GetGLSurfaceView();
	}
	
	public static int GetViewHeight() {
		return ModooMarble.GetViewHeight();
	}
	
	public static void UiThread(Runnable r) {
		ModooMarble.UiThread(r);
	}
	public static void GLViewThread(Runnable r) {
		ModooMarble.GLViewThread(r);
	}
	
	public static void Terminate() {
		ModooMarble.Terminate();
	}
	
	public static EditText GetEditText() {
		return ModooMarble.GetEditText();
		
	}	
	
	public static View GetMainLayout() {
		return ModooMarble.GetMainLayout();
	}
	
	public static boolean GetIsInstalledSocial( int iSocial ) {
		return ModooMarble.getIsInstalledSocial( iSocial );
	}
	
	public static void SendPostMessageToSocial( int iSocial, String strMessage )
	{
		ModooMarble.SendPostMessageToSocial( iSocial, strMessage );
	}
	
	public static boolean GetRunParam() {
		return ModooMarble.GetRunParam();
	}
	
	/**
	 * Unlike the static forwards around it, this call goes through ModooMarble.mInstance, so that
	 * instance must already exist.
	 */
	public static void AddKeyboardExtraEditUI(final String inputedString, final int inputLimit, final boolean bKeepKeyBoard, final String sInputBtn, final String sCancelBtn)
	{
		ModooMarble.mInstance.AddKeyboardExtraEditUI(inputedString, inputLimit, bKeepKeyBoard, sInputBtn, sCancelBtn);
	}

	public static void RemoveKeyboardExtraEditUI()
	{
		ModooMarble.mInstance.RemoveKeyboardExtraEditUI();
	}
	
	/**
	 * Initialises Device, Web, ZalvovanS and ZalvovanIap in that order, then marks the app active.
	 * The saved state bundle is not used.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		
		Device.Init();
		Web.Init();

		ZalvovanS.init();
		ZalvovanIap.Init();
		
		
		mIsActive = true;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZalvovanS.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onResume() {
		
		ZalvovanS.onResume();
		
		mIsActive = true;
	}
	
	/**
	 * onPause and onStop both clear mIsActive, so notifications that arrive while the app is in
	 * the background are shown.
	 */
	public static void onPause() {
		
		ZalvovanS.onPause();
		
		mIsActive = false;
	}
	
	public static void onStop() {
		ZalvovanS.onStop();
		mIsActive = false;
	}
	
	public static void onDestroy() {

		ZalvovanS.onDestroy();
		
		mIsActive = false;
	}
	
	
	/**
	 * Toggles the fullscreen window flags
	 */
	public static void toggleFullscreen(final boolean bFullscreen)
	{
		// Window flags are changed on the UI thread. Each branch clears the opposite flag before
		// adding its own, so FULLSCREEN and FORCE_NOT_FULLSCREEN are never set together; any
		// exception is printed and ignored.
		ModooMarble.UiThread(new Runnable() {
			@Override
			public void run() {
				try{
					if(bFullscreen){
						GetMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						GetMainActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}else{
						GetMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						GetMainActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					}
				}catch ( Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Always returns true; no account state is checked.
	 */
	public static boolean CheckAccountSigned()
	{
		return true;
	}
	
	/**
	 * Posted to the UI thread, so the call returns before ModooMarble receives the values.
	 */
	public static void NmsssetSu(final String urlSSV, final String urlSSD)
	{
		UiThread(new Runnable() {
			
			@Override
			public void run() {
				ModooMarble.NmsssetSu(urlSSV, urlSSD);
			}
		});
	}
	

	public static void Nmssrun(final String user_id)
	{
		UiThread(new Runnable() {
			
			@Override
			public void run() {
				ModooMarble.Nmssrun(user_id);
			}
		});
	}
	
	

	/**
	 * Unlike NmsssetSu and Nmssrun, this runs synchronously on the caller's thread because it must
	 * return a value.
	 */
	public static String NmssCertValue(final String strToken)
	 {
		
		return ModooMarble.NmssCertValue(strToken);
	}
	 
	
	/**
	 * The toast appears only on API 23 or later and only while READ_CONTACTS is not granted; on
	 * older versions, or once the permission is granted, nothing is shown.
	 */
	public static void JZalvovan_Marshmallow_Toast(final String strMessage)
	{
		UiThread(new Runnable() {
			
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if (ActivityCompat.checkSelfPermission( ModooMarble.getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
						
						Toast.makeText(ModooMarble.getContext(), strMessage, Toast.LENGTH_LONG).show();
						
					}
				}
			}
		});
	}
		
	/**
	 * Does nothing when no Session instance exists. Otherwise the JSON in strLogDes is flattened
	 * into a map of its top-level keys on the UI thread.
	 */
	public static void JZalvovanSendLog(final int iLogID, final int iLogDetailID, final String strGameCode, final String strChannelUserID, final String strPCSeq, final String strLogDes)
	{
		if(Session.getInstance() == null)
		{
			return;
		}
		
		Gateway.UiThread(new Runnable(){
				
			@Override
			public void run() {	
					
					Map<String, Object> gamelogDes = new HashMap<String,Object>();
					JSONObject json;

					try
					{
						json = new JSONObject(strLogDes);
										    
					    Iterator<?> keys = json.keys();
					    while(keys.hasNext()) 
					    { 
					    	try
					    	{
					    		// Each key is copied inside its own try block, so one entry that
					    		// fails is skipped without losing the rest.
					    		String strKey = (String) keys.next(); 
					    	    Object value = json.get(strKey);  
					    	    gamelogDes.put(strKey, value);    	    
					    	}
					    	catch( Exception exception)
					    	{
					    		exception.printStackTrace();
					    	}
						} 
					    
					}
					catch(JSONException erJsonException)
					{
						erJsonException.printStackTrace();
					}
								
					// This runs even when strLogDes was not valid JSON; in that case the log is
					// sent with an empty description map.
					Log.sendGameLog(iLogID, iLogDetailID, strPCSeq, gamelogDes );
					
				}// run
			});
	}
	
	public static void onConfigurationChanged( Configuration newConfig ) {
		ZalvovanS.onConfigurationChanged( newConfig );
	}
	
	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		ZalvovanS.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}
	public static void DetectAppFalsification(final boolean bshowmessage, final boolean bterminateapp)
	{
		Gateway.UiThread(new Runnable(){

			
			
				@Override
				public void run() {
					ModooMarble.DetectAppFalsification(bshowmessage, bterminateapp);
				}
			
			});
	}
	
	public static void SetClipboardData(final String strClipboard)
	{
		UiThread(new Runnable() {
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// ClipboardManager with ClipData exists only from API 11, so on older versions the
				// call does nothing. The clip carries the fixed label "text label".
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) GetMainActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
					ClipData clip = ClipData.newPlainText("text label", strClipboard); 
					clipboard.setPrimaryClip(clip); 
				}
			}
		});
	}
		
	/**
	 * Writes the language string to LanguageInfo.ini in the app data directory on the UI thread.
	 * FileWriter opened without append truncates, so each call replaces the previous content.
	 */
	public static void SaveLanguageInfoInstallPath(final String language)
	{
		UiThread(new Runnable() {
			
			@Override
			public void run() {
			    PackageManager m = GetMainActivity().getPackageManager();
			    String paths = GetMainActivity().getPackageName();
			    PackageInfo p=null;
			    try {
			        p = m.getPackageInfo(paths, 0);
			        paths = p.applicationInfo.dataDir;
			    } catch (PackageManager.NameNotFoundException e1) {
			    }
				
				
				// Nothing is written when the directory path or the language is empty.
				if( paths.length() > 0 && language.length() > 0 )
				{
					File outFile = new File( paths + "/" + "LanguageInfo.ini");
					BufferedWriter bw = null;
				
					try
					{
						bw = new BufferedWriter( new FileWriter( outFile ) );
						bw.write( language );
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					finally 
					{
						try 
						{
							// The writer is closed in finally even after a write failure; a
							// failure during close is ignored.
							if( bw != null ) bw.close();
						} 
						catch (IOException e1) 
						{
						}					
					}
				}
			}
		});
	}

	
	// action 0: tap, 1: press (or move while pressed), 2: release
	public static void MakeFakeTouchMessage(final float fx, final float fy, final int action)
	{
		UiThread(new Runnable() {
			
			public void run() {
				
				// Both timestamps come from the uptime clock, with the event one millisecond after
				// the down time, as MotionEvent expects.
				long downTime = SystemClock.uptimeMillis();
				long eventTime = SystemClock.uptimeMillis() + 1;
				int metaState = 0;

				// The view's pressed state tells whether an earlier action 1 left a gesture open.
				// If so, tap (0) first cancels that gesture and shifts both times by 10 ms, while
				// press (1) sends only a MOVE stamped 1000 ms later and returns.
				if( ModooMarble.GetGLSurfaceView().isPressed() == true )
				{
					if( action == 0 )
					{
						MotionEvent motionEvent_cancel = MotionEvent.obtain(downTime, eventTime,
								MotionEvent.ACTION_CANCEL, fx, fy, metaState);

						downTime+=10;
						eventTime+=10;
						ModooMarble.GetGLSurfaceView().dispatchTouchEvent(motionEvent_cancel);
					}
					else if( action == 1 )
					{
						MotionEvent motionEvent_move;
						eventTime += 1000;
						metaState = 0;
							// Dispatch touch event to view
						motionEvent_move = MotionEvent.obtain(downTime, eventTime,
							MotionEvent.ACTION_MOVE, fx, fy, metaState);

						ModooMarble.GetGLSurfaceView().dispatchTouchEvent(motionEvent_move);
						return;
					}
				}
				else
				{
					// A new press when nothing is held pushes the DOWN's event time 300 ms past
					// its down time. No UP follows, which leaves the view pressed for a later move
					// or release.
					if( action == 1 )
					{
						eventTime += 300;
					}
					
				}
				
				// Tap and press send DOWN; release (2) skips it and sends only UP. For example, a
				// tap at uptime t with nothing pressed gives DOWN (t, t+1) and then UP (t+50,
				// t+51).
				if( action != 2 ) // DOWN
				{
					MotionEvent motionEvent_down = MotionEvent.obtain(downTime, eventTime,
						MotionEvent.ACTION_DOWN, fx, fy, metaState);
					ModooMarble.GetGLSurfaceView().dispatchTouchEvent(motionEvent_down);
				}
				
				if( action != 1 ) // UP
				{
					// The UP is stamped 50 ms after the DOWN, so the view sees a short press
					// rather than two simultaneous events.
					downTime+=50;
					eventTime+=50;
				
					// Dispatch touch event to view
					MotionEvent motionEvent_up = MotionEvent.obtain(downTime, eventTime,
						MotionEvent.ACTION_UP, fx, fy, metaState);
					ModooMarble.GetGLSurfaceView().dispatchTouchEvent(motionEvent_up);
				}				
			}
		});
	}
}
