/*
 * Callback contract with one no-argument notification method, transfermsg.
 */
package com.ys.pharmacist.Listener;

public interface IBtnCallListener {
	void transfermsg();
}
