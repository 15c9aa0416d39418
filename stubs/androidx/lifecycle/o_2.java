// Stand-in for androidx.lifecycle's LifecycleObserver under its obfuscated name: a marker interface.
package androidx.lifecycle;

public interface o_2
{
}
