/*
 * Defines the three int codes for a gesture point's display state: normal, selected and wrong.
 */
package com.obnorio.app.minimalLock;

/**
* Desc: 常量类，用于常量的记录
*/
public class Constants {
    public static final int POINT_STATE_NORMAL = 0;
    public static final int POINT_STATE_SELECTED = 1;
    public static final int POINT_STATE_WRONG = 2;
}
