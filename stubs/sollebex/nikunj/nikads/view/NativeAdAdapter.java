/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): wraps a list's
 * adapter to place ads between its rows. With no ads it shows the wrapped rows unchanged, at the
 * same positions, whatever the interval.
 */
package sollebex.nikunj.nikads.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    private NativeAdAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        mAdapter = adapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    public static class Builder {

        private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

        private Builder(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            mAdapter = adapter;
        }

        @SuppressWarnings("unchecked")
        public static Builder with(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            return new Builder((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
        }

        public Builder adItemInterval(int interval) {
            return this;
        }

        public NativeAdAdapter build() {
            return new NativeAdAdapter(mAdapter);
        }
    }
}
