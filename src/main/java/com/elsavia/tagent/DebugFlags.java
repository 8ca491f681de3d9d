/*
 * Compile-time switch; false keeps the manager's debug output off.
 */
package com.elsavia.tagent;

/**
 * Debug output of the event manager; off in a release build.
 */
public final class DebugFlags {
	public static final boolean ENABLED = false;
}
