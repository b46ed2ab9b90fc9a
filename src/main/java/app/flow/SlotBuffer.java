/*
 * Base type holding an array of c_2 slots with head and size counters.
 */
package app.flow;

import A3.c_2;

public abstract class SlotBuffer {
    public c_2[] slots;
    public int head;
    public int size;
}
