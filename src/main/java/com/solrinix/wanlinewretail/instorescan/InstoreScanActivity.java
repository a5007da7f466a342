/*
 * Runs a barcode check-in screen where a camera scanner or a typed code sends each barcode to a
 * server check. Verified codes go into an in-memory list that is mirrored to a local DAO under the
 * current scan type, and the confirm button posts the whole list with the device location to a
 * save endpoint. The menu title from the launching intent sets both the scan type and the mode
 * sign sent to the server, so initView must read it before records are loaded or any request is
 * built. Scanning pauses on each camera result and restarts two seconds later through delayScan.
 * An optional photo of a typed barcode is uploaded in two steps, and its URL waits in
 * outstoreBarUrl until the next verified record takes it.
 */
package com.solrinix.wanlinewretail.instorescan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.solrinix.wanlinewretail.BaseBean;
import com.solrinix.wanlinewretail.BaseSingleActivity;
import com.solrinix.wanlinewretail.Constants;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.utils.ClickUtils;
import com.solrinix.wanlinewretail.utils.GlideEngine;
import com.solrinix.wanlinewretail.utils.ImagePopupWindow;
import com.solrinix.wanlinewretail.utils.Mutils;
import com.solrinix.wanlinewretail.utils.ParseUtils;
import com.solrinix.wanlinewretail.utils.ScanRecordDao;
import com.solrinix.wanlinewretail.utils.StsDecryptUtils;
import com.solrinix.wanlinewretail.utils.TopPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the six views registered in initView, and onClick dispatches on
 * the view id.
 */
