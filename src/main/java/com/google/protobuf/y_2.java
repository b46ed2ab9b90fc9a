/*
 * Stores field values keyed by E_2 descriptors in a, and adds static helpers that type-check a
 * value, compute its encoded size and write it after its tag. Values enter through c, which checks
 * them with d and copies list values. b later freezes nested H_2 values, list values and the maps
 * a.n and a.q, and its flag makes later calls return at once. The size helper a and the writer e
 * switch over the same Y0_2 ordinals, so matching cases must agree. clone rebuilds a mutable copy
 * through c, and equality and hashing depend only on a.
 */
package com.google.protobuf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class y_2 {
    /**
     * Set once b() has finished freezing; while it is true b() returns at once, and equals and
     * hashCode ignore it.
     */
    public boolean b;
    /**
     * c adds entries through a.f; b and clone read them by index through a.c(i) below a.m.size(),
     * then through a.d().
     */
    public final B0_2 a;

    static {
        new y_2(0);
    }

    public y_2() {
        a = new B0_2(16);
    }

    /**
     * Frozen as soon as it is built; the second b() call returns at once because the first one set
     * the flag.
     */
    public y_2(int unused) {
        a = new B0_2(0);
        b();
        b();
    }

    /**
     * Encoded size of a value together with its tag; groups count a start and an end tag.
     */
    public static int a(Y0_2 type, int number, Object value) {
        // Starts at 1 so case 7 needs no assignment: a Boolean takes a single byte.
        int valueSize = 1;
        int tagSize = r_2.r0(number);
        if (type == Y0_2.GROUP) {
            // With a one-byte tag the tag cost becomes 2.
            tagSize *= 2;
        }
        int length;
        switch (type.ordinal()) {
            // In the fixed-width cases the cast only rejects null or a value of the wrong class;
            // the width is a constant 8 or 4.
            case 0:
                ((Double) value).getClass();
                valueSize = 8;
                break;
            case 1:
                ((Float) value).getClass();
                valueSize = 4;
                break;
            case 2:
                valueSize = r_2.v0((Long) value);
                break;
            case 3:
                valueSize = r_2.v0((Long) value);
                break;
            case 4:
                valueSize = r_2.j0((Integer) value);
                break;
            case 5:
                ((Long) value).getClass();
                valueSize = 8;
                break;
            case 6:
                ((Integer) value).getClass();
                valueSize = 4;
                break;
            case 7:
                ((Boolean) value).getClass();
                break;
            case 8:
                // Already-encoded k_2 bytes are sized by b0 and a String by q0.
                valueSize = value instanceof k_2 ? r_2.b0((k_2) value) : r_2.q0((String) value);
                break;
            // Case 9 counts only the body, with no length prefix.
            case 9:
                valueSize = ((n0_2) value).getSerializedSize();
                break;
            // Unlike case 9, the body length is prefixed, so the size is t0(length) plus the
            // length itself.
            case 10:
                length = ((n0_2) value).getSerializedSize();
                valueSize = r_2.t0(length) + length;
                break;
            case 11:
                if (value instanceof k_2) {
                    valueSize = r_2.b0((k_2) value);
                    break;
                }
                length = ((byte[]) value).length;
                valueSize = r_2.t0(length) + length;
                break;
            case 12:
                valueSize = r_2.t0((Integer) value);
                break;
            case 13:
                // An L_2 is sized by its getNumber() and a plain Integer directly, both through
                // j0.
                valueSize = value instanceof L_2 ? r_2.j0(((L_2) value).getNumber()) : r_2.j0(((Integer) value).intValue());
                break;
            case 14:
                ((Integer) value).getClass();
                valueSize = 4;
                break;
            case 15:
                ((Long) value).getClass();
                valueSize = 8;
                break;
            case 16: {
                // zigzag encoding
                int intValue = (Integer) value;
                // Zigzag maps -1 to 1 and 1 to 2. For -1, (-1 >> 31) is -1 and (-1 << 1) is -2,
                // and their XOR is 1, so small negatives stay small before t0 sizes them.
                valueSize = r_2.t0((intValue >> 31) ^ (intValue << 1));
                break;
            }
            case 17: {
                // zigzag encoding
                long longValue = (Long) value;
                // Same mapping on 64 bits; shifting by 63 spreads the sign over every bit before
                // the XOR.
                valueSize = r_2.v0((longValue >> 63) ^ (longValue << 1));
                break;
            }
            default:
                // Reached only for an ordinal outside 0 to 17.
                throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
        }
        // The tag cost is added once here, already doubled for groups.
        return valueSize + tagSize;
    }

    /**
     * Rejects null and values whose Java type does not match the field.
     */
    public static void d(E_2 descriptor, Object value) {
        // The switch groups on descriptor.m.l, and the error message reports descriptor.l as the
        // field number.
        Y0_2 type = descriptor.m;
        // A null value throws NullPointerException here, before any type test.
        value.getClass();
        boolean valid = false;
        switch (type.l.ordinal()) {
            case 0:
                valid = value instanceof Integer;
                break;
            case 1:
                valid = value instanceof Long;
                break;
            case 2:
                valid = value instanceof Float;
                break;
            case 3:
                valid = value instanceof Double;
                break;
            case 4:
                valid = value instanceof Boolean;
                break;
            case 5:
                valid = value instanceof String;
                break;
            case 6:
                // Accepts either form; a and e both handle k_2 and byte[].
                valid = value instanceof k_2 || value instanceof byte[];
                break;
            case 7:
                // Integer or L_2, the two forms a and e take through intValue or getNumber.
                valid = value instanceof Integer || value instanceof L_2;
                break;
            case 8:
                valid = value instanceof n0_2;
                break;
            default:
                // Any other ordinal leaves valid false, so the value is rejected.
                break;
        }
        if (!valid) {
            throw new IllegalArgumentException(
                    String.format(
                            "Wrong object type used with protocol message reflection.\n"
                                    + "Field number: %d, field java type: %s, value type: %s\n",
                            Integer.valueOf(descriptor.l),
                            descriptor.m.l,
                            value.getClass().getName()));
        }
    }

    /**
     * Writes a tag and its value; groups are framed by a start and an end tag.
     */
    public static void e(r_2 output, Y0_2 type, int number, Object value) throws IOException {
        // Groups use the protobuf start-group and end-group wire types 3 and 4 around the body,
        // with no length prefix.
        if (type == Y0_2.GROUP) {
            n0_2 groupValue = (n0_2) value;
            output.M0(number, 3);
            groupValue.writeTo(output);
            output.M0(number, 4);
        } else {
            // type.m is passed as the wire type of the tag.
            output.M0(number, type.m);
            switch (type.ordinal()) {
                case 0:
                    // Raw bit patterns keep NaN payloads unchanged.
                    output.F0(Double.doubleToRawLongBits((Double) value));
                    break;
                case 1:
                    output.D0(Float.floatToRawIntBits((Float) value));
                    break;
                case 2:
                    output.Q0((Long) value);
                    break;
                case 3:
                    output.Q0((Long) value);
                    break;
                case 4:
                    output.H0((Integer) value);
                    break;
                case 5:
                    output.F0((Long) value);
                    break;
                case 6:
                    output.D0((Integer) value);
                    break;
                case 7:
                    // true is written as byte 1 and false as 0, the single byte that a counts.
                    output.x0((byte) (((Boolean) value).booleanValue() ? 1 : 0));
                    break;
                case 8:
                    if (value instanceof k_2) {
                        output.B0((k_2) value);
                    } else {
                        output.L0((String) value);
                    }
                    break;
                case 9:
                    ((n0_2) value).writeTo(output);
                    break;
                case 10:
                    output.J0((n0_2) value);
                    break;
                case 11:
                    if (value instanceof k_2) {
                        output.B0((k_2) value);
                    } else {
                        byte[] bytes = (byte[]) value;
                        output.z0(bytes.length, bytes);
                    }
                    break;
                case 12:
                    output.O0((Integer) value);
                    break;
                case 13:
                    if (value instanceof L_2) {
                        output.H0(((L_2) value).getNumber());
                    } else {
                        output.H0((Integer) value);
                    }
                    break;
                case 14:
                    output.D0((Integer) value);
                    break;
                case 15:
                    output.F0((Long) value);
                    break;
                case 16: {
                    final int intValue = (Integer) value;
                    // Same zigzag mapping as in a, so -1 is written as 1.
                    output.O0((intValue >> 31) ^ (intValue << 1));
                    break;
                }
                case 17: {
                    final long longValue = (Long) value;
                    output.Q0((longValue >> 63) ^ (longValue << 1));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Freezes nested messages, repeated-field lists and the backing maps.
     */
    public final void b() {
        // Freezing happens at most once per instance.
        if (b) {
            return;
        }
        // Nested H_2 values are made immutable even when a.o is already set.
        for (int i = 0; i < a.m.size(); i++) {
            Map.Entry entry = a.c(i);
            if (entry.getValue() instanceof H_2) {
                ((H_2) entry.getValue()).makeImmutable();
            }
        }
        // When a.o is set the lists and maps are already frozen, so both steps are skipped.
        if (!a.o) {
            for (int i = 0; i < a.m.size(); i++) {
                Map.Entry entry = a.c(i);
                if (((E_2) entry.getKey()).n) {
                    // Each value whose descriptor has n set is wrapped in place through its entry,
                    // so its elements can no longer be added or removed.
                    entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
                }
            }
            // Entries reached through a.d() are wrapped the same way as the indexed ones.
            for (Map.Entry entry : (Iterable<Map.Entry>) a.d()) {
                if (((E_2) entry.getKey()).n) {
                    entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
                }
            }
        }
        if (!a.o) {
            // An empty map is swapped for the shared empty map rather than wrapped.
            a.n = a.n.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(a.n);
            a.q = a.q.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(a.q);
            // Set only after the wrapping above, so a later call skips both steps.
            a.o = true;
        }
        b = true;
    }

    /**
     * Stores a value after checking its type; repeated fields take a copied list.
     */
    public final void c(E_2 descriptor, Object value) {
        // When descriptor n is set the value must be a List, and anything else is rejected before
        // its elements are checked.
        if (descriptor.n) {
            if (!(value instanceof List)) {
                throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
            }
            // Copying first keeps later changes to the caller's list from reaching the stored
            // value, and the checks below run on the copy that is stored.
            ArrayList newList = new ArrayList<>();
            newList.addAll((List) value);
            for (Object element : newList) {
                // Each element must pass d; an empty list passes and a null element throws.
                d(descriptor, element);
            }
            value = newList;
        } else {
            d(descriptor, value);
        }
        a.f(descriptor, value);
    }

    @Override
    public final Object clone() {
        // The copy starts mutable even when this instance is frozen.
        y_2 copy = new y_2();
        for (int i = 0; i < a.m.size(); i++) {
            Map.Entry entry = a.c(i);
            // Going through c re-checks each value and gives list values a fresh ArrayList, while
            // n0_2 and other values are shared by reference.
            copy.c((E_2) entry.getKey(), entry.getValue());
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) a.d()) {
            copy.c((E_2) entry.getKey(), entry.getValue());
        }
        return copy;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof y_2)) {
            return false;
        }

        y_2 other = (y_2) o;
        // Only a is compared, so a frozen and a mutable instance with equal entries are equal.
        return a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        return a.hashCode();
    }
}
