/*
 * Binds each item's image path to the image view in item_cost_pic, loading it through
 * GlideLoader.loadImage2 together with the defalut_icon drawable.
 */
package com.solrinix.wanlinewretail.diycamera;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.utils.GlideLoader;

import java.util.List;

public class PicListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PicListAdapter(List<String> data) {
        super(R.layout.item_cost_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.imageview);
        GlideLoader.getInstance().loadImage2(imageView, item, R.drawable.defalut_icon);
    }
}
