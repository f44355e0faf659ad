// Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview, not served): what is picked.
package com.jzxiang.pickerview.data;

/**
 * Only ALL, of the library's several kinds.
 */
public enum Type {
    /** Date and time of day. */
    ALL
}
