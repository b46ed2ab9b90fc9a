/*
 * Singleton continuation whose context is f3.j_2.l and which ignores every value it is resumed
 * with.
 */
package app.flow;

public final class EmptyContinuation implements f3.d_2 {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public final f3.i_2 getContext() {
        return f3.j_2.l;
    }

    @Override
    public final void resumeWith(Object obj) {
    }
}
