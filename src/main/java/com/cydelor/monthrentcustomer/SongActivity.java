/*
 * Supplies the song layout and title string to MianActivity's constructor.
 */
package com.cydelor.monthrentcustomer;

/** 四大须知：送免租期 */
public class SongActivity extends MianActivity {

	public SongActivity() {
		super(R.layout.activity_song, R.string.song);
	}
}
