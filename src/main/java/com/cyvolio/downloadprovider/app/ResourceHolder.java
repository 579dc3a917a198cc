/*
 * Single-method contract whose release call frees what an implementer holds.
 */
package com.cyvolio.downloadprovider.app;

/**
 * Something the application holds for all screens and lets go of on demand.
 */
public interface ResourceHolder {
	void release();
}
