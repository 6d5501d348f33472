/*
 * Extends FileObserver to a folder tree. startWatching walks the tree once and starts one inner
 * observer per non-hidden folder. Each inner observer forwards its events to this class's onEvent
 * with the path joined to its own folder. The observers list is the shared state, and
 * startWatching and stopWatching replace and clear it under the same lock.
 */
package com.beltenor.base.conn.fileAccess;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A FileObserver over a whole folder tree: onEvent gets the events of every folder under the root
 * (those that exist at startWatching), with the changed file's full path.
 */
public abstract class RecursiveFileObserver extends FileObserver {

	private final String root;
	private final int mask;
	private final List<FileObserver> observers = new ArrayList<FileObserver>();

	public RecursiveFileObserver(String root, int mask) {
		super(root, mask);
		this.root = root;
		this.mask = mask;
	}

	@Override
	public synchronized void startWatching() {
		// Clears any earlier set first, so calling startWatching twice does not leave duplicate
		// observers firing twice.
		stopWatching();
		List<File> folders = new ArrayList<File>();
		folders.add(new File(root));
		// Breadth-first walk over a list that grows while it is read. An index loop is used
		// because an iterator would throw ConcurrentModificationException. The root is the first
		// entry, so the superclass's own watch is never started.
		for (int i = 0; i < folders.size(); i++) {
			final File folder = folders.get(i);
			File[] children = folder.listFiles();
			for (int j = 0; children != null && j < children.length; j++) {
				// Folders whose names start with "." are skipped, and so is their whole subtree.
				// Folders created later are not watched until startWatching runs again.
				if (children[j].isDirectory() && !children[j].getName().startsWith(".")) {
					folders.add(children[j]);
				}
			}
			FileObserver observer = new FileObserver(folder.getPath(), mask) {
				@Override
				public void onEvent(int event, String path) {
					// A null path means the event concerns the folder itself. Otherwise the path
					// is joined to the folder, so "a.jpg" in /sdcard/DCIM becomes
					// /sdcard/DCIM/a.jpg.
					RecursiveFileObserver.this.onEvent(event, path == null ? folder.getPath()
							: new File(folder, path).getPath());
				}
			};
			observer.startWatching();
			observers.add(observer);
		}
	}

	@Override
	public synchronized void stopWatching() {
		for (FileObserver observer : observers) {
			observer.stopWatching();
		}
		observers.clear();
	}
}
