package androidx.lifecycle;

// Stand-in for androidx.lifecycle's LifecycleObserver under its obfuscated name: a marker interface.
public interface o_2
{
}
