package com.obtanex.yuexiangzhongyou.ui;

/**
 * Loop listener interface
 */
public interface LoopListener {
	/**
	 * Receives the chosen item as an int.
	 */
	void onItemSelect(int item);
}
