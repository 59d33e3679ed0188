/*
 * Declares one callback, share, which takes a platform name as a string.
 */
package com.cydelor.monthrentcustomer.component;

public interface OnFragmentListener {
	
	void share(String platform);

}
