/*
 * Holds one shared x_2 instance, built from "NULL" and 0.
 */
package app.flow;

import B3.x_2;

public abstract class NullMarker {
    public static final x_2 nullResult = new x_2("NULL", 0);
}
