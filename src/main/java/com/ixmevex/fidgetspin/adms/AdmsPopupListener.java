/*
 * Declares four popup callbacks: onPopuoOpen, onPopuoClosed, onPopuoFailed and onPopuoFinish.
 */
package com.ixmevex.fidgetspin.adms;

public interface AdmsPopupListener {
	public void onPopuoOpen();
	public void onPopuoClosed();
	public void onPopuoFailed();
	public void onPopuoFinish();
}
