// Stand-in for androidx.recyclerview.widget.MergeAdapter, which only unserved recyclerview alphas
// have: it hands every call on to the served ConcatAdapter (a final class, hence the wrapping).
package androidx.recyclerview.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Shows the rows of the given adapters one after another, in the given order.
 */
public final class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ConcatAdapter concat;

    /**
     * Unlike the real MergeAdapter, this one has no addAdapter, removeAdapter, getAdapters or
     * Config: its adapters are fixed once it is built, and ConcatAdapter's default config applies.
     */
    @SafeVarargs
    public MergeAdapter(@NonNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder>... adapters) {
        concat = new ConcatAdapter(adapters);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return concat.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        concat.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return concat.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return concat.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return concat.getItemId(position);
    }

    /** The RecyclerView listens to the ConcatAdapter, which passes on the inner adapters' changes. */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        concat.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        concat.unregisterAdapterDataObserver(observer);
    }

    @Override
    public int findRelativeAdapterPositionIn(@NonNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
                                             @NonNull RecyclerView.ViewHolder viewHolder, int localPosition) {
        return adapter == this ? localPosition : concat.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        concat.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        concat.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return concat.onFailedToRecycleView(holder);
    }
}
