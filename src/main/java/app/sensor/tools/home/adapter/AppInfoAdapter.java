/*
 * Binds each AppInfo in the list to a row inflated from row_app_info, and sends row clicks back
 * through OnItemClickListener. The adapter keeps the caller's list itself rather than a copy, so
 * getItemCount and binding always read its current contents. Each row's views are found once in
 * its ViewHolder and refilled on every bind.
 */
package app.sensor.tools.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.info.AppInfo;
import pelririo.sensortest.bubble.leveler.R;

/**
 * Grid of tools on the home screen. A row shows the tool's icon and name. A tool whose sensor is
 * missing is drawn disabled (the icon's selector shows its disabled state and the name is grey),
 * but its click still reaches the listener, which decides what to do.
 */
public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AppInfo> items;
    private final OnItemClickListener listener;

    public AppInfoAdapter(Context context, ArrayList<AppInfo> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView, while the RecyclerView attaches the row itself.
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_app_info, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AppInfo appInfo = items.get(position);
        holder.ivIcon.setImageDrawable(appInfo.getIcon());
        holder.ivIcon.setEnabled(appInfo.isEnabled());
        holder.tvName.setText(appInfo.getName());
        // The icon state and the text colour are both set on every bind because holders are
        // reused; a row that showed a disabled tool must be turned back when it is rebound to an
        // enabled one.
        holder.tvName.setTextColor(appInfo.isEnabled() ? Color.BLACK : Color.GRAY);
        // The row itself stays clickable for disabled tools, so the listener can show its toast.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getBindingAdapterPosition(), appInfo));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two views so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_app_icon);
            tvName = itemView.findViewById(R.id.tv_app_name);
        }
    }

    /**
     * position is taken when the click happens, so it reflects moves since the bind; appInfo is
     * the item captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, AppInfo appInfo);
    }
}
