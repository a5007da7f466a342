/*
 * ListView adapter that inflates a fresh item_location row for each position, fills it from the
 * LocationBean list, and shows the tag icon only on the row equal to selectPosition.
 */
package com.solrinix.wanlinewretail.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.wanlinewretail.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

    private Context mContext;
    private List<LocationBean> list;

    public LocationAdapter(Context context, List<LocationBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must be non-null, since size() on null throws.
        return  list.size();
    }

    @Override
    public LocationBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    /**
     * Defaults to 0, so the first row is marked before any selection; setting it does not refresh
     * the list, so callers must call notifyDataSetChanged afterwards.
     */
    private int selectPosition;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_location, null);
        TextView tv_loc = view.findViewById(R.id.tv_loc);
        TextView tv_locdesc = view.findViewById(R.id.tv_locdesc);
        ImageView iv_tag = view.findViewById(R.id.iv_tag);

        LocationBean item = getItem(i);
        if (i == selectPosition){
            iv_tag.setVisibility(View.VISIBLE);
        }
        tv_loc.setText(item.getLocation());
        tv_locdesc.setText(item.getLocDesc());
        return view;
    }
}
