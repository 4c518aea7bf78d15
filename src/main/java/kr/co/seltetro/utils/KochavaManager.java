/*
 * Holds a single tracker Feature created lazily by init and reused by later calls. setEvent and
 * setDeepLink do nothing until init has created it, so init must run first. Debug and error
 * logging are switched on before the tracker is constructed.
 */
package kr.co.seltetro.utils;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.kochava.android.tracker.Feature;

import org.json.JSONException;
import org.json.JSONObject;

public class KochavaManager {

	private static Feature m_KochavaFeature = null;

	/**
	 * Returns true when the tracker already exists or is built now, and false when construction
	 * throws. A second call does not create another instance.
	 */
	public static boolean init(Activity activity, String appID) {

        boolean bresult = true;
		if( m_KochavaFeature == null ) {
			Feature.setErrorDebug( true );
			Feature.enableDebug( true );
			try {
				Log.d( "Kochava", "Kochava init" );
				m_KochavaFeature = new Feature(activity, appID);
                if(m_KochavaFeature == null)
                {
                    bresult = false;
                }
			} catch( Exception erConstructor ) {
				Log.e("Kochava ", String.valueOf(erConstructor.getMessage()) );
                bresult = false;
			}
		}
        return bresult;
	}
	
	/**
	 * Builds a payload such as {"user_id":"u1","value":"10"} on the UI thread and passes it to the
	 * tracker as a JSON string under the event name.
	 */
	public static void setEvent( final String uuid, final String eventName, final String eventValue ) 
	{

		if( m_KochavaFeature != null )
		{
		
			Gateway.UiThread(new Runnable(){
				
				@Override
				public void run()
				{
					try
					{						
							Log.d( "Kochava", "Kochava Event => " + eventName + ", " + eventValue );
							JSONObject valuePayload = new JSONObject();
							valuePayload.put("user_id", uuid);
							valuePayload.put("value", eventValue);
	                		String valueString = valuePayload.toString();
	                		m_KochavaFeature.event(eventName, valueString);

					}
					catch( JSONException erException )
					{
						Log.d( "Kochava", erException.toString() );
					}
				}
			});
		}

	}
	
	public static void setDeepLink( final Uri data, boolean bFirstIntent )
	{
		if( m_KochavaFeature != null )
		{
			
			// A null Uri is logged and dropped before anything is sent.
			if( data == null )
            {
                Log.d( "Kochava", "Kochava DeepLink null" );
                return;
            }
			
			Log.d( "Kochava", "Kochava DeepLink => " + data.toString() );
			
			// the first intent is reported right away, later ones go through the UI thread
			if( true == bFirstIntent )
			{
				try
				{
					// The first intent is reported synchronously on the caller's thread; any
					// exception from the tracker is logged and swallowed.
					m_KochavaFeature.deepLinkEvent( data.toString() );
				}
				catch( Exception erException )
				{
					
					Log.d( "Kochava", erException.toString() );
					
				}
			}
			else
			{
				Gateway.UiThread(new Runnable(){

					@Override
					public void run() {
						try
						{
							m_KochavaFeature.deepLinkEvent( data.toString() );
							
							
						}
						catch( Exception erException )
						{
							Log.d( "Kochava", erException.toString() );
						}
					}
				});
			}
			
		}

	}

}
