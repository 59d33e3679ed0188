/*
 * Declares one callback, handler, which receives a list position as an int.
 */
package com.cydelor.monthrentcustomer.component;

public interface OnListItemListener {

	void handler(int position);
}
