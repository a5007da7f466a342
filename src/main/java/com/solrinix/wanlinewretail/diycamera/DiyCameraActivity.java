/*
 * Shows the image files of one directory in a four-column grid and lets the user add geotagged
 * photos to it. A one-shot location request fills in the current address, and the add button
 * refuses to open the camera until that address exists. Each captured photo is stamped with the
 * time and the address, saved as a PNG into the directory, and put at the front of the list. The
 * camera then reopens after 1.5 s, and it keeps doing so until a capture is cancelled or fails.
 * Tapping an item opens the full-screen viewer, and a long press offers to delete the file.
 */
package com.solrinix.wanlinewretail.diycamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solrinix.wanlinewretail.BaseSingleActivity;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.utils.BannerPicActivity;
import com.solrinix.wanlinewretail.utils.GlideEngine;
import com.solrinix.wanlinewretail.utils.Mutils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义相机
 */
public class DiyCameraActivity extends BaseSingleActivity implements View.OnClickListener {

    private ImageView ib_baseactivity_back;                 //返回
    private TextView tv_add;                                //新增

    private RecyclerView mRecyclerView;
    private PicListAdapter listAdapter;
    /**
     * Passed to the adapter and cast to ArrayList for the viewer intent, so it must stay an
     * ArrayList.
     */
    private List<String> listDatas = new ArrayList<>();
    private LocationClient locationClient;
    /**
     * Stays null until a valid location fix arrives.
     */
    private String address;
    /**
     * Directory taken from the launching intent. Its existing files are listed at startup, and
     * every stamped photo is saved into it.
     */
    private String hmosPath;
    private String from;            //不为空时不能添加图片
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);// 修改状态栏颜色
        setContentView(R.layout.activity_diycamera);
        // initView must run first, because initData reads hmosPath and mRecyclerView, which
        // initView assigns.
        initView();
        initData();
    }

    private void initView() {
        ib_baseactivity_back = this.findViewById(R.id.ib_baseactivity_back);
        tv_add = this.findViewById(R.id.tv_add);
        mRecyclerView = this.findViewById(R.id.mRecyclerView);
        ib_baseactivity_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        Intent intent=getIntent();
        hmosPath = intent.getStringExtra("hmosPath");
        from = intent.getStringExtra("from");
        // Hides only the add button, so this becomes a browse mode where tapping and long-press
        // deletion still work.
        if (!TextUtils.isEmpty(from)){
            tv_add.setVisibility(View.GONE);
        }
        initLocation();
    }


    /**
     * 初始化列表数据
     */
    private void initData() {

        // Existing files load in the order FileUtils returns them, while new shots are inserted at
        // index 0.
        List<File> listfile = FileUtils.listFilesInDir(hmosPath);
        for(int i=0;i<listfile.size();i++){
            listDatas.add(listfile.get(i).getPath());
        }
        listAdapter = new PicListAdapter(listDatas);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DiyCameraActivity.this, BannerPicActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("from",from);
                // This cast succeeds only because listDatas was created as an ArrayList.
                intent.putStringArrayListExtra("imgUrls", (ArrayList<String>) listDatas);
                startActivity(intent);
            }
        });
        listAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Each call builds a new dialog, so the listeners set below attach to this
                // dialog's buttons and capture this item's position.
                showAlertDialog();
                mTextViewMsg.setText("是否删除图片？");
                mButtonNO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mButtonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is deleted first, then its list entry, then the removal is
                        // announced by position. The position is the one captured when the long
                        // press happened.
                        FileUtils.delete(listDatas.get(position));
                        listDatas.remove(position);
                        listAdapter.notifyItemRemoved(position);
                        alertDialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    private void initLocation() {
        try {
            // If setup throws, the trace is printed and address stays null, so the add button
            // keeps showing the location-failure toast.
            locationClient = new LocationClient(getApplicationContext());
            //声明LocationClient类
            locationClient.registerLocationListener(myLocationListener);
            //注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            // A scan span of 0 asks the location SDK for a single fix rather than periodic
            // updates.
            option.setScanSpan(0);
            locationClient.setLocOption(option);
            locationClient.start();//启动服务
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //定位监听，获取当前地址
    private BDAbstractLocationListener myLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("hel", "onReceiveLocation: "+location );
            // Fixes whose latitude prints in scientific notation are ignored and leave address
            // unchanged. Double.toString uses that form below 0.001, so for example 0.0005 prints
            // as "5.0E-4" and is skipped.
            String locationStr = location.getLatitude()+"";
            if(locationStr.contains("E")){
                return;
            }
            // null2Length0 turns missing parts into empty strings, so "null" never appears in the
            // address. The parts are joined with no separators.
            String locationAddress = StringUtils.null2Length0(location.getProvince())+
                    StringUtils.null2Length0(location.getCity())+
                    StringUtils.null2Length0(location.getDistrict())+
                    StringUtils.null2Length0(location.getStreet())+
                    StringUtils.null2Length0(location.getStreetNumber())+
                    StringUtils.null2Length0(location.getLocationDescribe())
                    ;
            // Stopping here means only the first accepted fix is used for the address.
            locationClient.stop();//停止服务
            address = locationAddress;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the LocationClient constructor threw and the field
        // was never assigned.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Called both from the add button and from the handler's repeat loop.
     */
    public void takePhoto() {
        // The request code must match the check in onActivityResult.
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_baseactivity_back:
                finish();
                break;
            case R.id.tv_add:
                // Blocking the camera while address is empty means every saved photo carries a
                // real address stamp.
                if(TextUtils.isEmpty(address)){
                    ToastUtils.showShort("获取位置失败，请重试");
                    return;
                }
                takePhoto();
                break;
        }

    }

    /**
     * A message with what == 1 reopens the camera. The isFinishing check stops the loop once the
     * user has left the screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {  //继续拍照
                if(isFinishing()){
                    return true;
                }
                takePhoto();
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures end here, which also ends the repeat-shot loop.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {

                // Only the first returned item is used, and an empty result quietly does nothing.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if(selectList.size()>0) {
                    // 压缩后保存文件路径
                    String compressPath = selectList.get(0).getCompressPath();

                    // 真实的图片路径
                    String realPath = selectList.get(0).getRealPath();
                    // 原始路径
                    String path = selectList.get(0).getPath();

                    String url="";
                    // The source is chosen in this order: compressed path, then real path, then
                    // original path. For example, with no compressed path but a real path set, url
                    // becomes the real path.
                    if (TextUtils.isEmpty(compressPath)){
                        if (!TextUtils.isEmpty(realPath)){
                            url = realPath;
                        }else if (!TextUtils.isEmpty(path)){
                            url = path;
                        }
                    }else {
                        url = compressPath;
                    }

                    // The saved copy keeps the source file's name but lives under hmosPath.
                    String fileName = FileUtils.getFileName(url);
                    if(!TextUtils.isEmpty(url)) {
                        Bitmap bitmap = ImageUtils.getBitmap(url);
                        if(bitmap!=null){
                            try {
                                Bitmap bitmapTime = Mutils.drawTextToLeftBottom(getBaseContext(), bitmap, "时间: "+Mutils.getDate(), 12, getResources().getColor(R.color.theme_red), 10, 10);
                                // The address line is drawn onto the already time-stamped bitmap.
                                // Its last argument is 30 instead of 10, so the two lines sit at
                                // different offsets.
                                Bitmap bitmapAddress = Mutils.drawTextToLeftBottom(getBaseContext(), bitmapTime, "地址: "+address, 12, getResources().getColor(R.color.theme_red), 10, 30);
                                ImageUtils.save(bitmapAddress, hmosPath + "/" + fileName, Bitmap.CompressFormat.PNG);

                                bitmapAddress.recycle();

                                // Uses the same path that was just passed to ImageUtils.save, so
                                // the grid shows the stamped copy, not the camera original.
                                listDatas.add(0, hmosPath + "/" + fileName);
                                listAdapter.notifyDataSetChanged();
                                // Continues the shooting loop. The next shot opens 1.5 s later
                                // through the handler, which checks isFinishing first.
                                handler.sendEmptyMessageDelayed(1, 1500);
                            }catch (Exception e){
                                // Any failure in stamping or saving skips the list insert and the
                                // re-shoot, so the loop ends here.
                                ToastUtils.showShort("创建图片错误"+e.getMessage());
                            }
                        }else {
                            ToastUtils.showShort("获取图片失败");
                        }
                    }else {
                        ToastUtils.showShort("图片路径为空");
                    }
                }
            }
        }
    }
}
