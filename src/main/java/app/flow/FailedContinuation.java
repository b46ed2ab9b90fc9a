/*
 * Wraps a delegate context together with a Throwable; all four context operations forward
 * unchanged to the delegate, so the exception is only carried as a readable field and never alters
 * lookups or folding.
 */
package app.flow;

import n3.p_2;

public final class FailedContinuation implements f3.i_2 {
    public final Throwable exception;
    public final f3.i_2 delegate;

    public FailedContinuation(f3.i_2 delegate, Throwable exception) {
        this.exception = exception;
        this.delegate = delegate;
    }

    @Override
    public final f3.i_2 e(f3.i_2 context) {
        return this.delegate.e(context);
    }

    @Override
    public final f3.i_2 l(f3.h key) {
        return this.delegate.l(key);
    }

    @Override
    public final f3.g q(f3.h key) {
        return this.delegate.q(key);
    }

    @Override
    public final Object w(Object initial, p_2 operation) {
        return this.delegate.w(initial, operation);
    }
}
