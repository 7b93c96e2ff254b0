/*
 * MultiType binder that shows an EndItem as a fixed end-of-list row inflated from item_list_end.
 * It binds no data.
 */
package library.bean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.halorenrenyan.R;

import me.drakeet.multitype.ItemViewBinder;

public class EndItemBinder extends ItemViewBinder<EndItem, EndItemBinder.EndViewHolder> {

    @NonNull
    @Override
    protected EndViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the returned view itself, and
        // attaching it here would add it twice.
        View root = inflater.inflate(R.layout.item_list_end,
                parent, false);
        return new EndViewHolder(root);
    }

    /**
     * Left empty because EndItem carries no data, so the row never changes.
     */
    @Override
    protected void onBindViewHolder(@NonNull EndViewHolder holder, @NonNull EndItem item) {
    }

    static class EndViewHolder extends RecyclerView.ViewHolder {
        EndViewHolder(View view) {
            super(view);
        }
    }
}
