// Stand-in for the anonymous ClassValue inside kotlinx-coroutines' ClassValueCtorCache (javac cannot name the real one): caches nothing.
package kotlinx.coroutines.internal;

public final class ClassValueCtorCache$cache$1 extends ClassValue<Object> {
    @Override
    protected Object computeValue(Class<?> type) {
        return null;
    }
}
