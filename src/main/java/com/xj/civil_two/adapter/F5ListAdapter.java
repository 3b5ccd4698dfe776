/*
 * Shows a list of titles, each with an icon resource. The title list and the icon list are matched
 * by index, and the title list sets the row count. A row tap sends that row's title to the
 * listener.
 */
package com.xj.civil_two.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xj.civil_two.R;

import java.util.ArrayList;

public class F5ListAdapter extends RecyclerView.Adapter<F5ListAdapter.MyViewHolder> {
    private View inflater;
    private Context context;
    private ArrayList<String> list;
    /**
     * Raw list whose elements must be Integer resource ids. onBindViewHolder casts each one, and
     * any other type throws ClassCastException.
     */
    private ArrayList iconList;
    private F5ListAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * list and iconList are stored as given. iconList needs at least as many entries as list.
     */
    public F5ListAdapter(Context context, ArrayList list, ArrayList iconList){
        this.context = context;
        this.list = list;
        this.iconList = iconList;
    }

    /**
     * 创建View视图
     * @param parent 父视图控件
     * @param viewType 视图类型*/
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context).inflate(R.layout.recy_f5_list, parent, false);

        return new MyViewHolder(inflater);
    }

    /**
     * 将数据绑定到view
     * @param holder ViewHolder
     * @param position 数据集合的索引*/

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(list.get(position));
        // Uses the same index as the title, so the icon at position 2 goes with the title at
        // position 2.
        holder.icon.setImageResource((Integer) iconList.get(position));
        holder.itemView.setTag(position);
        // The last row hides its divider line; a recycled holder gets it back on other rows.
        if (position == (list.size()-1)){
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Reports the title string, not the position, so the listener can use it directly as a
        // label or extra.
        holder.itemView.setOnClickListener(view -> mOnItemClickListener.onItemClick(list.get(position)));

    }
    /**
     * 设置item点击监听
     * @param listener 监听事件*/
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Only list is counted. Extra entries in iconList are never shown.
        return list.size();
    }

    /**
     * 内部类，绑定控件*/

    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * title, icon and line are looked up once per holder and reused on every bind.
         */
        TextView title;
        ImageView icon;
        View line;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * item的监听接口
     */
    public interface OnItemClickListener{
        void onItemClick(String title);
    }
}
