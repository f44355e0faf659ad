/*
 * Finds, by reflection, the field that a class marks with the ID annotation.
 */
package com.library.common.db;

import java.lang.reflect.Field;

class IdFieldFinder {

    /**
     * Searches public fields, inherited ones included, and returns null when none carries ID.
     */
    static Field getId(Class clazz) {
        // Returns the first match in getFields() order. That order is unspecified, so a class
        // should mark only one field.
        for (Field field : clazz.getFields()) {
            if (field.getAnnotation(ID.class) != null) return field;
        }
        return null;
    }
}
