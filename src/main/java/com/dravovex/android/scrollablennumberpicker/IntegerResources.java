package com.dravovex.android.scrollablennumberpicker;

/**
 * The four initialized fields are copied into callers at compile time; the five blank finals below
 * are read at run time.
 */
public final class IntegerResources {
	public final static int status_bar_notification_info_maxnum=0x7f0a001d;
	
	public final static int abc_config_activityDefaultDur=0x7f0a0000;
	public final static int abc_config_activityShortDur=0x7f0a0001;
	public final static int cancel_button_image_alpha=0x7f0a0007;
	
	
	/**
	 * The integer resource id of the default maximum value.
	 */
	public static final int default_maxValue;
	/**
	 * The integer resource id of the default minimum value.
	 */
	public static final int default_minValue;
	/**
	 * The integer resource id of the default step size.
	 */
	public static final int default_stepSize;

	/**
	 * The integer resource id of the default update interval.
	 */
	public static final int default_updateInterval;
	/**
	 * The integer resource id of the default value.
	 */
	public static final int default_value;

	// Assigned here so these ids are not compile-time constants.
	static {
		// Every blank final needs exactly one assignment here or the class will not compile.
		default_maxValue=0x7f0a000a;
		default_minValue=0x7f0a000b;
		default_stepSize=0x7f0a000c;
		default_updateInterval=0x7f0a0011;
		default_value=0x7f0a0012;
	}
}
