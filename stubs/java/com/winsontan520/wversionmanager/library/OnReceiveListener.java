/*
 * Stand-in for the WVersionManager library, which no registry here serves: the listener that gets
 * the version content's HTTP status and body.
 */
package com.winsontan520.wversionmanager.library;

public interface OnReceiveListener {
    boolean onReceive(int status, String result);
}
