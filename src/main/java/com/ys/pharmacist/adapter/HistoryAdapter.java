package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.History;

import java.util.ArrayList;

/**
 * Shows each History's content as one line of text; the list is supplied at construction and can
 * be replaced through setList.
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<History> historys = new ArrayList<>();
    public HistoryAdapter(Context context, ArrayList<History> historys) {
        this.context = context;
        this.historys = historys;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setList(null) or a null constructor argument shows no
        // rows.
        return historys == null ? 0 : historys.size();
    }
    public void setList(ArrayList<History> historys) {
        this.historys = historys;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself; callers wanting the History must index the list they
        // supplied.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder myHolder;
        if (convertView == null) {
            myHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_history, null);
            myHolder.tvHistory = (TextView) convertView
                    .findViewById(R.id.tv_history);
            convertView.setTag(myHolder);
        } else {
            myHolder = (ViewHolder) convertView.getTag();
        }
        // Only called for positions below getCount, so the list is non-null here.
        History history = historys.get(position);
        myHolder.tvHistory.setText(history.getContent());
        return convertView;
    }
    private class ViewHolder {
        private TextView tvHistory;
    }
}
