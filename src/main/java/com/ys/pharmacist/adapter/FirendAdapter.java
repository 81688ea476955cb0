/*
 * Adapts a list of GotyeUser contacts for a sticky-header list, showing each contact's nickname
 * (or its name when the nickname is empty) with an avatar. setList replaces the data and rebuilds
 * the section arrays that the SectionIndexer methods read, so it must run before any of them.
 * Headers group rows by the pinyin initial of that display name. getSections instead exposes each
 * row's raw first character, one section per row.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.gotye.api.GotyeUser;
import com.ys.pharmacist.R;
import com.ys.pharmacist.util.ImageCache;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.util.PinyinUtils;
import com.ys.pharmacist.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class FirendAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
    /**
     * Starts empty so getCount works before setList; setList swaps in the caller's list without
     * copying it or notifying the view.
     */
    private List<GotyeUser> friends = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader1 imageLoader;
    /**
     * One entry per row, each holding its own position, so section numbers and positions coincide.
     */
    private int[] sectionIndices;
    /**
     * First character of each row's display name, in row order; null where the name is null or
     * empty.
     */
    private Character[] sectionsLetters;
    public FirendAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        if (imageLoader == null) {
            imageLoader = new ImageLoader1(context);
        }
    }
    public void setList(List<GotyeUser> friends) {
        this.friends = friends;

        // Indices must be built first, because getStartingLetters sizes its array from
        // sectionIndices.
        sectionIndices = getSectionIndices();
        sectionsLetters = getStartingLetters();
    }
    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // New rows inflate the layout once and keep the looked-up views in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_firend,
                    null);
            holder.avatar = (CircularImage) convertView
                    .findViewById(R.id.cover_user_photo);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.name);
            holder.tvWorkUnit = (TextView) convertView
                    .findViewById(R.id.work_unit);
            holder.btnFollow = (TextView) convertView
                    .findViewById(R.id.btn_follow);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        GotyeUser user = friends.get(position);
        String name = null;
        if (TextUtils.isEmpty(friends.get(position).getNickname())) {
            name = friends.get(position).getName();
        } else {
            name = friends.get(position).getNickname();
        }
        // A display name that is the literal text "null" is shown as blank.
        if (!name.equals("null")) {
            holder.tvName.setText(name);
        } else {
            holder.tvName.setText("");
        }
        setIcon(holder, user);

        return convertView;
    }

    class HolderView {
        CircularImage avatar;
        private TextView tvName;
        private TextView tvWorkUnit;
        private TextView btnFollow;
    }
    /**
     * With an icon, id -2 gets the fixed contact_room drawable, id -1 gets contact_group, and any
     * other id is loaded through ImageCache. Without an icon the avatar_patient default is used.
     */
    private void setIcon(HolderView viewHolder, GotyeUser user) {
        if (user.getIcon() != null) {
            if (user.getId() == -2) {
                viewHolder.avatar.setImageResource(R.drawable.contact_room);
            } else if (user.getId() == -1) {
                viewHolder.avatar.setImageResource(R.drawable.contact_group);
            } else {
                ImageCache.getInstance().setIcon(viewHolder.avatar, user);
            }
        } else {
            viewHolder.avatar.setImageResource(R.drawable.avatar_patient);
        }
    }

    private int[] getSectionIndices() {
        int indices[] = new int[friends.size()];

        for (int i = 0; i < friends.size(); i++) {
            indices[i] = i;
        }
        return indices;
    }

    private Character[] getStartingLetters() {
        Character[] startingLetters = new Character[sectionIndices.length];
        String name = null;
        for (int i = 0; i < sectionIndices.length; i++) {
            if (TextUtils.isEmpty(friends.get(sectionIndices[i]).getNickname())) {
                name = friends.get(sectionIndices[i]).getName();
            } else {
                name = friends.get(sectionIndices[i]).getNickname();
            }
            if ( name != null && !name.equals("")) {
                Character firstLetter = name.charAt(0);
                startingLetters[i] = firstLetter;
            }
        }

        return startingLetters;
    }
    @Override
    public Object[] getSections() {
        return sectionsLetters;
    }

    /**
     * Maps a row to the first row of its section; with the one-row sections built by setList, it
     * returns itemPosition itself.
     */
    public int getSectionStart(int itemPosition){
        int sectionIndex = getSectionForPosition(itemPosition);
        int sectionStart = getPositionForSection(sectionIndex);
        return sectionStart;
    }
    /*以名字拼音的首字母作为分组的HeaderId，首字母相同的Item归为同一组*/
    @Override
    public long getHeaderId(int position) {
        // return the pinyin initial of the name as ID because this is what headers are based upon
        String name = null;
        if (TextUtils.isEmpty(friends.get(position).getNickname())) {
            name = friends.get(position).getName();
        } else {
            name = friends.get(position).getNickname();
        }
        // An empty display name gets header id 0; otherwise the pinyin initial's char code is the
        // id, so 'A' becomes 65.
        if (name.equals("")) {
            return 0;
        }
        char initial;
        initial = PinyinUtils.getInstance().getAlpha(name).charAt(0);
        return initial;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns the section before the first index greater than i. With indices 0..4, i = 3
        // stops at j = 4 and gives 3, while i = 4 finds no larger index and gives the last
        // section, 4.
        for (int j = 0; j < this.sectionIndices.length; j++) {
            if (i < this.sectionIndices[j])
                return j - 1;
        }
        return this.sectionIndices.length - 1;
    }

    /**
     * PositionForSection可以用来快速定位某个片段开头位置，可以用在点击某个片段抬头来让list自动滚到那个位置
     */
    @Override
    public int getPositionForSection(int i) {
        // Clamps the section into 0..length-1 before indexing; this needs at least one row, since
        // an empty list clamps to -1.
        if (i >= this.sectionIndices.length)
            i = -1 + this.sectionIndices.length;
        else if (i < 0)
            i = 0;
        return this.sectionIndices[i];
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.header, viewGroup, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text1);
        String name = null;
        if (TextUtils.isEmpty(friends.get(position).getNickname())) {
            name = friends.get(position).getName();
        } else {
            name = friends.get(position).getNickname();
        }
        // set header text as first char in name
        if (name != null && !name.equals("")) {
            char headerChar ;
            // Header text uses the same pinyin initial as getHeaderId, so rows sharing an id show
            // one letter. An empty name leaves whatever text the recycled header already had.
            headerChar = PinyinUtils.getInstance().getAlpha(name).subSequence(0, 1).charAt(0);
            text.setText(String.valueOf(headerChar));
        }
        return convertView;
    }
}
