/*
 * Shows one logged-in device per row, with its name, a marker for the current device and a remove
 * button. onCreateViewHolder inflates the row and the holder caches its three views. Each bind
 * sets the marker and the button state from getThisDevice. Remove taps pass the whole item to the
 * listener set through setOnItemClickListener.
 */
package com.beltetor.kid.login.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.kid.login.bo.UserLoginedDeviceInfoBO;

import me.drakeet.multitype.ItemViewBinder;

public class DeviceItemViewBinder extends ItemViewBinder<UserLoginedDeviceInfoBO, DeviceItemViewBinder.DeviceItemViewHolder> {
    public OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    protected DeviceItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.viewholder_login_device, parent, false);
        return new DeviceItemViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull DeviceItemViewHolder holder, @NonNull final UserLoginedDeviceInfoBO item) {
        holder.tvDeviceName.setText(item.getDeviceName());
        // 1 marks the current device: the marker shows, and remove is dimmed to 30% and disabled;
        // the else branch must restore full opacity and enabled state because holders are
        // recycled.
        if (item.getThisDevice() == 1) {
            holder.tvSelf.setVisibility(View.VISIBLE);
            holder.tvRemove.setAlpha(0.3f);
            holder.tvRemove.setEnabled(false);
        } else {
            holder.tvSelf.setVisibility(View.GONE);
            holder.tvRemove.setAlpha(1f);
            holder.tvRemove.setEnabled(true);
        }
        // Attached on every row, but a disabled view does not deliver clicks, so only rows for
        // other devices reach onItemClick.
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time; while it is null, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        TextView tvSelf;
        TextView tvRemove;

        public DeviceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvSelf = itemView.findViewById(R.id.tv_self);
            tvRemove = itemView.findViewById(R.id.tv_remove);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserLoginedDeviceInfoBO item);
    }
}
