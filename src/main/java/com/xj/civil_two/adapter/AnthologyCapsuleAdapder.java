/*
 * A capsule-styled version of the same selection list. Each row shows a name, and the row whose id
 * equals mid gets white text and the selected background. A tap calls the listener with the id and
 * position and then rebinds all rows, so the listener must update mid for the selection to move.
 */
package com.xj.civil_two.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xj.civil_two.R;

import java.util.ArrayList;

public class AnthologyCapsuleAdapder extends RecyclerView.Adapter<AnthologyCapsuleAdapder.ButViewHolder> {

    /**
     * Public selected id. It is read on every bind and never changed by this class.
     */
    public String mid;

    private View butView;
    private Context context;
    private ArrayList<String> idList;
    private ArrayList<String> nameList;
    private AnthologyCapsuleAdapder.OnItemClickListener mOnItemClickListener;

    public AnthologyCapsuleAdapder(Context context, ArrayList idlist, ArrayList namelist, String mid){
        this.context = context;
        this.idList = idlist;
        this.nameList = namelist;
        this.mid = mid;
    }

    @Override
    public AnthologyCapsuleAdapder.ButViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        butView = LayoutInflater.from(context).inflate(R.layout.recy_video_anthology_capsule, parent, false);
        return new AnthologyCapsuleAdapder.ButViewHolder(butView);
    }

    @Override
    public void onBindViewHolder(AnthologyCapsuleAdapder.ButViewHolder holder, final int position) {
        // Final so the click lambda can capture the row's id.
        final String id = idList.get(position);
        holder.text.setText(nameList.get(position));
        holder.itemView.setTag(position);
        // Both the text color and the background are reset before the selection check. A recycled
        // holder would otherwise keep the selected look on an unselected row.
        holder.text.setTextColor(Color.parseColor("#000000"));
        holder.layout.setBackgroundResource(R.drawable.video_capsule);
        // mid must not be null, because equals is called on it.
        if (mid.equals(idList.get(position))){
            holder.text.setTextColor(Color.parseColor("#ffffff"));
            holder.layout.setBackgroundResource(R.drawable.video_capsule_sel);
        }

        holder.itemView.setOnClickListener(view ->{
            // The listener runs before notifyDataSetChanged, so a new mid set inside it shows up
            // in the rebind.
            mOnItemClickListener.onItemClick(id, position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from nameList, unlike the sibling adapter, so idList must be at least as
        // long as nameList.
        return nameList.size();
    }

    public class ButViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        LinearLayout layout;

        public ButViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    /**
     * item的监听接口
     */
    public interface OnItemClickListener{
        void onItemClick(String id, int position);
    }

    public void  setOnItemClickListener(AnthologyCapsuleAdapder.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
