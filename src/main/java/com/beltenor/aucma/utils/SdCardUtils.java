/*
 * Builds directory paths under an "aucma" folder on external storage, creating each folder when it
 * is first asked for. It also makes timestamped file paths for pictures, videos and thumbnails.
 * Each gen method calls a get method, which calls getPath, then getRootPath, then getSdcardpath,
 * so every call checks the mount state again and may create directories.
 */
package com.beltenor.aucma.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdCardUtils
{

	/**
	 * Fourteen digits from year down to second, so generated names sort by creation time.
	 */
	private static final SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMddHHmmss");

	public static String getSdcardpath()
	{
		// When storage is not mounted, this empty path stays in use, and getRootPath then returns
		// File.separator plus "aucma", which is "/aucma".
		File sdDir = new File("");

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory(); //获取跟目录
		}
		return sdDir.toString();
	}


	public static String getRootPath()
	{
		String sdDir = getSdcardpath();
		String rootDir = sdDir + File.separator + "aucma";
		File rootPath = new File(rootDir);
		if (!rootPath.exists())
		{
			// mkdir creates only this one level and its result is not checked, so the path string
			// is returned even if creation fails.
			rootPath.mkdir();
		}
		return rootDir;
	}


	public static String getPath(String dirName)
	{
		// dirName is added as a single level below the root, for example "pics" giving
		// root/aucma/pics.
		String dir = getRootPath() + File.separator + dirName;
		File path = new File(dir);
		if (!path.exists())
		{
			path.mkdir();
		}
		return dir;
	}


	public static String getPicPath()
	{
		return getPath("pics");
	}


	public static String getVideoPath()
	{
		return getPath("videos");
	}


	public static String getDataPath()
	{
		return getPath("datas");
	}


	public static String getThumbPath()
	{
		return getPath("thumbs");
	}


	public static String getCachePath()
	{
		return getPath("caches");
	}


	public static String genPicPath()
	{
		return getPicPath() + File.separator + dateFormater.format(new Date()) + ".jpg";
	}


	public static String genVideoPath()
	{
		return getVideoPath() + File.separator + dateFormater.format(new Date()) + ".mp4";
	}


	public static String genThumbPath()
	{
		return getThumbPath() + File.separator + dateFormater.format(new Date()) + ".jpg";
	}


}
