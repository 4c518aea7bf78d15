package kr.co.seltetro.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Keeps the notification list as JSON in a file of the app's no-backup folder, so it survives a
 * restart and a reboot, and stays apart from the game's files, which move with the game's path.
 */
public class FileManager {
	private Context mContext = null;

	public FileManager(Context context) {
		mContext = context;
	}

	/**
	 * The list saved in the file, or an empty list when there is none yet or it cannot be read.
	 */
	public ArrayList<LocalNotificationModel> Read(String fileName) {
		ArrayList<LocalNotificationModel> list = null;
		try (Reader reader = new InputStreamReader(new FileInputStream(new File(mContext.getNoBackupFilesDir(), fileName)), StandardCharsets.UTF_8)) {
			list = new Gson().fromJson(reader, new TypeToken<ArrayList<LocalNotificationModel>>() {}.getType());
		} catch (Exception e) {
		}
		return list == null ? new ArrayList<LocalNotificationModel>() : list;
	}

	public void Write(String fileName, ArrayList<LocalNotificationModel> list) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(mContext.getNoBackupFilesDir(), fileName)), StandardCharsets.UTF_8)) {
			new Gson().toJson(list, writer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
