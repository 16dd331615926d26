package com.welneto;

/**
 * Attribute arrays for TypedArray lookups made in code (the app declares no styleable of its own).
 */
public final class Styleable {

    /**
     * Read by AppUtils.loadCustomTypeface: index 0 is the font asset name. android:fontFamily is
     * used so a layout sets it without declaring an app attribute, e.g. android:fontFamily="fonts/x.ttf".
     */
    public static final int[] CustomWidget = {android.R.attr.fontFamily};

    private Styleable() {
    }
}
