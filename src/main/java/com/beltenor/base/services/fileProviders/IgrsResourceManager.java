/*
 * Process-wide registry of the shared directory and of the media under it. It builds HTTP URLs
 * from ipAddress, httpServerPort and paths relative to shareRoot. HttpFileResourceServer fills
 * these fields, and listings then come either from a directory walk or from MediaStore queries
 * limited to paths under shareRoot. setAccessShareDir must run first, because it supplies the
 * Context that the MediaStore queries need, and it turns on the 2000 share state that the listing
 * methods check.
 */
package com.beltenor.base.services.fileProviders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.IgrsTag;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 媒体文件资源中心
 * 
 */
public class IgrsResourceManager {

	private static final String TAG = IgrsResourceManager.class.getSimpleName();
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile IgrsResourceManager igrsResourceManager = null;
	private static boolean DEBUG = IgrsTag.isDebug;

	public int httpServerPort = 10001;
	public String ipAddress;
	/**
	 * Stays at 2001 until setAccessShareDir sets it to 2000; the listing methods only produce
	 * entries while it is 2000.
	 */
	private int setShareResult = 2001;
	private String shareRoot = null;
	/**
	 * Remembers the root used for the cached sharedFilesList, so a rebuild happens only when the
	 * root changes.
	 */
	private String previousShareRoot = null;
	private List<ResourceInfo> sharedFilesList = new ArrayList<ResourceInfo>();

	private IgrsResourceManager() {
	}

	public static IgrsResourceManager getInstance() {

		if (igrsResourceManager == null) {

			synchronized (IgrsResourceManager.class) {
				if (igrsResourceManager == null) {
					igrsResourceManager = new IgrsResourceManager();
				}
			}
		}

		return igrsResourceManager;
	}

	private Context context;

	public void setAccessShareDir(Context aServer, String aShareRoot) {
		context = aServer;
		shareRoot = aShareRoot;
		setShareResult = 2000;
	}

	public String getShareRoot() {
		return shareRoot;
	}

	/**
	 * Clears only the root, not setShareResult, yet every listing still requires a non-null root.
	 */
	public int removeShare() {
		shareRoot = null;
		return 2000;
	}

	public synchronized void setCleanPathPreviousShareRoot() {
		// The empty string differs from any non-empty root, so the next getSharedFilesList call
		// rebuilds its cache.
		previousShareRoot = "";
	}

	public File getFileBySharePath(String sharePath) {
		// With a null root this is just sharePath on its own, and the containment check is
		// skipped.
		File file = new File(shareRoot, sharePath);
		if (shareRoot != null && !isInsideShareRoot(file)) {
			return null;
		}
		return file;
	}

