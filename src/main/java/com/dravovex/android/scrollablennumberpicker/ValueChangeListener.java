package com.dravovex.android.scrollablennumberpicker;

/**
 * Listener for value changes of the number picker.
 */
public interface ValueChangeListener {
	/**
	 * Called with the new value.
	 */
	public void onValueChanged(int value);
}
