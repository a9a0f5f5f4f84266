/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): a list of the stored
 * ad apps, one text row each.
 */
package sollebex.nikunj.nikads.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollebex.nikunj.nikads.view.model.AdsResponce;

public class AdsRecylerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<AdsResponce> mApps;

    public AdsRecylerView(Context context, List<AdsResponce> apps) {
        mContext = context;
        mApps = apps;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(mApps.get(position)));
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }
}
