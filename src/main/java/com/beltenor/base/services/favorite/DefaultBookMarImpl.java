/*
 * Reads and rewrites the whole bookmark list on every call. load fetches the private-data element
 * and parses the JSON held in its "items" value, and save writes the full list back under the same
 * element and namespace. Adding and deleting each read the list, change it and write it back, so
 * each change costs one get and one set against the server. When the read fails, the change
 * reports failure and nothing is written.
 */
package com.beltenor.base.services.favorite;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.listener.IgrsResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.packet.DefaultPrivateData;
import org.jivesoftware.smackx.packet.PrivateData;

/**
 * The user's bookmarks, kept on the server in private XML storage (XEP-0049) as one JSON list.
 * Changes report 2000 when stored and 2001 when the list could not be read or written.
 */
public class DefaultBookMarImpl {
	private static final String TAG = DefaultBookMarImpl.class.getSimpleName();
	private static final String ELEMENT = "bookmarks";
	private static final String NAMESPACE = "http://www.igrs.org/bookmark";

	private final PrivateDataManager manager;

	public DefaultBookMarImpl(XMPPConnection conn) {
		manager = new PrivateDataManager(conn);
	}

	/** count bookmarks from index start on; all of them when count is 0. Empty when unreadable. */
	public List<BookMarkInfo> getBookMarkList(int start, int count) {
		List<BookMarkInfo> all = load();
		// Example: with 5 stored, start 2 and count 2 give end 4, so items 2 and 3 are returned.
		// Count 0 gives end 5. Start 7 is not below end, so the result is empty. An unreadable
		// list makes end 0, which also returns empty.
		int end = all == null ? 0 : count <= 0 ? all.size() : Math.min(all.size(), start + count);
		return start >= end ? new ArrayList<BookMarkInfo>() : new ArrayList<BookMarkInfo>(all.subList(start, end));
	}

	public void addBookMark(String title, String cid, String gid, String filesize, String type, String img,
			int count, String contentProvider, IgrsResultListener listener) {
		BookMarkInfo b = new BookMarkInfo();
		// The current time in milliseconds, as a decimal string, becomes the id that
		// deleteBookMark matches on.
		b.id = String.valueOf(System.currentTimeMillis());
		b.title = title;
		b.cid = cid;
		b.gid = gid;
		b.filesize = filesize;
		b.type = type;
		b.img = img;
		b.count = count;
		b.contentProvider = contentProvider;
		List<BookMarkInfo> all = load();
		if (all != null) {
			all.add(b);
		}
		// When load returned null, all is still null, so save answers 2001 without writing. An
		// unreadable list is therefore never replaced by one holding only the new bookmark.
		listener.result(save(all));
	}

	public void deleteBookMark(String id, IgrsResultListener listener) {
		List<BookMarkInfo> all = load();
		if (all != null) {
			// Removes every entry with a matching id, not just the first. The list is saved again
			// even when nothing matched.
			for (Iterator<BookMarkInfo> it = all.iterator(); it.hasNext();) {
				if (it.next().id.equals(id)) {
					it.remove();
				}
			}
		}
		listener.result(save(all));
	}

	/** The stored list, empty when none is stored, null when it cannot be read. */
	private List<BookMarkInfo> load() {
		try {
			PrivateData data = manager.getPrivateData(ELEMENT, NAMESPACE);
			// A result of another PrivateData type, or one with no "items" value, counts as no
			// stored list and yields an empty list rather than null.
			String json = data instanceof DefaultPrivateData ? ((DefaultPrivateData) data).getValue("items") : null;
			return json == null ? new ArrayList<BookMarkInfo>() : new ArrayList<BookMarkInfo>(JSON.parseArray(json,
					BookMarkInfo.class));
		} catch (XMPPException e) {
			Log.w(TAG, "cannot read bookmarks", e);
			return null;
		}
	}

	private int save(List<BookMarkInfo> all) {
		if (all == null) {
			return 2001;
		}
		DefaultPrivateData data = new DefaultPrivateData(ELEMENT, NAMESPACE);
		// The JSON text is XML-escaped before it becomes the element's value.
		data.setValue("items", StringUtils.escapeForXML(JSON.toJSONString(all)));
		try {
			manager.setPrivateData(data);
			return 2000;
		} catch (XMPPException e) {
			Log.w(TAG, "cannot store bookmarks", e);
			return 2001;
		}
	}
}
