package com.zalvovan.momadisney;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import kr.co.seltetro.f3render.F3PlatformUtil;
import kr.co.seltetro.utils.Gateway;

/**
 * The game's writable path, set by the game. When the game sets another path, its files are
 * under the path it wrote to before, and MoveFile moves them to the new one.
 */
public class CopyResource
{
	private static final int MOVE_NONE = 0;
	private static final int MOVE_TO_EXTERNAL = 1;
	private static final int MOVE_TO_INTERNAL = 2;

	/** The path the game writes to, ending in "/"; until it is set, the internal files folder. */
	private static String mFilePath = null;
	/** The path the game wrote to before the current one: where its files are to move from. */
	private static String mMoveFromPath = null;

	private static String internalPath() { return Gateway.GetMainActivity().getFilesDir().getAbsolutePath(); }

	public static void SetFilePath(String strFilePath)
	{
		String path = strFilePath.endsWith("/") ? strFilePath : strFilePath + "/";
		if (!GetWritablePath().equals(path))
			mMoveFromPath = GetWritablePath();
		mFilePath = path;
	}

	public static String GetWritablePath()
	{
		return mFilePath != null ? mFilePath : internalPath() + "/";
	}

	private static long availableSize(String path)
	{
		if (path.isEmpty())
			return 0;
		return new StatFs(path).getAvailableBytes();
	}

	public static long GetAvailableExternalSize() { return availableSize(F3PlatformUtil.getExternalFilePath(true)); }

	public static long GetAvailableInternalSize() { return availableSize(internalPath()); }

	/** The files under the path, through its folders. */
	private static List<File> files(String path)
	{
		List<File> files = new ArrayList<File>();
		if (path != null && !path.isEmpty())
			addFiles(new File(path), files);
		return files;
	}

	private static void addFiles(File file, List<File> files)
	{
		File[] children = file.listFiles();
		if (children == null) {
			if (file.isFile())
				files.add(file);
			return;
		}
		for (File child : children)
			addFiles(child, files);
	}

	/** The game's files under the path before, less those already under the writable path. */
	private static List<File> moveFiles()
	{
		List<File> files = files(mMoveFromPath);
		for (int i = files.size() - 1; i >= 0; i--)
			if (files.get(i).getPath().startsWith(GetWritablePath()))
				files.remove(i);
		return files;
	}

	/** The size in bytes of all files under the path. */
	public static long GetCopyFileSize(String path)
	{
		long size = 0;
		for (File file : files(path))
			size += file.length();
		return size;
	}

	/** Which way the game's files are to move, or MOVE_NONE when there are none to move. */
	public static int getIsExistMoveFile()
	{
		if (moveFiles().isEmpty())
			return MOVE_NONE;
		String external = F3PlatformUtil.getExternalFilePath(false);
		return !external.isEmpty() && GetWritablePath().startsWith(external) ? MOVE_TO_EXTERNAL : MOVE_TO_INTERNAL;
	}

	/**
	 * Moves the game's files to the writable path, keeping their folders, when it has room for
	 * filesize bytes; native is told the number of files, then the count moved after each that moves.
	 */
	public static void MoveFile(int filesize)
	{
		List<File> files = moveFiles();
		new File(GetWritablePath()).mkdirs();
		if (files.isEmpty() || availableSize(GetWritablePath()) < filesize)
			return;
		Gateway.nativeSetMoveFileTotalCount(files.size());
		int moved = 0;
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			File target = new File(GetWritablePath() + file.getPath().substring(mMoveFromPath.length()));
			target.getParentFile().mkdirs();
			try {
				Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				Gateway.nativeSetMoveFileCurrentCount(++moved);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
