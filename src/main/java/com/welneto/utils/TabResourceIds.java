/*
 * Holds two public constant int arrays of three values each, used for the empty states of
 * notifications and trips.
 */
package com.welneto.utils;

public class TabResourceIds {
    public static final int[] notificationsEmptyIds = new int[]{2131230896, 2131755229, 2131755228};
    public static final int[] tripsEmptyIds = new int[]{2131230897, 2131755225, 2131755128};
}
