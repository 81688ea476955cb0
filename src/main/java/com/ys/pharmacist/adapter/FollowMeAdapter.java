package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.PharmacistFollowItem;

import java.util.ArrayList;

/**
 * List adapter over PharmacistFollowItem entries. The row count follows the list handed to
 * setList, and each row is inflated from adapter_follow_my_item and reused through its tag.
 */
public class FollowMeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<>();
    public FollowMeAdapter(Context context) {
        this.context = context;
    }
    /**
     * Replaces the list reference without copying it or calling notifyDataSetChanged, so the
     * caller must notify the view.
     */
    public void setList(ArrayList<PharmacistFollowItem> pharmacistFollowItems) {
        this.pharmacistFollowItems = pharmacistFollowItems;
    }

    @Override
    public int getCount() {
        return pharmacistFollowItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            // The holder is attached on first inflation so a recycled row can fetch it back from
            // the tag instead of creating a new one.
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_follow_my_item, null);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        return convertView;
    }

    class HolderView {
        private ImageView avatar;
        private TextView tvName;
        private TextView tvWorkUnit;
        private Button btnFollow;
    }
}
