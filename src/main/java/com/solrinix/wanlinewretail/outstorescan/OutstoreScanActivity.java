/*
 * Collects barcodes for an outbound store record, checks each one with the server and submits them
 * together with a plate number, a plate photo and before and after installation photos. A code
 * comes either from the camera scanner set up in initScan or from the text box via the save
 * button, and both go through scanCheckNum, which adds each verified code to listDatas, the
 * adapter and the ScanRecordDao table as type 4. Photos come from showPicturePopupWindow or the
 * watermark camera, are stamped in onActivityResult, and are then sent either to plate recognition
 * or to object storage through uploadPicSts. The plate and photo URLs are kept in fields and in
 * SPUtils so an unfinished session survives a restart. saveNum posts everything, then clears the
 * fields, preferences and database and shows a QR code for the returned order number.
 */
package com.solrinix.wanlinewretail.outstorescan;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.solrinix.wanlinewretail.BaseSingleActivity;
import com.solrinix.wanlinewretail.Constants;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.diycamera.DiyCameraActivity;
import com.solrinix.wanlinewretail.instorescan.ScanBoxView;
import com.solrinix.wanlinewretail.instorescan.ScanRecord;
import com.solrinix.wanlinewretail.instorescan.SingleBean;
import com.solrinix.wanlinewretail.instorescan.StsDataBean;
import com.solrinix.wanlinewretail.utils.BannerPicActivity;
import com.solrinix.wanlinewretail.utils.ClickUtils;
import com.solrinix.wanlinewretail.utils.GlideEngine;
import com.solrinix.wanlinewretail.utils.ImagePopupWindow;
import com.solrinix.wanlinewretail.utils.Mutils;
import com.solrinix.wanlinewretail.utils.MyDialog;
import com.solrinix.wanlinewretail.utils.ParseUtils;
import com.solrinix.wanlinewretail.utils.ScanRecordDao;
import com.solrinix.wanlinewretail.utils.SelectPicPopupWindow;
import com.solrinix.wanlinewretail.utils.StsDecryptUtils;
import com.solrinix.wanlinewretail.utils.TopPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Screen controller that holds the whole outbound session. Listeners, network callbacks and the
 * scanner all update its fields directly.
 */
