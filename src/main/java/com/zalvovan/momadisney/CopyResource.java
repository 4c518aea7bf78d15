package com.zalvovan.momadisney;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import kr.co.seltetro.f3render.F3PlatformUtil;
import kr.co.seltetro.utils.Gateway;

/**
 * The game's writable path and the moving of the game's files between the internal files folder
 * and the external one, whichever the path is not on.
 */
public class CopyResource
{
	public static final int MOVE_NONE = 0;
	public static final int MOVE_TO_EXTERNAL = 1;
	public static final int MOVE_TO_INTERNAL = 2;

	/** The folder the game writes to; until it is set, the internal files folder. */
	private static String mFilePath = null;

	private static Context context() { return Gateway.GetMainActivity(); }

	private static String internalPath() { return context().getFilesDir().getAbsolutePath(); }

	public static void SetFilePath(String strFilePath)
	{
		mFilePath = strFilePath;
	}

	public static String GetWritablePath()
	{
		String path = (mFilePath == null || mFilePath.isEmpty()) ? internalPath() : mFilePath;
		return path.endsWith("/") ? path : path + "/";
	}

	private static long availableSize(String path)
	{
		if (path == null || path.isEmpty())
			return 0;
		StatFs stat = new StatFs(path);
		return stat.getAvailableBytes();
	}

	public static long GetAvailableExternalSize() { return availableSize(F3PlatformUtil.getExternalFilePath(true)); }

	public static long GetAvailableInternalSize() { return availableSize(internalPath()); }

	/** The size in bytes of all files under the path; 0 for a missing path. */
	public static long GetCopyFileSize(String path)
	{
		if (path == null || path.isEmpty())
			return 0;
		return size(new File(path));
	}

	private static long size(File file)
	{
		if (file.isFile())
			return file.length();
		long total = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				total += size(child);
		return total;
	}

	/** Where the game's files are to go: towards the writable path, from the other folder. */
	public static int getIsExistMoveFile()
	{
		String external = F3PlatformUtil.getExternalFilePath(false);
		boolean onExternal = !external.isEmpty() && GetWritablePath().startsWith(external);
		File from = new File(onExternal ? internalPath() : external);
		if (external.isEmpty() || countFiles(from) == 0)
			return MOVE_NONE;
		return onExternal ? MOVE_TO_EXTERNAL : MOVE_TO_INTERNAL;
	}

	private static int countFiles(File file)
	{
		if (file.isFile())
			return 1;
		int count = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				count += countFiles(child);
		return count;
	}

	/**
	 * Moves the game's files to the writable path when the destination has room for filesize
	 * bytes, telling native the number of files and then each one moved.
	 */
	public static void MoveFile(int filesize)
	{
		int moveType = getIsExistMoveFile();
		if (moveType == MOVE_NONE)
			return;
		File from = new File(moveType == MOVE_TO_EXTERNAL ? internalPath() : F3PlatformUtil.getExternalFilePath(false));
		File to = new File(GetWritablePath());
		if (availableSize(to.getAbsolutePath()) < filesize)
			return;
		Gateway.nativeSetMoveFileTotalCount(countFiles(from));
		move(from, to, new int[] { 0 });
	}

	private static void move(File from, File to, int[] moved)
	{
		File[] children = from.listFiles();
		if (children == null)
			return;
		to.mkdirs();
		for (File child : children) {
			File target = new File(to, child.getName());
			if (child.isDirectory()) {
				move(child, target, moved);
				child.delete();
			} else if (child.renameTo(target) || (copy(child, target) && child.delete())) {
				Gateway.nativeSetMoveFileCurrentCount(++moved[0]);
			}
		}
	}

	private static boolean copy(File from, File to)
	{
		try {
			java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
