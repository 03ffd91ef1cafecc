/* Stand-in for SlimAdapter's IViewInjector: chained setters on the views of one item. */
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector<VI extends IViewInjector> {
    <T extends View> T findViewById(int id);

    VI text(int id, CharSequence text);

    VI visible(int id);

    VI gone(int id);

    VI visibility(int id, int visibility);

    VI clicked(int id, View.OnClickListener listener);

    <V extends View> VI with(int id, Action<V> action);

    interface Action<V extends View> {
        void action(V view);
    }
}
