/*
 * Stand-in for LLServiceStateListener of the forked Smack's link-local part (not served by any
 * registry). The project only passes it around (IgrsLan.addLLServiceStateListener), so it has no members.
 */
package org.jivesoftware.smack;

public interface LLServiceStateListener {
}
