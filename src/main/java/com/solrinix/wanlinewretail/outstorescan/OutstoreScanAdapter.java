package com.solrinix.wanlinewretail.outstorescan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.instorescan.ScanRecord;

import java.util.List;

/**
 * Binds each out-store ScanRecord (barcode and goods info) to one row of item_instore_scan. The
 * list passed in becomes the adapter's data.
 */
public class OutstoreScanAdapter extends BaseQuickAdapter<ScanRecord, BaseViewHolder> {

    public OutstoreScanAdapter(List<ScanRecord> data) {
        super(R.layout.item_instore_scan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanRecord record) {
        helper.setText(R.id.tv_number, record.getBarCode());
        helper.setText(R.id.tv_goodsName, record.getGoodsInfo());
        // Taps on the delete icon go to the adapter's child-click listener, not the row click.
        helper.addOnClickListener(R.id.iv_edit_del);
    }
}
