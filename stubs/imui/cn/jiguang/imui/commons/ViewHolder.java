/*
 * Stand-in for the jiguang IM UI row holder (cn.jiguang.imui, not served).
 */
package cn.jiguang.imui.commons;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {
    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data);
}