public class OutstoreScanActivity extends BaseSingleActivity implements View.OnClickListener {
    private ImageView ib_baseactivity_back;
    private FrameLayout fl_zxing_container;
    private EditText et_input;
    private TextView tv_title;
    private ImageView iv_clear;
    private TextView tv_save;
    private TextView tv_count;
    private RecyclerView mRecyclerView;
    private TextView tv_ok;
    private ImageView iv_camrea_carTag;
    private ImageView iv_camrea_num;
    private ImageView iv_beforeInstallImgUrl_clear;
    private ImageView iv_afterInstallImgUrl_clear;
    private TopPopupWindow topPopupWindow;
    private TextView tv_beforeInstallImgUrl;
    private TextView tv_afterInstallImgUrl;
    private TextView tv_tipTitle;
    private ImageView iv_beforeInstallImgUrl;
    private ImageView iv_afterInstallImgUrl;
    private ScanBoxView scan_area;
    private TextView tv_barDemo;
    private EditText et_carTag;
    public Context context;
    private SelectPicPopupWindow menuWindow;
    private RemoteView remoteView;
    /**
     * Newest codes come first, because scanCheckNum inserts at index 0. The adapter shares this
     * list, it mirrors the type-4 rows in the database, and duplicates are checked against it by
     * exact string equality.
     */
    private List<ScanRecord> listDatas = new ArrayList<>();
    private OutstoreScanAdapter listAdapter;
    /**
     * These start from the launching Intent's extras. A location fix from myLocationListener
     * replaces them, and they are then sent with saveNum and plate recognition; address is also
     * stamped onto photos.
     */
    private String lat;
    private String lng;
    private String address;
    private String menuTitle;
    /**
     * Set only when getCartagByPic succeeds or restored from SPUtils. tv_ok refuses to submit
     * while it is empty.
     */
    private String registrationMarkUrl;//车牌号照片地址
    private String beforeInstallImgUrl;//安装前照片地址
    private String afterInstallImgUrl;//安装后照片地址
    /**
     * Filled after a picType 2 upload, attached to the next verified record and then emptied.
     * While the input-photo flag is "1", a typed code cannot be checked until this is set again.
     */
    private String outstoreBarUrl; //条码图片地址
    private ScanRecordDao mScanRecordDao;
    /**
     * Set to 1 by the camera path and 0 by the typed path just before scanCheckNum, which copies
     * it as the record's scan flag.
     */
    private int isScan;
    /**
     * Tells onActivityResult which photo the next result belongs to: 1 plate, 2 barcode image, 3
     * before installation, 4 after installation. It must be set before any picker or camera is
     * opened.
     */
    private int picType;
    private LocationClient locationClient;
    private MediaPlayer mMediaPlayer; // 扫码提示音
    private Vibrator mVibrator;//手机震动
    /**
     * Directory from the launching Intent. It is passed on to DiyCameraActivity and is where
     * stamped photo copies are written.
     */
    private String hmosPath;
    /**
     * Holds only the delayed show of the permission explanation bar, so the permission callback
     * can cancel it.
     */
    private final Handler tipHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the location request, so lat, lng and address from the Intent are
        // in place before a fix can replace them.
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this,Color.TRANSPARENT);
        setContentView(R.layout.activity_outstore_scan);
        mScanRecordDao = new ScanRecordDao(this);
        context = this;
        topPopupWindow = new TopPopupWindow(this);
        // Only a toast is shown; the screen still opens and the Intent's location values stay in
        // use.
        if (!isLocationEnabled()) {
            Toast.makeText(this, "请开启定位服务", Toast.LENGTH_SHORT).show();
        }
        initView();
        //检查定位权限
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //权限ok，相关操作
            initLocation();
        } else {
            //请求权限
            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION).
                    callback(new PermissionUtils.SingleCallback() {
                        @Override
                        public void callback(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever, @NonNull List<String> denied) {
                            // Drops a pending show of the explanation bar when the answer comes
                            // back before the 300 ms delay.
                            tipHandler.removeCallbacksAndMessages(null);
                            if (isAllGranted) {
                                initLocation();
                                topPopupWindow.dismiss();
                            } else {
                                Toast.makeText(OutstoreScanActivity.this, "请开启定位权限", Toast.LENGTH_SHORT).show();
                                if (topPopupWindow != null) {
                                    topPopupWindow.dismiss();
                                }
                            }
                        }
                    }).
                    request();
            // The explanation bar is shown 300 ms after the request so it sits over the system
            // permission dialog. The callback dismisses it whether permission is granted or
            // denied, and an answer within the 300 ms cancels the show.
            topPopupWindow.setMessage("权限使用说明：用于扫描条码，获取扫码位置");
            tipHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topPopupWindow.show(OutstoreScanActivity.this);
                }
            }, 300);
        }
        // remoteView must exist before onStart, because the lifecycle overrides call into it
        // without a null check.
        initScan(savedInstanceState);
        // The adapter is built over listDatas after initView has already filled it from the
        // database, so restored codes show immediately.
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

        et_carTag = findViewById(R.id.et_carTag);
        iv_camrea_carTag = findViewById(R.id.iv_camrea_carTag);
        iv_camrea_num = findViewById(R.id.iv_camrea_num);
        tv_barDemo = findViewById(R.id.tv_barDemo);
        tv_beforeInstallImgUrl = findViewById(R.id.tv_beforeInstallImgUrl);
        tv_afterInstallImgUrl = findViewById(R.id.tv_afterInstallImgUrl);
        iv_beforeInstallImgUrl = findViewById(R.id.iv_beforeInstallImgUrl);
        iv_afterInstallImgUrl = findViewById(R.id.iv_afterInstallImgUrl);
        iv_beforeInstallImgUrl_clear = findViewById(R.id.iv_beforeInstallImgUrl_clear);
        iv_afterInstallImgUrl_clear = findViewById(R.id.iv_afterInstallImgUrl_clear);

        ib_baseactivity_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        iv_camrea_carTag.setOnClickListener(this);
        iv_camrea_num.setOnClickListener(this);
        tv_barDemo.setOnClickListener(this);
        tv_beforeInstallImgUrl.setOnClickListener(this);
        tv_afterInstallImgUrl.setOnClickListener(this);
        iv_beforeInstallImgUrl.setOnClickListener(this);
        iv_afterInstallImgUrl.setOnClickListener(this);
        iv_beforeInstallImgUrl_clear.setOnClickListener(this);
        iv_afterInstallImgUrl_clear.setOnClickListener(this);


        // Any missing extra leaves its field null until a location fix arrives.
        Intent intent = getIntent();
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        address = intent.getStringExtra("address");
        menuTitle = intent.getStringExtra("menuTitle");
        hmosPath = intent.getStringExtra("hmosPath");

        // Restores an unfinished session. A saved plate number is shown locked, the same way as a
        // recognised plate, and saved photo URLs are loaded into their thumbnails with the clear
        // icon shown.
        String registrationMark = SPUtils.getInstance().getString("registrationMark");
        String savedRegistrationMarkUrl = SPUtils.getInstance().getString("registrationMarkUrl");
        String savedBeforeInstallImgUrl = SPUtils.getInstance().getString("beforeInstallImgUrl");
        String savedAfterInstallImgUrl = SPUtils.getInstance().getString("afterInstallImgUrl");
        if (!TextUtils.isEmpty(registrationMark)) {
            et_carTag.setText(registrationMark);
            et_carTag.setEnabled(false);
        }
        if (!TextUtils.isEmpty(savedRegistrationMarkUrl)) {
            registrationMarkUrl = savedRegistrationMarkUrl;
        }
        if (!TextUtils.isEmpty(savedBeforeInstallImgUrl)) {
            beforeInstallImgUrl = savedBeforeInstallImgUrl;
            Glide.with(this).load(beforeInstallImgUrl).into(iv_beforeInstallImgUrl);
            iv_beforeInstallImgUrl_clear.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(savedAfterInstallImgUrl)) {
            afterInstallImgUrl = savedAfterInstallImgUrl;
            Glide.with(this).load(afterInstallImgUrl).into(iv_afterInstallImgUrl);
            iv_afterInstallImgUrl_clear.setVisibility(View.VISIBLE);
        }
        //查询数据库
        List<ScanRecord> scanRecords = mScanRecordDao.queryScanRecordsByType(4);
        // The count label is only updated when the query returns a list. Otherwise it keeps its
        // layout text.
        if (scanRecords != null) {
            listDatas.addAll(scanRecords);
            tv_count.setText("共" + listDatas.size() + "条");
        }
        // The barcode-photo camera icon appears only when this flag is "1". The same flag makes
        // the save button require outstoreBarUrl.
        if ("1".equals(Constants.ISUPLOAD4SHOPOUTSTORESCANINPUT)) {
            iv_camrea_num.setVisibility(View.VISIBLE);
        } else {
            iv_camrea_num.setVisibility(View.GONE);
        }
        // vibrate releases and recreates this player on every scan, and onDestroy releases the
        // last one.
        mMediaPlayer = MediaPlayer.create(this, R.raw.scan_di); // 手机提示音，在/res/raw路径下
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        if (!TextUtils.isEmpty(menuTitle)) {
            tv_title.setText(menuTitle);
        }
        // Each edit of the plate field schedules clickTask through ClickUtils.debounce, so the
        // text is written to preferences after typing rather than on every key.
        et_carTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入完成结束时把车牌号保存到本地sp中
                ClickUtils.debounce(clickTask);
            }
        });
    }

    //防抖
    private final Runnable clickTask = new Runnable() {
        @Override
        public void run() {
            //输入完成结束时把车牌号保存到本地sp中
            SPUtils.getInstance().put("registrationMark", et_carTag.getText().toString());
        }
    };

    /**
     * The overlay frame is 360 by 200 dp in barcode mode. The scanner's bounding box covers the
     * full screen width and the top 200 dp; for example, at a density of 3 that box is 600 px
     * high.
     */
    private void initScan(Bundle savedInstanceState) {
        //设置扫描框
        scan_area.setmIsBarcode(true);
        scan_area.setRectHeight(ConvertUtils.dp2px(200));
        scan_area.setRectWidth(ConvertUtils.dp2px(360));
        scan_area.init();
        //设置界面范围
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = ScreenUtils.getScreenWidth();
        rect.top = 0;
        rect.bottom = ConvertUtils.dp2px(200);
        //创建RemoteView实例
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(8191).build();
        // Forwards the saved state; the later lifecycle overrides forward onStart, onResume,
        // onPause, onStop and onDestroy the same way.
        remoteView.onCreate(savedInstanceState);
        //响应设置默认界面布局
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        fl_zxing_container.addView(remoteView, params);
        // Continuous scanning is paused first so no second result arrives while this one is
        // handled. The branches that reach delayScan, directly or through scanCheckNum, resume it
        // 2 seconds later.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //判断扫描结果是否为空并停止连续扫码
                remoteView.pauseContinuouslyScan();
                vibrate();
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    // The detected border is drawn on the overlay until delayScan clears it.
                    Rect rawRect = result[0].getBorderRect();
                    scan_area.setBorderRect(rawRect);
                    String value = result[0].getOriginalValue();
                    // 条码前缀如果包含  则过滤条码前缀
                    String barFix = Constants.BASE_URL + "/weChat/wlqr/";
                    if (value.startsWith(barFix)) {
                        String substring = value.substring(barFix.length());
                        if (!TextUtils.isEmpty(substring)) {
                            value = substring;
                        }
                    }
                    // Writing the input box also shows the clear icon through the watcher set up
                    // in initData.
                    et_input.setText(value);
                    //判断本地数据库中是否存在
                    for (int i = 0; i < listDatas.size(); i++) {
                        if (listDatas.get(i).getBarCode().equals(value)) {
                            showCenterToast("条码已存在");
                            delayScan();
                            return;
                        }
                    }
                    // Accepts 8 to 13 characters inclusive; for example, a 7-character code is
                    // rejected and a 13-character code is checked.
                    if(value.length()>=8&&value.length()<=13){
                        isScan = 1;
                        // The box text was just set to value, so this sends the stripped code.
                        scanCheckNum(et_input.getText().toString());
                    }else{
                        showCenterToast("'条码格式错误'");
                        delayScan();
                        return;
                    }
                } else {
                    showCenterToast("扫描失败，请重试");
                }
            }
        });
    }

    /**
     * Binds the adapter to the shared listDatas and wires the row delete button and the clear
     * icon's visibility.
     */
    private void initData() {
        listAdapter = new OutstoreScanAdapter(listDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Deleting removes the row from the list, the adapter and the database, matched by
                // type 4 and the barcode, and refreshes the count.
                if (view.getId() == R.id.iv_edit_del) {
                    String barCode = listDatas.get(position).getBarCode();
                    listDatas.remove(position);
                    tv_count.setText("共" + listDatas.size() + "条");
                    listAdapter.notifyItemRemoved(position);
                    mScanRecordDao.deleteScanRecordByTypeAndBarCode(4, barCode);
                }
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is only shown here when text appears. Clearing the box does not hide it
                // again.
                if (!TextUtils.isEmpty(s)) {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_baseactivity_back) {
            finish();
        } else if (id == R.id.iv_clear) {
                // Clears only the box; verified codes already in the list are untouched.
                et_input.setText("");
        } else if (id == R.id.tv_save) {
            // Typed codes follow the same 8–13 length rule and duplicate check as scanned ones,
            // and are then gated on the barcode photo when the input-photo flag is "1".
            if (et_input.getText().toString().length() >= 8 && et_input.getText().toString().length() <= 13) {
                //判断本地数据库中是否存在
                for (int i = 0; i < listDatas.size(); i++) {
                    if (listDatas.get(i).getBarCode().equals(et_input.getText().toString())) {
                        showCenterToast("条码已存在");
                        // Also resumes the camera scanner after 2 seconds, as on the scan path.
                        delayScan();
                        return;
                    }
                }
                if ("1".equals(Constants.ISUPLOAD4SHOPOUTSTORESCANINPUT) && TextUtils.isEmpty(outstoreBarUrl)) {
                    showCenterToast("请上传条码图片");
                    return;
                }
                // A 0 here makes saveNum append this record's barcode image URL when submitting.
                isScan = 0;
                scanCheckNum(et_input.getText().toString());
            } else {
                showCenterToast("条码格式错误");
                delayScan();
                return;
            }
        } else if (id == R.id.tv_ok) {
            // Runs only when ClickUtils.canExecute allows the "tv_ok" key. The checks then run in
            // order — plate text, plate photo, at least one code, before photo, after photo — and
            // the first failure stops with a toast.
            if (ClickUtils.canExecute("tv_ok")) {
                if (TextUtils.isEmpty(et_carTag.getText().toString())) {
                    showCenterToast("车牌号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(registrationMarkUrl)) {
                    showCenterToast("车牌号照片不能为空");
                    return;
                }
                if (listDatas.size() == 0) {
                    showCenterToast("请先扫描条码");
                    return;
                }
                if (TextUtils.isEmpty(beforeInstallImgUrl)) {
                    showCenterToast("请上传安装前照片");
                    return;
                }
                if (TextUtils.isEmpty(afterInstallImgUrl)) {
                    showCenterToast("请上传安装后照片");
                    return;
                }
                saveNum();
            }
        } else if (id == R.id.iv_camrea_carTag) { //识别拍照时间，地址水印
            // Plate photos go through the picker without the camera option; the result is stamped
            // and sent to plate recognition.
            picType = 1;
            showPicturePopupWindow(false);
        } else if (id == R.id.iv_camrea_num) {
            picType = 2;
            showPicturePopupWindow(false);
        } else if (id == R.id.tv_barDemo) {
            // Shows a sample image in a popup, dims the window to 0.5 alpha while it is open and
            // restores 1.0 on dismiss.
            ImagePopupWindow imagePopupWindow = new ImagePopupWindow(this);
            imagePopupWindow.setImageUrl("https://oss.vendor.example/product-example/5b748ffbcb20ef48896e836e1cb737f5.jpg");
            imagePopupWindow.show(tv_barDemo);
            imagePopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //恢复透明度
                    setBackgroundAlpha(1.0f);
                }
            });
            //设置透明度
            setBackgroundAlpha(0.5f);
        } else if (id == R.id.tv_beforeInstallImgUrl) {
            ImagePopupWindow imagePopupWindow = new ImagePopupWindow(this);
            imagePopupWindow.setImageUrl("https://oss.vendor.example/product-example/beforeInstall.png");
            imagePopupWindow.show(iv_beforeInstallImgUrl);
            imagePopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //恢复透明度
                    setBackgroundAlpha(1.0f);
                }
            });
            //设置透明度
            setBackgroundAlpha(0.5f);
        } else if (id == R.id.tv_afterInstallImgUrl) {
            ImagePopupWindow imagePopupWindow = new ImagePopupWindow(this);
            imagePopupWindow.setImageUrl("https://oss.vendor.example/product-example/afterInstall.jpg");
            imagePopupWindow.show(iv_afterInstallImgUrl);
            imagePopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //恢复透明度
                    setBackgroundAlpha(1.0f);
                }
            });
            //设置透明度
            setBackgroundAlpha(0.5f);
        } else if (id == R.id.iv_beforeInstallImgUrl) {
            // Once a photo is uploaded, tapping it opens the viewer instead of a picker; the clear
            // icon must be used before a new photo can be chosen.
            if (!TextUtils.isEmpty(beforeInstallImgUrl)) {
                List<String> listData = new ArrayList<>();
                listData.add(beforeInstallImgUrl);
                Intent intent = new Intent(this, BannerPicActivity.class);
                intent.putStringArrayListExtra("imgUrls", (ArrayList<String>) listData);
                startActivity(intent);
                return;
            }
            // The image source setting decides the route. "0" opens the picker without a camera,
            // "1" opens the watermark camera directly with request code 1, "2" opens the picker
            // with a camera, and any other value does nothing.
            picType = 3;
            boolean enableCamera = false;
            if ("0".equals(Constants.SHOPSCANIMAGESOURCE)) {
            } else if ("1".equals(Constants.SHOPSCANIMAGESOURCE)) {
                Intent intent = new Intent(OutstoreScanActivity.this, DiyCameraActivity.class);
                intent.putExtra("from", "scan");
                intent.putExtra("hmosPath", hmosPath);
                startActivityForResult(intent, 1);
                return;
            } else if ("2".equals(Constants.SHOPSCANIMAGESOURCE)) {
                enableCamera = true;
            } else {
                return;
            }
            showPicturePopupWindow(enableCamera);
        } else if (id == R.id.iv_afterInstallImgUrl) {
            if (!TextUtils.isEmpty(afterInstallImgUrl)) {
                List<String> listData = new ArrayList<>();
                listData.add(afterInstallImgUrl);
                Intent intent = new Intent(this, BannerPicActivity.class);
                intent.putStringArrayListExtra("imgUrls", (ArrayList<String>) listData);
                startActivity(intent);
                return;
            }
            // Same routing as the before-installation photo, with picType 4.
            picType = 4;
            boolean enableCamera = false;
            if ("0".equals(Constants.SHOPSCANIMAGESOURCE)) {
            } else if ("1".equals(Constants.SHOPSCANIMAGESOURCE)) {
                Intent intent = new Intent(OutstoreScanActivity.this, DiyCameraActivity.class);
                intent.putExtra("from", "scan");
                intent.putExtra("hmosPath", hmosPath);
                startActivityForResult(intent, 1);
                return;
            } else if ("2".equals(Constants.SHOPSCANIMAGESOURCE)) {
                enableCamera = true;
            } else {
                return;
            }
            showPicturePopupWindow(enableCamera);
        } else if (id == R.id.iv_beforeInstallImgUrl_clear) {
            // Saving the emptied URL to preferences makes initView skip restoring this photo next
            // time.
            beforeInstallImgUrl = "";
            iv_beforeInstallImgUrl.setImageResource(R.drawable.upload);
            iv_beforeInstallImgUrl_clear.setVisibility(View.GONE);
            SPUtils.getInstance().put("beforeInstallImgUrl", beforeInstallImgUrl);
        } else if (id == R.id.iv_afterInstallImgUrl_clear) {
            afterInstallImgUrl = "";
            iv_afterInstallImgUrl.setImageResource(R.drawable.upload);
            iv_afterInstallImgUrl_clear.setVisibility(View.GONE);
            SPUtils.getInstance().put("afterInstallImgUrl", afterInstallImgUrl);
        }
    }

    /**
     * Posts {"barCode": code} as JSON with the auth token. On status "200" it stores a type-4
     * record at the top of the list and in the database; on any other status or a network error it
     * only shows a message. Every outcome ends with delayScan.
     */
    private void scanCheckNum(final String barCode) {
        myProgressDialog.show();
        final String scanFlag = "" + isScan;
        Map<String, String> params = new HashMap<>();
        params.put("barCode", barCode);
        PostRequest<String> request = OkGo.<String>post(Constants.BASE_URL + Constants.OUTSTORE_SCAN_CHECK).headers("Authorization", Constants.TOKEN_ID)
                .upJson(new Gson().toJson(params))
                .tag(context);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Log.e("hel", "onSuccess: " + body);
                myProgressDialog.dismiss();
                SaveBean saveBean = ParseUtils.parseJson(body, SaveBean.class);
                // The status is compared as the string "200". Any other value is treated as a
                // rejection, and the server's message is shown when present.
                if (saveBean.getStatus().equals("200")) {
                    ScanRecord scanRecord = new ScanRecord();
                    scanRecord.setType(4);
                    scanRecord.setBarCode(barCode);
                    // isScan as it was when this code was sent, so a scan that comes in before the
                    // reply does not mark a typed code as scanned.
                    scanRecord.setIsScan(scanFlag);
                    // The current barcode image URL is attached to scanned records as well, but
                    // saveNum only sends it for records flagged "0".
                    scanRecord.setBarCodeImg(outstoreBarUrl);
                    scanRecord.setGoodsInfo(saveBean.getData());
                    listDatas.add(0, scanRecord);
                    tv_count.setText("共" + listDatas.size() + "条");
                    // A full refresh is used because the record was inserted at index 0.
                    listAdapter.notifyDataSetChanged();
                    showCenterToast("验证成功");
                    mScanRecordDao.insertScanRecord(scanRecord);
                    // Emptied so the next typed code needs its own barcode photo when the
                    // input-photo flag is "1".
                    outstoreBarUrl ="";//上传后置空
                } else {
                    showCenterToast(TextUtils.isEmpty(saveBean.getMessage()) ? "查询失败，请稍后再试" : saveBean.getMessage());
                }
                delayScan();

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                myProgressDialog.dismiss();
                showCenterToast(response.message());
                delayScan();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    protected void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 while a sample popup is open and 1.0
        // after it closes. FLAG_DIM_BEHIND is added on every call and is not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Builds the barCode field in list order, newest first. For example, scanned "A" (flag 1) and
     * typed "B" (flag 0) with image U give "A_1,B_0_U,", keeping the trailing comma.
     */
    private void saveNum() {
        Map<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listDatas.size(); i++) {
            if("0".equals(listDatas.get(i).getIsScan())){
                sb.append(listDatas.get(i).getBarCode() + "_" + listDatas.get(i).getIsScan() + "_" + listDatas.get(i).getBarCodeImg() + ",");
            }else{
                sb.append(listDatas.get(i).getBarCode() + "_" + listDatas.get(i).getIsScan() + ",");
            }
        }
        // The location, plate number, plate photo and both installation photo URLs are sent as
        // they stand. tv_ok has already required the plate and photo fields to be filled.
        params.put("barCode", sb.toString());
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("address", address);
        params.put("registrationMark", et_carTag.getText().toString());//车牌号
        params.put("registrationMarkUrl", registrationMarkUrl);//车牌号照片地址
        params.put("beforeInstallImgUrl", beforeInstallImgUrl);//安装前照片地址
        params.put("afterInstallImgUrl", afterInstallImgUrl);//安装后照片地址
        params.put("source", "1");
        myProgressDialog.show();
        PostRequest<String> request = OkGo.<String>post(Constants.BASE_URL + Constants.OUTSTORE_SAVE).headers("Authorization", Constants.TOKEN_ID)
                .upJson(new Gson().toJson(params))
                .tag(context);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                myProgressDialog.dismiss();
                SingleBean saveBean = ParseUtils.parseJson(body, SingleBean.class);
                // On success the whole session is reset: list, count, input, photo URLs and
                // thumbnails, plate field (unlocked again), preferences and the type-4 database
                // rows.
                if (saveBean.getStatus().equals("200")) {
                    showCenterToast("确认成功");
                    tv_count.setText("共0条");
                    listDatas.clear();
                    listAdapter.notifyDataSetChanged();
                    et_input.setText("");
                    beforeInstallImgUrl = "";
                    afterInstallImgUrl = "";
                    iv_beforeInstallImgUrl.setImageResource(R.drawable.upload);
                    iv_afterInstallImgUrl.setImageResource(R.drawable.upload);
                    iv_beforeInstallImgUrl_clear.setVisibility(View.GONE);
                    iv_afterInstallImgUrl_clear.setVisibility(View.GONE);
                    et_carTag.setText("");
                    et_carTag.setEnabled(true);
                    registrationMarkUrl = "";
                    outstoreBarUrl = "";
                    // Empty preference values mean initView restores nothing on the next open.
                    SPUtils.getInstance().put("registrationMark", "");
                    SPUtils.getInstance().put("registrationMarkUrl", "");
                    SPUtils.getInstance().put("beforeInstallImgUrl", "");
                    SPUtils.getInstance().put("afterInstallImgUrl", "");
                    //清空数据库数据
                    mScanRecordDao.deleteScanRecordsByType(4);
                    //生成二维码

                    String shareUrl = "https://wx.vendor.example/app/outStore?outStoreId="+saveBean.getData().getNumbers();
                    // The dialog text shows the order number and the expiry time from the
                    // response. The QR code encodes the share URL built from the same number.
                    String content = "出库单号：" + saveBean.getData().getNumbers() + "\n" + saveBean.getData().getExpireTime();
                    View layoutView = View.inflate(OutstoreScanActivity.this, R.layout.view_alertdialog2, null);
                    ImageView iv_edit_del = layoutView.findViewById(R.id.iv_edit_del);
                    ImageView iv_code = layoutView.findViewById(R.id.iv_code);
                    TextView tv_bottom = layoutView.findViewById(R.id.tv_bottom);
                    tv_bottom.setText(content);
                    try {
                        // Builds a 700 by 700 QR bitmap, black on white with margin 1. If a
                        // WriterException is thrown, the image stays empty but the dialog is still
                        // shown.
                        HmsBuildBitmapOption buildBitmapOption =
                                new HmsBuildBitmapOption.Creator().setBitmapMargin(1).setBitmapColor(Color.BLACK).setBitmapBackgroundColor(Color.WHITE).create();
                        iv_code.setImageBitmap(ScanUtil.buildBitmap(shareUrl, HmsScan.QRCODE_SCAN_TYPE, 700, 700, buildBitmapOption));
                    } catch (WriterException e) {
                    }
                    //弹出dialog
                    final MyDialog alertDialog = new MyDialog(OutstoreScanActivity.this, 0, 0, layoutView, R.style.dialog);
                    // Back cannot close the dialog; only the close icon in the layout dismisses
                    // it.
                    alertDialog.setCancelable(false);//返回键不能关闭
                    alertDialog.show();
                    iv_edit_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    showCenterToast(TextUtils.isEmpty(saveBean.getMessage()) ? "查询失败，请稍后再试" : saveBean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Unlike scanCheckNum, the error path leaves the list, fields and database
                // unchanged, so the user can submit again.
                myProgressDialog.dismiss();
                showCenterToast(response.message());
            }
        });
    }

    //显示选择图片的popwindow
    public void showPicturePopupWindow(boolean enableCamera) {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(OutstoreScanActivity.this, enableCamera, new View.OnClickListener() {
            // The popup is dismissed before any option runs. Each option then starts an activity
            // whose result is handled in onActivityResult.
            @Override
            public void onClick(View v) {
                //隐藏弹出窗口
                menuWindow.dismiss();
                // Camera and gallery both return with PictureConfig.CHOOSE_REQUEST, and the
                // watermark camera with request code 1. Both are handled in onActivityResult.
                switch (v.getId()) {
                    // Camera capture with compression; the result comes back through
                    // PictureConfig.CHOOSE_REQUEST.
                    case R.id.takePhotoBtn://拍照
                        PictureSelector.create(OutstoreScanActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .isCompress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    // Gallery limited to exactly one image, 4 per row, with no camera tile. The
                    // result is read with obtainMultipleResult and only the first entry is used.
                    case R.id.pickPhotoBtn://选择图片
                        PictureSelector.create(OutstoreScanActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .isCompress(true)
                                .maxSelectNum(1)
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .isCamera(false)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    // Watermark camera with request code 1. onActivityResult uploads from this
                    // path only when picType is 3 or 4, and empties Constants.IMGPATH either way.
                    case R.id.btn_water:
                        Intent intent = new Intent(OutstoreScanActivity.this, DiyCameraActivity.class);
                        intent.putExtra("from", "scan");
                        intent.putExtra("hmosPath", hmosPath);
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        //显示窗口  设置layout在PopupWindow中显示的位置
        menuWindow.showAtLocation((View) OutstoreScanActivity.this.findViewById(R.id.ll_layout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the camera with compression, like the popup's photo option; the result comes back
     * through the same CHOOSE_REQUEST branch.
     */
    public void takePhoto() {
        PictureSelector.create(OutstoreScanActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two result paths: picker or camera results with CHOOSE_REQUEST and RESULT_OK, and the
        // watermark camera with request code 1 plus a non-empty Constants.IMGPATH.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias.size() > 0) {
                // Path fallback order is compressed path, then real path, then plain path, then
                // empty. For example, with no compressed path but a real path, the real path is
                // used.
                String compressPath = medias.get(0).getCompressPath();
                String realPath = medias.get(0).getRealPath();
                String url = medias.get(0).getPath();
                if (TextUtils.isEmpty(compressPath)) {
                    if (!TextUtils.isEmpty(realPath)) {
                        compressPath = realPath;
                    } else if (!TextUtils.isEmpty(url)) {
                        compressPath = url;
                    } else {
                        compressPath = "";
                    }
                }
                // The chosen file's name is reused for the stamped copy, so the uploaded file
                // keeps the same name.
                String picName = FileUtils.getFileName(compressPath);
                // Photos of types 1, 3 and 4 get time and address drawn in the top-left at y 10
                // and y 30. The stamped copy is saved as a PNG under hmosPath with the same file
                // name and is the one uploaded. Type 2 (barcode image) is left unstamped.
                if (picType == 1 || picType == 3 || picType == 4) {
                    if (!TextUtils.isEmpty(compressPath)) {
                        //先获取原图
                        Bitmap bitmap = ImageUtils.getBitmap(compressPath);
                        if (bitmap != null) {
                            try {
                                // The time text is drawn first at (10, 10), then the address onto
                                // that result at (10, 30). Both use size 12 in the theme red
                                // colour.
                                Bitmap targetBitmap1 = Mutils.drawTextToLeftTop(getBaseContext(), bitmap, "时间: " + Mutils.getDate(), 12, getResources().getColor(R.color.theme_red), 10, 10);
                                Bitmap targetBitmap2 = Mutils.drawTextToLeftTop(getBaseContext(), targetBitmap1, "地址: " + address, 12, getResources().getColor(R.color.theme_red), 10, 30);
                                // If saving fails, compressPath still points to the unstamped
                                // file, and that file is uploaded.
                                if (ImageUtils.save(targetBitmap2, hmosPath + "/" + picName, Bitmap.CompressFormat.PNG)) {
                                    compressPath = hmosPath + "/" + picName;
                                }
                                // Only the final stamped bitmap is recycled here.
                                targetBitmap2.recycle();
                            } catch (Exception e) {
                                showCenterToast("创建图片错误" + e.getMessage());
                            }
                        } else {
                            showCenterToast("获取图片失败");
                        }
                    } else {
                        showCenterToast("图片路径为空");
                    }
                }
                // Routes by picType. Each label passed to uploadPicSts also decides which URL
                // field is filled after the upload.
                if (picType == 1) {
                    getCartagByPic(compressPath);
                } else if (picType == 2) {
                    uploadPicSts(compressPath, "门店出库条码图片");
                }else if(picType == 3){
                    uploadPicSts(compressPath, "门店出库安装前");
                }else if(picType == 4){
                    uploadPicSts(compressPath, "门店出库安装后");
                }
            }
        } else if (requestCode == 1 && !TextUtils.isEmpty(Constants.IMGPATH)) {
            if(picType == 3){
                uploadPicSts(Constants.IMGPATH, "门店出库安装前");
            }else if(picType == 4){
                uploadPicSts(Constants.IMGPATH, "门店出库安装后");
            }
            Constants.IMGPATH = "";
        }
    }

    /**
     * Sends the plate photo as a multipart form with uploadType "3", lat, lng and the file. On
     * status "200" it stores the returned photo URL and, if a plate was recognised, fills and
     * locks the field. Every failure leaves the field editable for manual entry.
     */
    private void getCartagByPic(String filePath){
        myProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("uploadType", "3");
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("file", new File(filePath), "file.jpg", MediaType.parse("image/jpg"));
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "multipart/form-data");
        headers.put("Authorization", Constants.TOKEN_ID);
        PostRequest<String> request = OkGo.<String>post(Constants.BASE_URL + Constants.GET_CATTAG_BY_PIC)
                .headers(headers)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                myProgressDialog.dismiss();
                SingleBean singleBean = ParseUtils.parseJson(body, SingleBean.class);
                if (singleBean.getStatus().equals("200")) {
                    String carTag = singleBean.getData().getRegistrationMark();
                    //车牌识别照片路径
                    registrationMarkUrl = singleBean.getData().getRegistrationMarkUrl();
                    SPUtils.getInstance().put("registrationMarkUrl", registrationMarkUrl);
                    if (!TextUtils.isEmpty(carTag)) {
                        et_carTag.setText(carTag);
                        et_carTag.setEnabled(false);
                        SPUtils.getInstance().put("registrationMark", carTag);
                    } else {
                        showCenterToast("车牌识别失败，请手动输入");
                        et_carTag.setEnabled(true);
                    }
                } else {
                    showCenterToast(!TextUtils.isEmpty(singleBean.getMessage())?singleBean.getMessage():"车牌识别失败，请手动输入");
                    et_carTag.setEnabled(true);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network failure only unlocks the field; registrationMarkUrl keeps its previous
                // value.
                myProgressDialog.dismiss();
                showCenterToast("车牌识别失败，请手动输入");
                et_carTag.setEnabled(true);
            }
        });
    }

    /**
     * Uploads in two steps. First, fileType is posted to the STS endpoint, the returned result is
     * decrypted with StsDecryptUtils keyed by fileType, and it is parsed into StsDataBean. Second,
     * the file is PUT to the storage URL built from its folder and file name, with the signed
     * headers.
     */
    private void uploadPicSts(final String filePath, final String fileType) {
        myProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("fileType", fileType);
        PostRequest<String> request = OkGo.<String>post(Constants.BASE_URL + Constants.GET_STS).headers("Authorization", Constants.TOKEN_ID)
                .upJson(new Gson().toJson(params))
                .tag(context);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // The progress dialog is dismissed here, before the PUT starts, so the file
                // transfer runs without the dialog showing.
                myProgressDialog.dismiss();
                SingleBean singleBean = ParseUtils.parseJson(body, SingleBean.class);
                if (singleBean.getStatus().equals("200")) {
                    String decryptStsData = StsDecryptUtils.decryptStsData(singleBean.getData().getResult(), fileType);
                    // 1. 准备要上传的文件
                    File file = new File(filePath);
                    StsDataBean stsDataBean = ParseUtils.parseJson(decryptStsData, StsDataBean.class);
                    // The object key joins the folder from the STS data with the local file name,
                    // and the upload URL is built from the storage base URL and that key.
                    String objectKey = Mutils.generateObjectKey(stsDataBean.getFolderName(),file.getName());
                    String uploadUrl = Mutils.buildUploadUrl(stsDataBean.getOssUrl(),objectKey);
                    String contentType = Mutils.getContentType(file.getName()) ;// 内容类型
                    HttpHeaders headers = new HttpHeaders();
                    headers.put("policy", stsDataBean.getPolicy()); // 待签名策略
                    headers.put("x-oss-signature-version", stsDataBean.getxOSSsignatureVersion()); // 签名算法版本
                    headers.put("x-oss-credential", stsDataBean.getxOSSCredential()); // 凭证信息
                    headers.put("x-oss-date", stsDataBean.getxOSSDate()); // 签名生成时间
                    headers.put("x-oss-signature", stsDataBean.getSignature()); // 最终签名值
                    headers.put("x-oss-security-token", stsDataBean.getSecurityToken()); // 安全令牌
                    headers.put("Content-Type", contentType); // 存储内容类型
                    PutRequest<String> putRequest = OkGo.<String>put(uploadUrl).headers(headers);
                    putRequest.upFile(file).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            myProgressDialog.dismiss();
                            // Only HTTP 200 counts as success. The stored URL is the one this
                            // method built, not anything read from the response.
                            if (response.code() == 200) {
                                showCenterToast("上传成功");
                                // These labels must match those passed from onActivityResult
                                // exactly; any other label still uploads but fills no field.
                                if ("门店出库条码图片".equals(fileType)) {
                                    outstoreBarUrl = uploadUrl;
                                } else if ("门店出库安装前".equals(fileType)) {
                                    beforeInstallImgUrl = uploadUrl;
                                    Glide.with(OutstoreScanActivity.this)
                                            .load(beforeInstallImgUrl)
                                            .into(iv_beforeInstallImgUrl);
                                    iv_beforeInstallImgUrl_clear.setVisibility(View.VISIBLE);
                                    SPUtils.getInstance().put("beforeInstallImgUrl", beforeInstallImgUrl);
                                } else if ("门店出库安装后".equals(fileType)) {
                                    afterInstallImgUrl = uploadUrl;
                                    Glide.with(OutstoreScanActivity.this)
                                            .load(afterInstallImgUrl)
                                            .into(iv_afterInstallImgUrl);
                                    iv_afterInstallImgUrl_clear.setVisibility(View.VISIBLE);
                                    SPUtils.getInstance().put("afterInstallImgUrl", afterInstallImgUrl);
                                }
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
                } else {
                    // A non-"200" status from the STS step stops the upload before the PUT, and
                    // the server's message is shown when present.
                    showCenterToast(TextUtils.isEmpty(singleBean.getMessage()) ? "上传失败，请稍后再试" : singleBean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                myProgressDialog.dismiss();
                showCenterToast(response.message());
            }
        });
    }

    /**
     * 调用震动器震动
     */
    private void vibrate() {
        // Plays the scan sound and vibrates for 200 ms. The old player is reset and released and a
        // new one created each time, so the sound always starts from the beginning.
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = MediaPlayer.create(this, R.raw.scan_di);
        mMediaPlayer.start(); // 播放提示音
        mVibrator.vibrate(200);
    }

    //延迟再次循环扫描
    public void delayScan() {
        // Resumes scanning after 2000 ms unless the activity is finishing, clearing the drawn
        // border first so the old result frame disappears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()){
                    return;
                }
                scan_area.setBorderRect(null);
                remoteView.resumeContinuouslyScan();
            }
        }, 2000L);
    }

    //生命周期管理，必须
    @Override
    public void onStart() {
        // Each lifecycle override forwards to remoteView, which was created in onCreate through
        // initScan.
        super.onStart();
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
        // Cancelling clickTask keeps a pending debounce from reading et_carTag after destruction.
        // The location client is stopped if it was created, and the last player is released.
        super.onDestroy();
        remoteView.onDestroy();
        ClickUtils.cancelDebounce(clickTask);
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

    //显示居中的Toast
    public void showCenterToast(String msg) {
        // If the centred toast throws, a plain toast with the same message is shown instead.
        try {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isLocationEnabled() {
        // Returns true only when the GPS provider is on and the system location mode is not off. A
        // missing setting, or network-only location with GPS off, gives false.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                // 定位模式: 高精度(GPS+网络), 手机仅GPS, 网络仅网络, 关闭
                return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void initLocation() {
        //初始化定位
        try {
            // Sets high-accuracy mode with address lookup and a scan span of 0. Any exception is
            // printed and ignored, leaving the Intent's location values in place.
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(myLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，设置定位模式，默认高精度
            option.setIsNeedAddress(true);
            option.setScanSpan(0);
            locationClient.setLocOption(option);
            //开启定位
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BDAbstractLocationListener myLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //在此方法中获取定位SDK的定位数据或进行其他操作
            Log.e("hel", "onReceiveLocation: " + location);
            // A latitude whose string form uses exponent notation, such as 1.0E-4, is treated as
            // no fix and ignored. A normal value like 31.23 has no E and is accepted.
            String latitude = location.getLatitude() + "";//纬度
            if (!latitude.contains("E")) {
                // Joins province, city, district, street, street number and location description,
                // with each null part replaced by an empty string; for example, a null street
                // number just leaves that part out.
                String address = StringUtils.null2Length0(location.getProvince()) + StringUtils.null2Length0(location.getCity()) + StringUtils.null2Length0(location.getDistrict()) + StringUtils.null2Length0(location.getStreet())
                        + StringUtils.null2Length0(location.getStreetNumber()) + StringUtils.null2Length0(location.getLocationDescribe());
                //获取到定位后停止定位
                locationClient.stop();
                // A usable fix overwrites the Intent's values, and the client was stopped just
                // above, so this is applied once. The new values are used by the next photo stamp,
                // plate recognition or submit.
                lat = location.getLatitude() + "";
                lng = location.getLongitude() + "";
                OutstoreScanActivity.this.address = address;
            }
        }
    };
}
