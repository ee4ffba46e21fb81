package pelvarix;

import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class DeviceInfo$$ExternalSyntheticApiModelOutline0 {
    /**
     * Static forwarder that lets callers reach the cache's get without referencing it directly.
     */
    public static /* synthetic */ Object getFromCache(ClassValueCtorCache$cache$1 cache, Class type) {
        return cache.get(type);
    }

    /**
     * Static factories that construct CompletableFuture and StringJoiner on behalf of their
     * callers.
     */
    public static /* synthetic */ CompletableFuture newCompletableFuture() {
        return new CompletableFuture<>();
    }

    public static /* synthetic */ StringJoiner newStringJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
