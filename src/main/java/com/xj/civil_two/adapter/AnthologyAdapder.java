/*
 * Lists items by id and name, and shows the item whose id equals mid in a highlight color. A tap
 * reports the item's id and position to the listener and then rebinds every row. The listener runs
 * first, so the highlight moves only if the listener assigns the new id to mid.
 */
package com.xj.civil_two.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xj.civil_two.R;

import java.util.ArrayList;

public class AnthologyAdapder extends RecyclerView.Adapter<AnthologyAdapder.ButViewHolder> {

    /**
     * Public so callers can change the selected id. Bound rows use the new value only after the
     * next rebind.
     */
    public String mid;

    private View butView;
    private Context context;
    private ArrayList<String> idList;
    private ArrayList<String> nameList;
    private ArrayList<String> numList;
    private AnthologyAdapder.OnItemClickListener mOnItemClickListener;

    public AnthologyAdapder(Context context, ArrayList idlist, ArrayList namelist, String mid){
        this.context = context;
        this.idList = idlist;
        this.nameList = namelist;
        this.mid = mid;
    }

    @Override
    public AnthologyAdapder.ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.recy_video_anthology_v, parent, false);
        return new AnthologyAdapder.ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(AnthologyAdapder.ButViewHolder holder, final int position) {
        // Captured for the click lambda. It is the same value compared against mid below.
        final String id = idList.get(position);
        holder.text.setText(nameList.get(position));
        holder.itemView.setTag(position);
        // The default color is set first because holders are recycled. Otherwise a row that was
        // once selected would keep the highlight color.
        holder.text.setTextColor(Color.parseColor("#666666"));
        // mid must be non-null, because equals is called on it.
        if (mid.equals(idList.get(position))){
            holder.text.setTextColor(Color.parseColor("#419DE4"));
        }

        holder.itemView.setOnClickListener(view ->{
            mOnItemClickListener.onItemClick(id, position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from idList, so nameList needs at least as many entries.
        return idList.size();
    }

    public class ButViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView text;

        public ButViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * item的监听接口
     */
    public interface OnItemClickListener{
        void onItemClick(String id, int position);
    }

    public void  setOnItemClickListener(AnthologyAdapder.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
