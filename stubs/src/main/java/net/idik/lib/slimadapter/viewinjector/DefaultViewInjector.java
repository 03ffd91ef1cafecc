/* Stand-in for SlimAdapter's DefaultViewInjector: IViewInjector over one item view, views cached by id. */
package net.idik.lib.slimadapter.viewinjector;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * This stub offers only text, visibility, click and the generic with hook, while the library's
 * injector also has chained setters such as textColor, textSize and longClicked.
 */
public class DefaultViewInjector implements IViewInjector<DefaultViewInjector> {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mItemView;

    public DefaultViewInjector(View itemView) {
        mItemView = itemView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    @Override
    public DefaultViewInjector text(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }

    @Override
    public DefaultViewInjector visible(int id) {
        return visibility(id, View.VISIBLE);
    }

    @Override
    public DefaultViewInjector gone(int id) {
        return visibility(id, View.GONE);
    }

    @Override
    public DefaultViewInjector visibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
        return this;
    }

    @Override
    public DefaultViewInjector clicked(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public <V extends View> DefaultViewInjector with(int id, Action<V> action) {
        action.action(this.<V>findViewById(id));
        return this;
    }
}