	private boolean isInsideShareRoot(File file) {
		try {
			String base = new File(shareRoot).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling from matching: with base "/sdcard/share",
			// "/sdcard/share2/a" fails while "/sdcard/share/a" passes.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// Canonical paths resolve ".." and symbolic links, so "/sdcard/share/../x" is compared
			// as "/sdcard/x" and rejected.
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized List<ResourceInfo> getSharedFilesList(String sharePath) {
		if (setShareResult == 2000 && shareRoot != null && CommonModelUtil.SDCardCanUse()) {
			// sharePath is not used. The list is rebuilt only when the root differs from the one
			// it was built for, and otherwise the cached list is returned.
			if (!shareRoot.equals(previousShareRoot)) {
				if (DEBUG)
					Log.d(TAG, "SetSharedFilesList start");
				sharedFilesList = getFileMediaMaterial();
				previousShareRoot = shareRoot;
				if (DEBUG)
					Log.d(TAG, "SetSharedFilesList over,sharePath=" + previousShareRoot);
			}
		} else {
			// Clearing previousShareRoot forces a rebuild once sharing becomes usable again.
			previousShareRoot = null;
			sharedFilesList.clear();
		}

		return sharedFilesList;
	}

	private List<ResourceInfo> getFileMediaMaterial() {

		// The order of the array sets the order of the result: pictures, then videos, then music.
		FileType[] filles = new FileType[] { FileType.pic, FileType.video, FileType.music };
		Uri uri = null;

		List<ResourceInfo> resourceList = new LinkedList<ResourceInfo>();
		for (FileType fileType : filles) {
			if (FileType.music == fileType) {
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			} else if (FileType.pic == fileType) {
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else if (FileType.video == fileType) {
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}

			fillWithData(uri, resourceList, fileType);
		}
		return resourceList;
	}

	private void fillWithData(Uri auri, List<ResourceInfo> resourceList, FileType fileType) {

		ContentResolver resolver = context.getContentResolver();
		// The single projection entry names three columns, which the loop reads by index 0, 1 and
		// 2.
		String[] columns = new String[] { " _display_name,_data,_size" };
		String selections = " _data like ?";
		// A prefix match on the stored file path keeps only rows under shareRoot.
		String[] selectArgs = { shareRoot + "%" };
		String order = "_id asc ";

		Cursor cursor = resolver.query(auri, columns, selections, selectArgs, order);
		if (cursor == null) {
			return;
		}

		try {
			while (cursor.moveToNext()) {
				ResourceInfo info = new ResourceInfo(cursor.getString(0), cursor.getString(1),
						getUrlBypath(cursor.getString(1)), cursor.getInt(2), false);
				info.setType(fileType);
				resourceList.add(info);
			}
		} finally {
			cursor.close();
		}
	}

	public synchronized List<ResourceInfo> getSharedFilesByMediaStore() {
		if (setShareResult == 2000 && shareRoot != null && CommonModelUtil.SDCardCanUse()) {
			if (DEBUG)
				Log.d(TAG, "SetSharedFilesList start");

			// Takes the first 10 newest rows of each of music, pictures and videos, merged, and
			// leaves previousShareRoot unchanged.
			sharedFilesList = getLocalResourceList(FileType.classics, 0, 10, null, null);

		} else {
			previousShareRoot = null;
			sharedFilesList.clear();
		}

		return sharedFilesList;
	}

	public List<ResourceInfo> getSharedFilesByBrowsePath(String sharePath) {
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		if (setShareResult == 2000 && shareRoot != null) {

			// The paths are joined without a separator, so sharePath is expected to start with
			// "/", as the values from getSharePathByPath do.
			File path = new File(shareRoot + sharePath);

			if (!isInsideShareRoot(path)) {
				return list;
			}

			if (path.exists() && path.isDirectory()) {
				File[] files = path.listFiles();
				for (File f : files) {
					// Unreadable and hidden entries are left out of the listing.
					if (!f.canRead() || f.isHidden()) {
						continue;
					}

					String name = f.getName();

					if (f.isDirectory()) {
						// The trailing "/" marks folders in both the name and the relative path,
						// so the URL for a folder ends with "/".
						name = name + "/";
					}

					ResourceInfo info = new ResourceInfo(name, sharePath + name, getUrlBySharePath(sharePath + name),
							f.length(), f.isDirectory());
					info.setType(IgrsTypeHelper.getFileTypeByFile(f));
					list.add(info);
				}
			} else {
				return list;// empty
			}
		}
		return list;
	}

	public String getUrlBySharePath(String sharePath) {

		// The host address is resolved lazily from the Context and kept, and it stays null if none
		// can be found.
		if (ipAddress == null) {
			InetAddress ctr = CommonModelUtil.getInetAddress(context);
			if (ctr != null) {
				ipAddress = ctr.getHostAddress();
			}
		}

		String url;
		try {
			url = "http://" + ipAddress + ":" + httpServerPort + CommonModelUtil.encodePath(sharePath);
		} catch (UnsupportedEncodingException e) {
			url = "http://" + ipAddress + ":" + httpServerPort + sharePath;
		}

		return url;
	}

	public String getUrlByFile(File f) {
		return getUrlBySharePath(getSharePathByFile(f));
	}

	public String getUrlBypath(String path) {
		String url = null;
		if (shareRoot != null) {
			String sharePath = getSharePathByPath(path);
			url = getUrlBySharePath(sharePath);
		}
		return url;
	}

	public String getSharePathByFile(File f) {

		String ret = null;

		if (shareRoot != null && f.exists()) {
			String path = f.getPath();
			ret = getSharePathByPath(path);
		}

		return ret;
	}

	public String getSharePathByPath(String path) {

		String ret = null;

		// With shareRoot "/sdcard/share" and path "/sdcard/share/a.jpg", the suffix "/a.jpg" is
		// kept. A root ending in "/" leaves "a.jpg", which is then given a leading "/". Paths
		// outside the root return null.
		if (path.startsWith(shareRoot)) {

			ret = path.substring(shareRoot.length());
			if (!ret.startsWith("/")) {
				ret = "/" + ret;
			}
		}

		return ret;
	}

	public static String getFileNameByPath(String path) {

		String fileName = path;
		// "/music/song.mp3" gives "song.mp3", and a path with no "/" is returned unchanged.
		int i = path.lastIndexOf('/');
		if (i != -1) {
			fileName = path.substring(i + 1);
		}

		return fileName;
	}

	public List<ResourceInfo> getLocalResourceList(FileType fileType, int recordStart, int pageCount,
			List<String> conditions, String sqlSelect) {

		Uri uri = null;
		List<ResourceInfo> resourceList = null;

		if (!CommonModelUtil.SDCardCanUse()) {
			// The empty list returned here cannot be modified, unlike the lists returned on the
			// other paths.
			return Collections.emptyList();
		}

		if (FileType.music == fileType) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			resourceList = fillWithDataWithPage(uri, fileType, recordStart, pageCount, conditions, sqlSelect);
		} else if (FileType.pic == fileType) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			resourceList = fillWithDataWithPage(uri, fileType, recordStart, pageCount, conditions, sqlSelect);
		} else if (FileType.video == fileType) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			resourceList = fillWithDataWithPage(uri, fileType, recordStart, pageCount, conditions, sqlSelect);
		} else if (FileType.classics == fileType || FileType.unknown == fileType) {

			// The combined case pages each media type with the same start and count and ignores
			// conditions. A page of 10 can therefore return up to 30 rows, subject to each type's
			// size cap.
			resourceList = new ArrayList<ResourceInfo>();

			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			resourceList.addAll(fillWithDataWithPage(uri, FileType.music, recordStart, pageCount, null, sqlSelect));

			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			resourceList.addAll(fillWithDataWithPage(uri, FileType.pic, recordStart, pageCount, null, sqlSelect));

			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			resourceList.addAll(fillWithDataWithPage(uri, FileType.video, recordStart, pageCount, null, sqlSelect));

		} else {
			resourceList = fillWithDataWithPage(uri, fileType, recordStart, pageCount, conditions, sqlSelect);
		}

		return resourceList;
	}
	
