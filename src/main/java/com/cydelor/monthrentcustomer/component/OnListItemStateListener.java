/*
 * Declares one callback, handler, which receives a list position and an int state.
 */
package com.cydelor.monthrentcustomer.component;

public interface OnListItemStateListener {
	
	void handler(int position, int state);

}
