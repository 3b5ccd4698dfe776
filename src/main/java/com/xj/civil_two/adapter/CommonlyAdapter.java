/*
 * Fills rows from a map of column names to parallel lists of strings. The "id" list is required
 * and sets the row count. The optional "text1", "picture", "img", "text2" and "text3" lists fill
 * the matching views. An optional header view sits at position 0 and shifts every data index down
 * by one; in a grid it spans the full width. A row click passes a fresh map of that row's values
 * to the listener.
 */
package com.xj.civil_two.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.xj.civil_two.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonlyAdapter extends RecyclerView.Adapter<CommonlyAdapter.Holder> {
    private View inflater;
    private Context context;
    private HashMap<String, ArrayList<String>> map;
    private int resource;

    /**
     * Added only to the shown text2. The value passed to the click listener stays raw.
     */
    public String suffix = "";
    public String mid;
    public boolean shadow = false;

    private OnItemClickListener mOnItemClickListener;

    private View mHeaderView;
    public static final int HEAD = 1;
    public static final int ITEM = 0;

    /**
     * Call it after the adapter exists. notifyItemInserted(0) matches getItemCount, which grows by
     * one once a header is set.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList<String>> map, int resource, String suffix, boolean shadow) {
        this.context = context;
        this.map = map;
        this.resource = resource;
        this.suffix = suffix;
        this.shadow = shadow;
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList<String>> map, int resource, boolean shadow) {
        this(context, map, resource, "", shadow);
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList<String>> map, int resource, String suffix) {
        this(context, map, resource, suffix, false);
    }

    public CommonlyAdapter(Context context, HashMap<String, ArrayList<String>> map, int resource) {
        this(context, map, resource, "", false);
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the same view instance each time and inflates nothing.
        if (mHeaderView != null && viewType == HEAD) {
            return new Holder(mHeaderView);
        }
        inflater = LayoutInflater.from(context).inflate(resource, parent, false);
        return new Holder(inflater);
    }

    /**
     * 将数据绑定到view
     *
     * @param holder   ViewHolder
     * @param position 数据集合的索引
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Turns the layout position into a map index. With a header, layout position 3 becomes
        // index 2; without one, it stays 3.
        int pos = getRealPosition(holder);
        //处理HeaderView
        int viewType = getItemViewType(position);
        switch (viewType) {
            case HEAD:
                return;
            default:
                break;
        }
        HashMap<String, String> params = new HashMap();
        // Every optional list present in the map must be at least as long as "id". Otherwise
        // get(pos) throws.
        params.put("id", map.get("id").get(pos));

        if (map.containsKey("text1")){
            holder.text1.setText(map.get("text1").get(pos));
            params.put("text1",map.get("text1").get(pos));
        }
        if (map.containsKey("picture")) {
            // Picasso loads the string as an image source into img.
            Picasso.get().load(map.get("picture").get(pos)).into(holder.img);
            holder.img.requestLayout();
            params.put("picture",map.get("picture").get(pos));
        }
        if (map.containsKey("img")){
            // "img" values must be numeric resource ids. A non-numeric string makes parseInt throw
            // NumberFormatException.
            holder.img.setImageResource(Integer.parseInt(map.get("img").get(pos)));
        }
        if (map.containsKey("text2")){
            // With text2 "12" and suffix " min", the row shows "12 min", but params keeps "12".
            holder.text2.setText(map.get("text2").get(pos) + suffix);
            params.put("text2", map.get("text2").get(pos));
        }
        if (map.containsKey("text3")){
            holder.text3.setText(map.get("text3").get(pos));
            params.put("text3",map.get("text3").get(pos));
        }

        // params is built anew on each bind, so the listener gets the values of the row that was
        // tapped.
        holder.itemView.setOnClickListener(view -> mOnItemClickListener.onItemClick(params));
    }

    @Override
    public int getItemCount() {
        // With a header, 5 ids give 6 items.
        return mHeaderView == null ? map.get("id").size() : map.get("id").size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return ITEM;
        }
        if (position == 0) {
            return HEAD;
        }
        return ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // HEAD takes all the spans, so the header fills a whole grid row, and each
                    // item takes one span.
                    return getItemViewType(position) == HEAD ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 内部类，绑定控件
     */
    class Holder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView text1,text2,text3,text4;
        ImageView img;

        public Holder(View itemView) {
            super(itemView);
            // The header holder skips the lookups and leaves its fields null. That is harmless
            // because onBindViewHolder returns early for HEAD.
            if (itemView == mHeaderView) {
                return;
            }
            layout = itemView.findViewById(R.id.layout);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            img = itemView.findViewById(R.id.img);
            text3 = itemView.findViewById(R.id.text3);
        }
    }

    /**
     * Replaces the whole map rather than appending to it. The new map must still hold an "id"
     * list.
     */
    public void addDatas(HashMap map) {
        this.map = map;
        this.notifyDataSetChanged();
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * item的监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(HashMap map);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
