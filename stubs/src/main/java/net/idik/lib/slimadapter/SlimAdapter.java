/* Stand-in for SlimAdapter: a RecyclerView adapter that picks each item's layout and injector by the item's class. */
package net.idik.lib.slimadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {
    private final List<Integer> mLayouts = new ArrayList<>();
    private final List<SlimInjector> mInjectors = new ArrayList<>();
    /** Data class of each injector; null for a Kotlin lambda, whose class carries no type argument. */
    private final List<Class<?>> mTypes = new ArrayList<>();
    private final Map<Class<?>, Integer> mViewTypes = new HashMap<>();
    private List<?> mData;

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        mLayouts.add(layoutRes);
        mInjectors.add(injector);
        mTypes.add(dataType(injector));
        return this;
    }

    public SlimAdapter attachTo(RecyclerView... recyclerViews) {
        for (RecyclerView recyclerView : recyclerViews) recyclerView.setAdapter(this);
        return this;
    }

    /**
     * Only stores the list and does not refresh attached views, unlike SlimAdapter's updateData,
     * which notifies the adapter so that the RecyclerView redraws with the new items.
     */
    public SlimAdapter updateData(List<?> data) {
        mData = data;
        return this;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
        Integer viewType = mViewTypes.get(item.getClass());
        if (viewType == null) {
            viewType = findViewType(item);
            mViewTypes.put(item.getClass(), viewType);
        }
        return viewType;
    }

    @Override
    public SlimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlimViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayouts.get(viewType), parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(SlimViewHolder holder, int position) {
        mInjectors.get(getItemViewType(position)).onInject(mData.get(position), holder.mInjector);
    }

    private int findViewType(Object item) {
        for (int i = 0; i < mTypes.size(); i++) {
            if (mTypes.get(i) != null && mTypes.get(i).isInstance(item)) return i;
        }
        // A lambda casts its data argument before its body runs: a ClassCastException means "not
        // this type"; any other outcome (the view-less injector soon throws) means it took the item.
        for (int i = 0; i < mTypes.size(); i++) {
            if (mTypes.get(i) != null) continue;
            try {
                // Choosing a type here actually runs the injector on the item with a view-less
                // DefaultViewInjector, so anything its body does before touching a view also
                // happens during type lookup; SlimAdapter itself matches items against registered
                // types without running injectors.
                mInjectors.get(i).onInject(item, new DefaultViewInjector(null));
                return i;
            } catch (ClassCastException e) {
                // another type
            } catch (RuntimeException e) {
                return i;
            }
        }
        throw new IllegalStateException("No layout registered for " + item.getClass().getName());
    }

    private static Class<?> dataType(SlimInjector<?> injector) {
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) arg = ((ParameterizedType) arg).getRawType();
                if (arg instanceof Class) return (Class<?>) arg;
            }
        }
        return null;
    }

    public static class SlimViewHolder extends RecyclerView.ViewHolder {
        final DefaultViewInjector mInjector;

        SlimViewHolder(View itemView) {
            super(itemView);
            mInjector = new DefaultViewInjector(itemView);
        }
    }
}