	private List<ResourceInfo> fillWithDataWithPage(Uri auri, FileType fileType, int recordStart, int pageCount,
			List<String> conditions, String sqlSelect) {

		List<ResourceInfo> resourceList = new ArrayList<ResourceInfo>();
		if (null == context || !CommonModelUtil.hasLength(shareRoot)) {
			return resourceList;
		}

		ContentResolver resolver = context.getContentResolver();
		String columnsType = new String("_display_name,_data,_size,_id");
		String[] columns = { columnsType };
		// values are bound as selection arguments instead of being spliced into the SQL
		List<String> args = new ArrayList<String>();
		String selections = " _data like ?";
		// Matching on "root/%" keeps sibling folders that share the prefix, such as
		// "/sdcard/share2", out of the results.
		if (null != shareRoot && !shareRoot.endsWith("/")) {
			args.add(shareRoot + "/%");
		} else {
			args.add(shareRoot + "%");
		}
		String[] selectArgs = null;
		String order = null;

		StringBuilder sb = new StringBuilder();
		sb.append(selections);

		if (null != sqlSelect && !sqlSelect.equalsIgnoreCase("")) {
			// When sqlSelect is given, it is appended as raw SQL and conditions is ignored.
			sb.append(" and ").append(sqlSelect);
		} else {

			int countSize = 0;
			if (null != conditions) {
				countSize = conditions.size();
			}

			if (null != conditions && countSize > 0) {

				sb.append(" and ");

				// For conditions [".mp3", ".wav"] the clause becomes " and  ( _display_name like ?
				// or _display_name like ? )" with arguments "%.mp3" and "%.wav". A single
				// condition is added without parentheses.
				for (int i = 0; i < countSize; i++) {

					if (countSize == 1) {
						sb.append("_display_name like ?");
						args.add("%" + conditions.get(i));
						break;
					}

					if (i == 0) {
						sb.append(" (");
						sb.append(" _display_name like ?");
						args.add("%" + conditions.get(i));
					} else if (i == conditions.size() - 1) {
						sb.append(" or _display_name like ?");
						args.add("%" + conditions.get(i));
						sb.append(" )");
					} else {
						sb.append(" or ");
						sb.append(" _display_name like ?");
						args.add("%" + conditions.get(i));
					}
				}
			}
		}

		selectArgs = args.toArray(new String[args.size()]);
		// The paging is carried in the sort-order string, so recordStart 20 and pageCount 10 give
		// " _id desc limit  20,10", newest rows first.
		order = " _id desc limit  " + recordStart + "," + pageCount;

		if (resolver != null) {

			Cursor cursor = resolver.query(auri, columns, sb.toString(), selectArgs, order);
			if (cursor == null) {
				return resourceList;
			}
			long totoalResourceSize = 0;
			long maxLengthResourceSize = 101376L;
			ResourceInfo info = null;
			try {
				// The cap is tested before each row, so the row that goes past it is still kept.
				// With rows of 60000, the first brings the total to 60000, which is still within
				// 101376, the second brings it to 120000, and the loop then stops with two rows.
				while (cursor.moveToNext() && totoalResourceSize <= maxLengthResourceSize) {
					info = new ResourceInfo(cursor.getString(0), cursor.getString(1), getUrlBypath(cursor.getString(1)),
							cursor.getInt(2), false);
					info.setType(fileType);
					info.setTitle(cursor.getString(0));
					// The address is worked out again from the same path, so it matches the URL
					// given to the constructor.
					info.setAddress(getUrlBypath(cursor.getString(1)));
					resourceList.add(info);
					totoalResourceSize += info.getContentSize();
				}
			} finally {
				cursor.close();
			}
		}

		return resourceList;
	}
}
