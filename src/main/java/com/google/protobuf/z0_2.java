/*
 * Declares ten operations over untyped message objects, including ones taking a g0_2 writer, a
 * byte range with an f_2 state, or a FieldReader with a v_2.
 */
package com.google.protobuf;

import java.io.IOException;

public interface z0_2 {
    void a(Object message, Object other);

    void b(Object message);

    boolean c(Object message);

    boolean d(Object message, Object other);

    int e(Object message);

    Object f();

    int g(Object message);

    void h(Object message, g0_2 writer) throws IOException;

    void i(Object message, byte[] data, int position, int limit, f_2 state) throws X;

    void j(Object message, decoding.FieldReader reader, v_2 extensionRegistry) throws IOException;
}
