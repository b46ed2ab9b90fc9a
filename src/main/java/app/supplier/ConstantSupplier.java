/*
 * Returns a value picked by kind on each call: kinds 0 and 1 build a new c_2 from 1 or 0, kind 2 a
 * fixed event-name string, other kinds fixed shared values.
 */
package app.supplier;

import A1.c_2;
import y1.l_2;

public final class ConstantSupplier implements c3.a_2 {
    public final int kind;

    public ConstantSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new c_2(1);
            case 1:
                return new c_2(0);
            case 2:
                return "com.google.android.datatransport.events";
            case 3:
                return l_2.o;
            default:
                return y1.a_2.f;
        }
    }
}
