/*
 * Holds two public constant int arrays of three values each, for truck names and truck markers.
 */
package com.welneto.utils;

public class ResourceArrays {
    public static final int[] truckNameIds = new int[]{2131755283, 2131755284, 2131755282};
    public static final int[] truckMarkerIds = new int[]{2131230899, 2131230915, 2131230914};
}
