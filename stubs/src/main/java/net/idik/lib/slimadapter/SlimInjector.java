/* Stand-in for SlimAdapter's SlimInjector: binds one data item of type T to its item views. */
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
