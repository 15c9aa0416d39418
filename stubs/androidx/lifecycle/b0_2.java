// Stand-in for androidx.lifecycle's ProcessLifecycleOwner under its obfuscated names: a(o_2) adds an observer.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class b0_2
{
    private static final b0_2 owner = new b0_2();
    private final Lifecycle lifecycle = new Lifecycle();

    public static b0_2 l()
    {
        return owner;
    }

    public Lifecycle getLifecycle()
    {
        return lifecycle;
    }

    public static class Lifecycle
    {
        private final List<o_2> observers = new ArrayList<o_2>();

        public void a(o_2 observer)
        {
            observers.add(observer);
        }
    }
}
