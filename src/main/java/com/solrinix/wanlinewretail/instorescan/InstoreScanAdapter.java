/*
 * Binds each ScanRecord to one item_instore_scan row, showing its barcode and goods info and
 * marking records whose barcode sign is "2" with a red status label; the delete icon is registered
 * as a child click target.
 */
package com.solrinix.wanlinewretail.instorescan;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.wanlinewretail.R;

import java.util.List;

public class InstoreScanAdapter extends BaseQuickAdapter<ScanRecord, BaseViewHolder> {

    public InstoreScanAdapter(List<ScanRecord> data) {
        super(R.layout.item_instore_scan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanRecord record) {
        helper.setText(R.id.tv_number, record.getBarCode());
        helper.setText(R.id.tv_goodsName, record.getGoodsInfo());
        helper.setText(R.id.tv_status, "2".equals(record.getBarCodeSign()) ? "串号" : "");
        TextView tvStatus = helper.getView(R.id.tv_status);
        // Both branches set a colour because rows are reused, so without the else a reused row
        // could keep red text from an earlier record.
        if ("2".equals(record.getBarCodeSign())){
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.theme_red));
        }else{
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_base));
        }
        helper.addOnClickListener(R.id.iv_edit_del);
    }
}
