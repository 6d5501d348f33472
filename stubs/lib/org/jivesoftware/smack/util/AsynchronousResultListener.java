/*
 * Stand-in for AsynchronousResultListener of the forked Smack's link-local part (not served by any
 * registry): takes a result code (2000 ok, 2001 failed) reported after the fact.
 */
package org.jivesoftware.smack.util;

public interface AsynchronousResultListener {
	void back(int result);
}
