/*
 * Wraps a Provider so that its result is cached after the first completed get() and returned from
 * then on; a provider that is already scoped is returned unwrapped.
 */
package app.di;

import app.inject.Provider;

public final class ScopedProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();

    public volatile Provider delegate;
    public volatile Object instance;

    public static Provider scoped(Provider delegate) {
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider provider = new ScopedProvider();
        provider.instance = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @Override
    public final Object get() {
        Object result = instance;
        // Double-checked locking: the volatile read skips the lock once a value is set, and the
        // re-read inside the lock stops two threads from both calling the delegate.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    Object currentInstance = instance;
                    // delegate.get() may re-enter this method on the same thread, because the lock
                    // is reentrant, and store a value there; a different object from that nested
                    // call signals a cycle.
                    if (currentInstance != UNINITIALIZED && currentInstance != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively "
                            + "returning different results: " + currentInstance + " & " + result
                            + ". This is likely due to a circular dependency.");
                    }
                    instance = result;
                    // Dropping the delegate lets it be collected. A null result is cached too,
                    // because null differs from UNINITIALIZED.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
