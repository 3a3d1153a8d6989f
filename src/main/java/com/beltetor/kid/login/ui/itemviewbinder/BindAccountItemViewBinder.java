/*
 * Binds one account-binding entry (a UserAccountBindBO) into a row that shows an icon, a type
 * label, an account number and one action button. onCreateViewHolder inflates the row, and the
 * holder looks up its four child views once. onBindViewHolder then fills those views for each
 * item. The action button does one of two things: it reports a bind or unbind tap, with the item's
 * type, to the listener set through setOnItemClickListener, or it shows a toast when the entry is
 * the account currently used to log in.
 */
package com.beltetor.kid.login.ui.itemviewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.kid.login.bo.UserAccountBindBO;
import com.beltetor.kid.utils.ToastUtil;

import me.drakeet.multitype.ItemViewBinder;

public class BindAccountItemViewBinder extends ItemViewBinder<UserAccountBindBO, BindAccountItemViewBinder.BindAccountViewHolder> {
    /**
     * Read when a click fires, not when the row is bound, so a listener set after binding still
     * gets the taps; while it is null, bind and unbind taps do nothing.
     */
    public OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    protected BindAccountViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View root = inflater.inflate(R.layout.viewholder_login_bind, parent, false);
        return new BindAccountViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull BindAccountViewHolder holder, @NonNull UserAccountBindBO item) {
        // Only types 0 (phone) and 3 (WeChat) are handled, in the same order as the number and
        // callback branches below.
        if (item.getType() == 0) {
            holder.ivType.setImageResource(R.mipmap.ic_bind_phone);
            holder.tvType.setText("手机");
        } else if (item.getType() == 3) {
            holder.ivType.setImageResource(R.mipmap.ic_bind_wechat);
            holder.tvType.setText("微信");
        }

        // TextUtils.isEmpty treats null and "" alike, so both show "未绑定" whatever the type.
        if (!TextUtils.isEmpty(item.getAccountNo())) {
            if (item.getType() == 0) {
                // Masks digits four to seven of each run of 11 digits, so "13812345678" becomes
                // "138****5678"; a number with fewer than 11 consecutive digits has no match and
                // is shown unchanged.
                holder.tvNumber.setText(item.getAccountNo().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } else if (item.getType() == 3) {
                holder.tvNumber.setText(item.getAccountNo());
            }
        } else {
            holder.tvNumber.setText("未绑定");
        }

        // Only 0 counts as not the login account; any other value takes the locked branch below.
        if (item.getIsLoginAccount() == 0) {
            // 0 shows the highlighted bind button; any other value shows the unbind button.
            if (item.getIsBinded() == 0) {
                holder.tvBind.setBackgroundResource(R.drawable.shape_corner_ffda71_25dp);
                holder.tvBind.setTextColor(holder.itemView.getContext().getResources().getColorStateList(R.color.TTColorFontDark));
                holder.tvBind.setText("绑定");
                // Every branch sets a fresh click listener, so a recycled holder never keeps the
                // previous item's action.
                holder.tvBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Only the type is passed on, not the item, so the listener must work
                            // out the account from the type alone.
                            onItemClickListener.onBindClick(item.getType());
                        }
                    }
                });
            } else {
                holder.tvBind.setBackgroundResource(R.drawable.shape_stroke_d8d8d8_30dp);
                holder.tvBind.setTextColor(holder.itemView.getContext().getResources().getColorStateList(R.color.TTColorFontBlack));
                holder.tvBind.setText("解绑");
                holder.tvBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onUnBindClick(item.getType());
                        }
                    }
                });
            }
        } else {
            // The label matches the unbind state but uses a grey hint style, and the tap only
            // shows a toast, so the account in use cannot be unbound from this row.
            holder.tvBind.setBackgroundResource(R.drawable.shape_corner_f4f6f7_22dp);
            holder.tvBind.setTextColor(holder.itemView.getContext().getResources().getColorStateList(R.color.TTColorFontGreyHint));
            holder.tvBind.setText("解绑");
            holder.tvBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(holder.itemView.getContext(), "正在使用该登录方式登录，不可解绑，\n请使用其他方式登录再解绑");
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the four child views at creation, so each later bind skips findViewById.
     */
    static class BindAccountViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvType;
        TextView tvNumber;
        TextView tvBind;

        public BindAccountViewHolder(@NonNull View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_type);
            tvType = itemView.findViewById(R.id.tv_type);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvBind = itemView.findViewById(R.id.tv_bind);
        }
    }

    /**
     * Both callbacks receive the tapped row's type value as stored in the item.
     */
    public interface OnItemClickListener {
        void onBindClick(int type);

        void onUnBindClick(int type);
    }
}