public class InstoreScanActivity extends BaseSingleActivity implements View.OnClickListener {
    private ImageView ib_baseactivity_back;
    private FrameLayout fl_zxing_container;
    private EditText et_input;
    private TextView tv_title;
    private ImageView iv_clear;
    private TextView tv_save;
    private TextView tv_count;
    private RecyclerView mRecyclerView;
    private TextView tv_ok;
    private ScanBoxView scan_area;
    public Context context;
    /**
     * Verified records, newest first. initData hands this same instance to the adapter, so every
     * change must be followed by a notify call. Each add or remove is also written to
     * mScanRecordDao under scanType.
     */
    private List<ScanRecord> listDatas = new ArrayList<>();
    private InstoreScanAdapter listAdapter;
    private MediaPlayer mMediaPlayer;
    private TopPopupWindow topPopupWindow;
    private String lat;
    private String lng;
    private String address;
    /**
     * URL of the last uploaded barcode photo. Only uploadFile sets it, and only on HTTP 200. It is
     * copied into the next verified record and then cleared, and it is also cleared after a
     * successful save.
     */
    private String outstoreBarUrl;
    private ScanRecordDao mScanRecordDao;
    private RemoteView remoteView;
    private TextView tv_tipTitle;
    /**
     * Set just before each scanCheckNum call: 1 by the camera callback and 0 by the typed-code
     * save button.
     */
    private int isScan; // 0不是扫描的，1是扫描的
    private TextView tv_barDemo;
    private ImageView iv_camrea_num;
    /**
     * 1, 2 or 3 depending on the menu title, and it stays 0 when the title matches none of them.
     * It is the DAO key for loading, inserting and deleting records.
     */
    private int scanType;
    private LocationClient locationClient;
    private Vibrator mVibrator;
    private String menuTitle;
    /**
     * Holds only the delayed show of the permission popup, so the permission callback can cancel
     * it with removeCallbacksAndMessages.
     */
    private final Handler tipHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initScan and initData because both use the views it finds. It
        // also fills listDatas from the DAO before initData gives that list to the adapter.
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_instore_scan);
        mScanRecordDao = new ScanRecordDao(this);
        context = this;
        topPopupWindow = new TopPopupWindow(this);
        initView();
        // Only warns when the location service is off; the permission check and request still go
        // ahead.
        if (!isLocationEnabled()) {
            Toast.makeText(InstoreScanActivity.this, "请开启定位服务", Toast.LENGTH_SHORT).show();
        }
        // When permission is already granted, location starts at once and no explanation popup is
        // scheduled.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            initLocation();
        } else {
            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(new PermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                            // Cancels the pending 300 ms popup show if the answer arrives before
                            // it fires.
                            tipHandler.removeCallbacksAndMessages(null);
                            if (isAllGranted) {
                                initLocation();
                                topPopupWindow.dismiss();
                            } else {
                                Toast.makeText(InstoreScanActivity.this, "请开启定位权限", Toast.LENGTH_SHORT).show();
                                if (topPopupWindow != null) {
                                    topPopupWindow.dismiss();
                                }
                            }
                        }
                    }).request();
            // The explanation popup is shown 300 ms after the permission request is issued. Both
            // callback branches dismiss it, and an answer within the 300 ms cancels the show.
            topPopupWindow.setMessage("权限使用说明：用于扫描条码，获取扫码位置");
            tipHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topPopupWindow.show(InstoreScanActivity.this);
                }
            }, 300);
        }

        // Scanner and list setup do not wait for the location permission answer.
        initScan(savedInstanceState);
        initData();
    }

    private void initView() {
        ib_baseactivity_back = findViewById(R.id.ib_baseactivity_back);
        fl_zxing_container = findViewById(R.id.fl_zxing_container);
        et_input = findViewById(R.id.et_input);
        tv_title = findViewById(R.id.tv_title);
        iv_clear = findViewById(R.id.iv_clear);
        tv_save = findViewById(R.id.tv_save);
        tv_count = findViewById(R.id.tv_count);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tv_ok = findViewById(R.id.tv_ok);
        scan_area = findViewById(R.id.scan_area);
        tv_tipTitle = findViewById(R.id.tv_tipTitle);
        tv_barDemo = findViewById(R.id.tv_barDemo);
        iv_camrea_num = findViewById(R.id.iv_camrea_num);

        ib_baseactivity_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_barDemo.setOnClickListener(this);
        iv_camrea_num.setOnClickListener(this);

        // The camera button appears only when this flag constant is "1". The same flag makes a
        // photo mandatory for typed codes in onClick.
        if ("1".equals(Constants.ISUPLOAD4SHOPOUTSTORESCANINPUT)) {
            iv_camrea_num.setVisibility(View.VISIBLE);
        } else {
            iv_camrea_num.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        // These intent values are starting values, and null when an extra is absent; the location
        // listener overwrites them after a successful fix.
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        address = intent.getStringExtra("address");
        menuTitle = intent.getStringExtra("menuTitle");
        // All three titles set the same tip text; only the confirm button label and scanType
        // differ.
        if ("入库扫描".equals(menuTitle)) {
            tv_tipTitle.setText("入库信息: ");
            tv_ok.setText("确认入库");
            scanType = 1;
        } else if ("入库退货".equals(menuTitle)) {
            tv_tipTitle.setText("入库信息: ");
            tv_ok.setText("确认退货");
            scanType = 2;
        } else if ("期初库存扫描".equals(menuTitle)) {
            tv_tipTitle.setText("入库信息: ");
            tv_ok.setText("确认库存");
            scanType = 3;
        }
        // Restores records saved earlier for this scan type, so an unconfirmed list survives
        // leaving the screen. The count label is set only when the DAO returns a non-null list.
        List<ScanRecord> scanRecords = mScanRecordDao.queryScanRecordsByType(scanType);
        if (scanRecords != null) {
            listDatas.addAll(scanRecords);
            tv_count.setText("共" + listDatas.size() + "条");
        }
        // Created here so that the first vibrate() call has a player to reset and release.
        mMediaPlayer = MediaPlayer.create(this, R.raw.scan_di);
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

        if (!TextUtils.isEmpty(menuTitle)) {
            tv_title.setText(menuTitle);
        }

    }


    private void initScan(Bundle savedInstanceState) {
        // Configures the overlay as a barcode box 360 dp wide and 200 dp high.
        scan_area.setmIsBarcode(true);
        scan_area.setRectHeight(ConvertUtils.dp2px(200));
        scan_area.setRectWidth(ConvertUtils.dp2px(360));
        scan_area.init();

        // 设置扫描区域，为了精准给出结果(推荐使用)
        Rect rect = new Rect();
        // The decode area spans the full screen width and the top 200 dp, the same height as the
        // overlay box.
        rect.left = 0;
        rect.right = ScreenUtils.getScreenWidth();
        rect.top = 0;
        rect.bottom = ConvertUtils.dp2px(200);

        // 1.设置RemoteView
        remoteView = new RemoteView
                .Builder()
                .setContext(this)
                .setBoundingBox(rect)
                .setFormat(8191)
                .build();
        // 2.加载RemoteView
        remoteView.onCreate(savedInstanceState);
        // 3.设置view到布局中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The scanner view fills its container; the activity lifecycle callbacks below are
        // forwarded to it.
        fl_zxing_container.addView(remoteView, params);
        // 4.设置结果监听回调事件
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // 暂停扫描
                remoteView.pauseContinuouslyScan();

                // Sound and vibration fire for every callback, even one with an empty result.
                vibrate();

                //判断结果
                if (result != null && result.length > 0 && result[0] != null &&
                        !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Rect rect = result[0].getBorderRect();
                    // The detected border stays drawn on the overlay until delayScan clears it.
                    scan_area.setBorderRect(rect);
                    // 显示
                    String scanResult = result[0].getOriginalValue();
                    // A code encoded as a link with this prefix is reduced to its tail: BASE_URL +
                    // "/weChat/wlqr/ABC123" becomes "ABC123". If nothing follows the prefix, the
                    // full text is kept.
                    String sub = Constants.BASE_URL + "/weChat/wlqr/";
                    if (scanResult.startsWith(sub)) {
                        String substring = scanResult.substring(sub.length());
                        if (!TextUtils.isEmpty(substring)) {
                            scanResult = substring;
                        }
                    }
                    // The field is filled first and scanCheckNum reads it back, so the code sent
                    // equals scanResult.
                    et_input.setText(scanResult);
                    // An exact string match against every record, including those restored from
                    // the DAO. Unlike typed codes, scanned codes get no length check.
                    for (int k = 0; k < listDatas.size(); k++) {
                        if (listDatas.get(k).getBarCode().equals(scanResult)) {
                            showCenterToast("条码已存在");
                            delayScan();
                            return;
                        }
                    }
                    isScan = 1;
                    scanCheckNum(et_input.getText().toString());
                } else {
                    showCenterToast("扫描失败，请重试");
                }


            }
        });


    }

    private void initData() {
        listAdapter = new InstoreScanAdapter(listDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_edit_del:
                        // The barcode is read before the removal because the DAO delete needs it
                        // after the row is gone. Deleting by type and barcode keeps the row from
                        // returning on the next launch.
                        String barCode = listDatas.get(position).getBarCode();
                        listDatas.remove(position);
                        tv_count.setText("共" + listDatas.size() + "条");
                        listAdapter.notifyItemRemoved(position);
                        mScanRecordDao.deleteScanRecordByTypeAndBarCode(scanType, barCode);
                        break;
                }
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon once the field holds any text.
                if (!TextUtils.isEmpty(s)) {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    protected void setBackgroundAlpha(float bgAlpha) {
        // Set to 0.5 while the sample-image popup is open, and set back to 1 by that popup's
        // dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped before any branch runs.
        if (Mutils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_baseactivity_back:
                finish();
                break;
            case R.id.iv_camrea_num:
                takePhoto();
                break;
            case R.id.iv_clear:
                et_input.setText("");
                break;
            case R.id.tv_barDemo:
                // Shows a sample barcode image. The screen is dimmed after show and restored when
                // the popup is dismissed.
                ImagePopupWindow popupWindow = new ImagePopupWindow(this);
                popupWindow.setImageUrl("https://cdn.example/product-example/5b748ffbcb20ef48896e836e1cb737f5.jpg");
                popupWindow.show(tv_barDemo);
                popupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                setBackgroundAlpha(0.5f);
                break;
            case R.id.tv_ok:
                // A separate per-key throttle on the confirm button, on top of the fast-click
                // guard.
                if (ClickUtils.canExecute("tv_ok")) {
                    saveNum();
                }
                break;
            case R.id.tv_save:
                // A typed code must be 8 to 13 characters long: a 12-character code passes, while
                // 7 or 14 characters show the format error.
                if (et_input.getText().toString().length() >= 8 && et_input.getText().toString().length() <= 13) {
                    for (int k = 0; k < listDatas.size(); k++) {
                        if (listDatas.get(k).getBarCode().equals(et_input.getText().toString())) {
                            showCenterToast("条码已存在");
                            delayScan();
                            return;
                        }
                    }
                    // When photos are required and none has been uploaded since the last verified
                    // record, the code is refused.
                    if ("1".equals(Constants.ISUPLOAD4SHOPOUTSTORESCANINPUT) && TextUtils.isEmpty(outstoreBarUrl)) {
                        showCenterToast("请上传条码图片");
                        delayScan();
                        return;
                    }
                    isScan = 0;
                    scanCheckNum(et_input.getText().toString());
                } else {
                    showCenterToast("条码格式错误");
                    delayScan();
                }

                break;
            default:
                break;
        }
    }

    private void scanCheckNum(String barCode) {
        // Both callbacks dismiss this dialog.
        myProgressDialog.show();
        final String scanFlag = isScan + "";
        Map<String, String> map = new HashMap<>();
        map.put("barCode", barCode);
        // Mode signs differ from scanType numbering: the inbound-scan title sends "1" (scanType
        // 1), the return title "2" (scanType 2), and the opening-stock title "0" (scanType 3).
        if (menuTitle.equals("入库扫描")) {
            map.put("inStoreModeSign", "1");
        } else if (menuTitle.equals("入库退货")) {
            map.put("inStoreModeSign", "2");
        } else if (menuTitle.equals("期初库存扫描")) {
            map.put("inStoreModeSign", "0");
        }
        Gson gson = new Gson();
        String json = gson.toJson(map);
        // The tag is the activity context, so requests can be grouped under it.
        OkGo.<String>post(Constants.BASE_URL + Constants.INSTORE_CHECK)//
                .headers("Authorization", Constants.TOKEN_ID)//
                .upJson(json)//
                .tag(context)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        myProgressDialog.dismiss();
                        InstoreScanBean baseBean = ParseUtils.parseJson(body, InstoreScanBean.class);
                        // The status is compared as the string "200".
                        if (baseBean.getStatus().equals("200")) {
                            String barCodeSign = baseBean.getData().getBarCodeSign();
                            String goodsInfo = baseBean.getData().getGoodsInfo();
                            ScanRecord scanRecord = new ScanRecord();
                            scanRecord.setType(scanType);
                            scanRecord.setBarCodeSign(barCodeSign);
                            scanRecord.setGoodsInfo(goodsInfo);
                            scanRecord.setBarCode(barCode);
                            // isScan as it was when this code was sent, so a scan that comes in
                            // before the reply does not mark a typed code as scanned.
                            scanRecord.setIsScan(scanFlag);
                            scanRecord.setBarCodeImg(outstoreBarUrl);
                            // Inserting at index 0 keeps the newest code at the top. Clearing
                            // outstoreBarUrl afterwards means a photo is attached to at most one
                            // record, even a scanned one.
                            listDatas.add(0, scanRecord);
                            listAdapter.notifyDataSetChanged();
                            tv_count.setText("共" + listDatas.size() + "条");
                            showCenterToast("验证成功");
                            mScanRecordDao.insertScanRecord(scanRecord);
                            outstoreBarUrl = "";
                        } else {
                            showCenterToast(TextUtils.isEmpty(baseBean.getMessage()) ? "查询失败，请稍后再试" : baseBean.getMessage());
                        }
                        // Runs after either outcome so scanning resumes two seconds later.
                        delayScan();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        myProgressDialog.dismiss();
                        String message = response.message();
                        showCenterToast(message);
                        delayScan();
                    }
                });
    }

    // 每条记录拼接为 barCode_isScan_barCodeSign，手动输入的(isScan为0)再拼接条码图片地址，以逗号分隔
    private void saveNum() {
        Map<String, String> map = new HashMap<>();
        StringBuilder param = new StringBuilder();
        // Example: a scanned "12345678" with sign A followed by a typed "87654321" with sign B and
        // photo URL u gives "12345678_1_A,87654321_0_B_u,". Records keep list order, newest first,
        // and the trailing comma is kept.
        for (int j = 0; j < listDatas.size(); j++) {
            if ("0".equals(listDatas.get(j).getIsScan())) {
                // 手动输入的条码，附带条码图片
                param.append(listDatas.get(j).getBarCode() + "_" + listDatas.get(j).getIsScan() + "_" + listDatas.get(j).getBarCodeSign() + "_" + listDatas.get(j).getBarCodeImg() + ",");
            } else {
                // 扫描的条码
                param.append(listDatas.get(j).getBarCode() + "_" + listDatas.get(j).getIsScan() + "_" + listDatas.get(j).getBarCodeSign() + ",");
            }
        }
        map.put("barCode", param.toString());
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("address", address);
        map.put("source", "1");
        // Empty lists are rejected for inbound and opening-stock saves; the return mode posts even
        // when the list is empty. These returns come before the progress dialog is shown.
        if (menuTitle.equals("入库扫描")) {
            if (listDatas.size() == 0) {
                showCenterToast("请先扫描条码");
                return;
            }
            map.put("inStoreModeSign", "1");
        } else if (menuTitle.equals("入库退货")) {
            map.put("inStoreModeSign", "2");
        } else if (menuTitle.equals("期初库存扫描")) {
            if (listDatas.size() == 0) {
                showCenterToast("请先扫描条码");
                return;
            }
            map.put("inStoreModeSign", "0");
        }
        myProgressDialog.show();
        Gson gson = new Gson();
        String json = gson.toJson(map);
        OkGo.<String>post(Constants.BASE_URL + Constants.INSTORE_SAVE)//
                .headers("Authorization", Constants.TOKEN_ID)//
                .upJson(json)//
                .tag(context)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        myProgressDialog.dismiss();
                        BaseBean baseBean = ParseUtils.parseJson(body, BaseBean.class);
                        // On success the in-memory list, the input field, the photo URL and this
                        // type's DAO rows are all cleared, so the next launch starts empty.
                        if (baseBean.getStatus().equals("200")) {
                            showCenterToast("确认成功");
                            listDatas.clear();
                            tv_count.setText("共" + listDatas.size() + "条");
                            listAdapter.notifyDataSetChanged();
                            et_input.setText("");
                            outstoreBarUrl = "";
                            mScanRecordDao.deleteScanRecordsByType(scanType);
                        } else {
                            showCenterToast(TextUtils.isEmpty(baseBean.getMessage()) ? "查询失败，请稍后再试" : baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        myProgressDialog.dismiss();
                        String message = response.message();
                        showCenterToast(message);
                    }
                });
    }


    // 上传图片
    private void uploadPicSts(String compressPath, String fileType) {
        // The first of two upload steps: it asks for upload credentials for fileType, decrypts the
        // result with that same fileType and passes it to uploadFile.
        myProgressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("fileType", fileType);

        OkGo.<String>post(Constants.BASE_URL + Constants.GET_STS)//
                .headers("Authorization", Constants.TOKEN_ID)//
                .upJson(new Gson().toJson(map))//
                .tag(context)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        myProgressDialog.dismiss();
                        SingleBean baseBean = ParseUtils.parseJson(body, SingleBean.class);
                        if (baseBean.getStatus().equals("200")) {
                            String decryptStsData = StsDecryptUtils.decryptStsData(baseBean.getData().getResult(), fileType);
                            uploadFile(compressPath, decryptStsData);

                        } else {
                            // On failure nothing is uploaded and outstoreBarUrl keeps its previous
                            // value.
                            showCenterToast(TextUtils.isEmpty(baseBean.getMessage()) ? "上传失败，请稍后再试" : baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        myProgressDialog.dismiss();
                        String message = response.message();
                        showCenterToast(message);
                    }
                });
    }

    private void uploadFile(String filePath, String sts) {
        File file = new File(filePath);

        // The decrypted credentials give the folder, base URL, policy, signature and security
        // token used below.
        StsDataBean stsDataBean = ParseUtils.parseJson(sts, StsDataBean.class);

        // The object key combines the credential folder with the local file name, and the upload
        // URL is built from the base URL plus that key.
        String objectName = Mutils.generateObjectKey(stsDataBean.getFolderName(), file.getName());
        String uploadUrl = Mutils.buildUploadUrl(stsDataBean.getOssUrl(), objectName);
        String contentType = Mutils.getContentType(file.getName());

        HttpHeaders headers = new HttpHeaders();
        headers.put("policy", stsDataBean.getPolicy());
        headers.put("x-oss-signature-version", stsDataBean.getxOSSsignatureVersion());
        headers.put("x-oss-credential", stsDataBean.getxOSSCredential());
        headers.put("x-oss-date", stsDataBean.getxOSSDate());
        headers.put("x-oss-signature", stsDataBean.getSignature());
        headers.put("x-oss-security-token", stsDataBean.getSecurityToken());
        headers.put("Content-Type", contentType);

        // The file is sent as the body of a PUT, with the credential fields as headers.
        OkGo.<String>put(uploadUrl).headers(headers).upFile(file).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                myProgressDialog.dismiss();
                if (response.code() == 200) {
                    showCenterToast("上传成功");
                    // The upload URL itself becomes the stored image reference for the next
                    // verified record.
                    outstoreBarUrl = uploadUrl;
                } else {
                    showCenterToast("上传失败，请重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                myProgressDialog.dismiss();
                showCenterToast("上传失败，请重试");
            }

            @Override
            public void uploadProgress(Progress progress) {
            }
        });
    }


    public void takePhoto() {
        // Opens the camera for a single compressed image; the result comes back in
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                String compressPath = selectList.get(0).getCompressPath();
                String realpath = selectList.get(0).getRealPath();
                String path = selectList.get(0).getPath();
                // The path is chosen in this order: compressed, then real, then plain path,
                // otherwise an empty string. The upload is started in every case.
                if (TextUtils.isEmpty(compressPath)) {
                    if (!TextUtils.isEmpty(realpath)) {
                        compressPath = realpath;
                    } else {
                        if (!TextUtils.isEmpty(path)) {
                            compressPath = path;
                        } else {
                            compressPath = "";
                        }
                    }
                }
                uploadPicSts(compressPath, "门店出库条码图片");
            }

        }

    }

    private void vibrate() {

        // The player is reset, released and recreated on each call, so every scan plays the sound
        // from the start on a fresh instance.
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = MediaPlayer.create(InstoreScanActivity.this, R.raw.scan_di);

        mMediaPlayer.start();
        // Vibrates for 200 ms.
        mVibrator.vibrate(200);
    }

    public void delayScan() {
        // Waits 2000 ms before restarting the scanner. It skips the restart if the activity is
        // finishing, so the scanner view is not touched during teardown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                scan_area.setBorderRect(null);
                remoteView.resumeContinuouslyScan();
            }
        }, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback forwards to the scanner view, which needs these calls to manage
        // the camera.
        remoteView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops the location client if a fix never arrived, and releases the current player.
        remoteView.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    public void showCenterToast(String message) {
        try {
            // Shows the message centered; if building or positioning the toast throws, a plain
            // toast is shown instead.
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Returns true only when the GPS provider is on and the system location mode is not off. A
        // missing mode setting counts as disabled.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            int mode = 0;
            try {
                mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                return mode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

    }

    private void initLocation() {
        try {
            locationClient = new LocationClient(getApplicationContext());
            // 设置定位条件
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            // With a scan span of 0 and the listener stopping the client after the first accepted
            // fix, one location is taken per screen visit.
            option.setScanSpan(0);
            locationClient.setLocOption(option);
            // 注册定位监听
            locationClient.registerLocationListener(myLocationListener);
            // 开始定位
            locationClient.start();
        } catch (Exception e) {
            // Failures are only logged, and lat, lng and address keep their intent values.
            e.printStackTrace();
        }

    }

    /**
     * 实现定位回调
     */
    private BDAbstractLocationListener myLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            Log.e("hel", "onReceiveLocation: " + location);
            // A latitude whose string form uses exponent notation, such as "1.0E-5", is treated as
            // bad data and ignored without stopping the client.
            if (("" + location.getLatitude()).contains("E")) { //过滤数据异常值
                return;
            }

            // Address parts are joined from province down to the location description with no
            // separators, and null parts become empty strings.
            String address = (StringUtils.null2Length0(location.getProvince())
                    + StringUtils.null2Length0(location.getCity())
                    + StringUtils.null2Length0(location.getDistrict())
                    + StringUtils.null2Length0(location.getStreet())
                    + StringUtils.null2Length0(location.getStreetNumber())
                    + StringUtils.null2Length0(location.getLocationDescribe()));

            // Stops after the first accepted fix. The qualified this on the address assignment is
            // needed because the local address shadows the field.
            locationClient.stop();
            lat = "" + location.getLatitude();
            lng = "" + location.getLongitude();
            InstoreScanActivity.this.address = address;


        }

    };

}
