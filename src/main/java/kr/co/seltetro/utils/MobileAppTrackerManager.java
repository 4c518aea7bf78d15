/*
 * Wraps the Tune tracking SDK behind static methods that the game calls. init creates a single
 * tracker and marks returning users by asking native code. Tutorial completion, purchases and
 * named events are then reported through it. Each reporting method does nothing while the tracker
 * is still null.
 */
package kr.co.seltetro.utils;

import android.app.Activity;
import android.util.Log;

import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.util.ArrayList;

public class MobileAppTrackerManager
{
    
    /**
     * When true, init attaches a MomaMATResponse listener to the tracker.
     */
    static boolean MAT_SHOW_LOG = false;
    private static Tune m_MobileAppTracker = null;
    private static Activity m_MainActivity = null;

    static public boolean init(Activity mainActivity, String advertiseID, String conversionKey )
    {
        // The tracker is created only once, and later calls return true without touching it. If
        // Tune.init returns null, the field stays null and the next call tries again.
        if (m_MobileAppTracker == null)
        {
            try
            {
                Log.d( "MAT", "MAT init");
                
                m_MainActivity = mainActivity;
                m_MobileAppTracker = Tune.init(m_MainActivity.getApplicationContext(), advertiseID, conversionKey);

                if (m_MobileAppTracker != null)
                {
                    if( true == MAT_SHOW_LOG )
                        m_MobileAppTracker.setListener( new MomaMATResponse() );

                    // Native code decides whether this is a returning user, and if so Tune is told
                    // so before any events are measured.
                    if( true == nativeCheckMatPreExistingUser() )
                    {
                        Log.d( "MAT", "Pre-ExistingUser");
                        m_MobileAppTracker.setExistingUser( true );
                    }
                    return true;
                }
            }
            catch (Exception e)
            {
                Log.e("MAT ", String.valueOf(e.getMessage()) );
                return false;
            }
            return false;
        }
        return true;
    }

    public static void onTutorialComplete( String uuid, String facebookID, String googleID, String gamecenterID )
    {
        if(m_MobileAppTracker != null)
        {

            Log.i("MATPURTUTORIALCOMPLETE", "USERID:" + uuid + " FACEBOOK:" + facebookID + " GOOGLEPLUS:"+googleID);
            m_MobileAppTracker.setUserId(uuid);
            m_MobileAppTracker.setFacebookUserId(facebookID);
            m_MobileAppTracker.setGoogleUserId(googleID);
            m_MobileAppTracker.setTRUSTeId(gamecenterID);
            m_MobileAppTracker.measureEvent("tutorial_complete");
        }
    }

	/**
	 * price is expected in micro units, possibly with thousands separators. For example,
	 * "1,990,000" becomes 1990000 and then 1.99.
	 */
	public static void onPurchase(String productID, String transactionID, String price, String currencyCode) {
		if ( m_MobileAppTracker != null) {
			// price 쉼표 제거
			price = price.replace(",", ""); 
			double fPrice = 0.0;
			if( price != null ) {
				// double 형으로 변환
				try{ fPrice = Double.parseDouble(price); } 
				catch (Exception ex) { }
			}
			
			// A price that fails to parse stays at 0.0 and is reported as zero revenue.
			if(fPrice > 0.0){
				// micros를 dollar로 변경
				fPrice = fPrice / (1000*1000);
			}

			ArrayList<TuneEventItem> eventItemList = new ArrayList<TuneEventItem>();
			TuneEventItem eventItem1 = new TuneEventItem(productID).withQuantity(1).withUnitPrice(fPrice);
			eventItemList.add(eventItem1);

			// A single item of quantity 1 is sent, and its unit price is also the event revenue.
			// The transaction ID is passed as the advertiser reference.
			TuneEvent matEvent = new TuneEvent("Purchase").withEventItems(eventItemList)
					.withRevenue(fPrice).withCurrencyCode(currencyCode)
					.withAdvertiserRefId(transactionID);
			m_MobileAppTracker.measureEvent(matEvent);
		}
    }

    public static void onGeneralEvent( String eventName )
    {
        if( m_MobileAppTracker != null )
        {
            Log.d("MAT", "MAT onGeneralEvent => " + eventName );

            TuneEvent event = new TuneEvent( eventName );
            m_MobileAppTracker.measureEvent(event);
        }
    }

    /**
     * Implemented in the app's native library.
     */
    public static native boolean nativeCheckMatPreExistingUser();
}
