/*
 * Swaps two elements of a LinkedList in place and returns the same list, or null for a null or
 * empty list.
 */
package com.brasaza.app.ui.applet.util;

import com.telmenex.constant.Util;

import java.util.LinkedList;

public class LinkedListHelper {

    public static LinkedList swapPosition(LinkedList list, int position, int targetPosition){
        if(Util.INSTANCE.isNullOrEmpty(list)) return null;
        // Both indices must be in range or get throws IndexOutOfBoundsException; equal indices
        // leave the list unchanged.
        Object tempObject = list.get(position);
        list.set(position,list.get(targetPosition));
        list.set(targetPosition,tempObject);
        return list;
    }

}
