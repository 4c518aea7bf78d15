package kr.co.seltetro.utils;

import android.util.Log;

import com.tune.TuneListener;

import org.json.JSONObject;

/**
 * Logs the tracker's responses. MobileAppTrackerManager attaches it when MAT_SHOW_LOG is on.
 */
public class MomaMATResponse implements TuneListener
{
	@Override
	public void didSucceed(JSONObject data)
	{
		Log.d("MAT", "MAT response => " + data);
	}

	@Override
	public void didFail(String error)
	{
		Log.e("MAT", "MAT error => " + error);
	}
}
