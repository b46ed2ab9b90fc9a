/*
 * Cancellation raised when a flow needs no more elements, carrying that flow's continuation; the
 * continuation is transient, so it is dropped if the exception is serialized.
 */
package app.flow;

import java.util.concurrent.CancellationException;

public final class FlowAbortException extends CancellationException {
    public final transient z3.d_2 continuation;

    public FlowAbortException(z3.d_2 continuation) {
        super("Flow was aborted, no more elements needed");
        this.continuation = continuation;
    }

    // Stack traces are skipped since this exception only signals cancellation
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
