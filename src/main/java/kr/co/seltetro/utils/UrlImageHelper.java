/*
 * Stores and reads image records in a local database, keyed by a file name or path. Each method
 * takes the shared DbOpenHelper for the main activity and opens it. It then runs one select,
 * update, insert or delete and closes the helper before returning. The lookups return 0, or null
 * for the bytes, when no record exists.
 */
package kr.co.seltetro.utils;

import android.util.Log;

import com.zalvovan.momadisney.ModooMarble;

/**
 * 이미지 데이터를 DB에 저장, 조회, 삭제하는 도우미.
 */
public class UrlImageHelper {
	
	public static final String LOG_TAG	  = "ModooMarble";
	
	/**
	 * Returns the stored time of the record, or 0 if there is none. The helper is closed on both
	 * branches.
	 */
	public static int getTimetoDB(String filename){
		
		int nettime=0;
		
		Log.d(LOG_TAG, "getTimetoDB key " + filename);
		
		DbOpenHelper imgdb = DbOpenHelper.GetInstance(ModooMarble.GetMainActivity());
		
		imgdb.open();
	
		DbOpenHelper.Content con = imgdb.SelectData(filename);
		
			if (con != null) {
				imgdb.close();
				Log.d(LOG_TAG, "getTimetoDB succes");
				// The stored time is cast to int before it is returned.
				nettime= (int)con.time;
			} 
		
			else { 
				imgdb.close();
				Log.d(LOG_TAG, "getTimetoDB fail"); 
			}
		
		return nettime;
	}
	
	public static int getImgSizetoDB(String filename){
		int imgsize=0;
		Log.d(LOG_TAG, "getImgSizetoDB key = " + filename);
		
		DbOpenHelper imgdb = DbOpenHelper.GetInstance(ModooMarble.GetMainActivity());
		
			imgdb.open();
	
		DbOpenHelper.Content con = imgdb.SelectData(filename);
		
			if (con != null) {
				imgdb.close();
				Log.d(LOG_TAG, "getImgSizetoDB succes");
				imgsize= con.imgsize;
			} 
		
			else { 
				imgdb.close();
				Log.d(LOG_TAG, "getImgSizetoDB fail"); 
			}
		
		
		return imgsize;
	}
	
	public static int getImgtypetoDB(String filename){
		int imgtype=0;
		Log.d(LOG_TAG, "getImgtypetoDB key = " + filename);
		
		DbOpenHelper imgdb = DbOpenHelper.GetInstance(ModooMarble.GetMainActivity());
		
			imgdb.open();
	
		DbOpenHelper.Content con = imgdb.SelectData(filename);
		
			if (con != null) {
				imgdb.close();
				Log.d(LOG_TAG, "getImgtypetoDB succes");
				imgtype= con.imgtype;
			} 
		
			else { 
				imgdb.close();
				Log.d(LOG_TAG, "getImgtypetoDB fail"); 
			}
		
		
		return imgtype;
	}
	
	/**
	 * Returns the stored image bytes, or null when no record matches the key.
	 */
	public static  byte[] getImagetoDB(String filename){

		Log.d(LOG_TAG, "getImagetoDB key = " + filename);
		
		DbOpenHelper imgdb = DbOpenHelper.GetInstance(ModooMarble.GetMainActivity());
		
			imgdb.open();
			
		DbOpenHelper.Content con = imgdb.SelectData(filename);
	
		if (con != null) {
			imgdb.close();
			Log.d(LOG_TAG, "getImagetoDB succes");
			return con.image;
		} 
	
		else { 
			imgdb.close();
			Log.d(LOG_TAG, "getImagetoDB fail"); 
			return null; 
		}	

	}
	

	/**
	 * Works as an upsert: it tries to update the row for path first, and inserts one only when
	 * UpdateData returns false.
	 */
	public static  void myDb_UpdateDb_Excute(String path, byte[] byteArray, int lnth, int imgType ,int time)
	{

		

		DbOpenHelper imgdb = DbOpenHelper.GetInstance(ModooMarble.GetMainActivity());

		imgdb.open();
		
		Log.d(LOG_TAG, "myDb_UpdateDb_Excute start");
		
		if(!imgdb.UpdateData(path, byteArray, lnth, imgType, time)){
			imgdb.InsertData(path, byteArray, lnth, imgType, time);
		} 
		
		imgdb.close();
	}

	
	/**
	 * Removes the record stored under path.
	 */
	public static  void myDb_DeleteDb_Excute(String path)
	{

		DbOpenHelper imgdb = DbOpenHelper.GetInstance(ModooMarble.GetMainActivity());

		imgdb.open();
		
		Log.d(LOG_TAG, "myDb_DeleteDb_Excute start");

		imgdb.DeleteData(path);
		
		imgdb.close();
	}
	

}
