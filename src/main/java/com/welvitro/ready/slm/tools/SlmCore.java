/*
 * Declares restart and a shutdown told whether it was cancelled.
 */
package com.welvitro.ready.slm.tools;

public interface SlmCore
{
	void restart();

	void shutdown( boolean cancelled );
}
