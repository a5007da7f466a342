/*
 * Hosts the hybrid app's page and serves its requests for device features through a message
 * bridge. Each incoming bridge message is handed to a main-thread Handler, which splits it into a
 * command and a data body and routes it on substrings: privacy consent, photo capture, gallery
 * pick, location fix, phone call, map picking, scan screens, APK install, browser, watermark
 * camera or login data. Photo, gallery and map results come back through onActivityResult, and
 * location fixes come back through the location listener. Replies go out through
 * sendBridgeMessage, prefixed with the command saved in currentBridgeCmd, and are retried while
 * the bridge is not yet available.
 */
package com.solrinix.wanlinewretail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solrinix.wanlinewretail.diycamera.DiyCameraActivity;
import com.solrinix.wanlinewretail.instorescan.InstoreScanActivity;
import com.solrinix.wanlinewretail.instorescan.InstoreScanBean;
import com.solrinix.wanlinewretail.map.MyMapViewActivity;
import com.solrinix.wanlinewretail.outstorescan.OutstoreScanActivity;
import com.solrinix.wanlinewretail.utils.GlideEngine;
import com.solrinix.wanlinewretail.utils.Mutils;
import com.solrinix.wanlinewretail.utils.MyDialog;
import com.solrinix.wanlinewretail.utils.ParseUtils;

import java.io.File;
import java.util.List;

import ohos.ace.adapter.capability.bridge.BridgePlugin;
import ohos.ace.adapter.capability.bridge.IMessageListener;
import ohos.stage.ability.adapter.StageActivity;

/**
 * Page host whose shared state (hmosPath, cached lat/lng/address, currentBridgeCmd and the dialog
 * views) is written by the Handler and read later by the result callbacks, so a reply is built
 * from whatever request came in last.
 */
public class EntryEntryAbilityActivity extends StageActivity {
    /**
     * Dialog widgets are replaced on every showAlertDialog call, so these fields always point at
     * the most recently shown dialog, and callers set text and listeners only after calling it.
     */
    public MyDialog alertDialog;

    public Button mButtonOK;
    public Button mButtonNO;
    public TextView mTextViewMsg;
    private Bridge bridge;
    /**
     * Retry policy for sendBridgeMessage: up to 10 retries 300 ms apart, about 3 seconds in all,
     * before the send is dropped with a toast.
     */
    private static final int BRIDGE_RETRY_DELAY = 300;
    private static final int BRIDGE_MAX_RETRY = 10;
    /**
     * Directory where picked, captured or stamped images are written and whose paths are reported
     * back; it is set from a message's data body, from the watermark-camera message and from the
     * login data.
     */
    private String hmosPath;
    private LocationClient locationClient;
    /**
     * Last successful location fix, kept as strings; once all three are non-empty, later location
     * requests are answered from them and map picking skips the permission prompt.
     */
    private String lat, lng, address;
    // 记录前端请求的指令（如"地图选点"），用于回传
    private String currentBridgeCmd = "";

    // 处理桥接消息的Handler
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // what 0 carries a raw bridge message from the listener set in onCreate; what 1
            // carries a reply text to send as it is.
            if (msg.what == 0) {
                Object message = msg.obj;
                if (message != null) {
                    String originalMsg = message.toString();
                    // 解析格式：cmd,数据体
                    String[] parts = originalMsg.split(",");
                    // Only the first comma splits command from body, and anything after a second
                    // comma is dropped; for example, "拍照门店信息图片2,/data/pics" gives cmd "拍照门店信息图片2"
                    // and body "/data/pics", while a message with no comma leaves the body empty.
                    String cmd = parts[0];
                    String dataBody = parts.length > 1 ? parts[1] : "";

                    // Saved before dispatch so asynchronous results (camera, gallery, location)
                    // can reply with the command that asked for them; each of those replies clears
                    // it after use.
                    currentBridgeCmd = cmd;
                    // An empty body leaves the previous hmosPath in place, so a directory sent
                    // once stays in use for later captures.
                    if (!TextUtils.isEmpty(dataBody)) {
                        hmosPath = dataBody;
                    }

                    // 分发指令
                    if (originalMsg.contains("同意协议")) {
                        // Privacy consent must reach the map and location SDKs before they are
                        // used; the location branches below depend on this having run first.
                        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);//百度地图
                        SDKInitializer.initialize(getApplicationContext());//百度地图
                        LocationClient.setAgreePrivacy(true);
                        // Sets GCJ-02 as the map SDK's coordinate type.
                        SDKInitializer.setCoordType(CoordType.GCJ02);
                    } else if (originalMsg.contains("拍照")) {
                        // 拍照逻辑：消息包含“拍照” → 拍照并存储
                        if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // The branches are tested in order with contains, so a message holding
                            // both "拍照" and "相册" is treated as a photo request.
                            takePhoto();
                        } else {
                            // Explains the permission before the system prompt appears; the
                            // message text depends on the exact command.
                            showAlertDialog();
                            if ("拍照门店信息图片2".equals(cmd)) {
                                mTextViewMsg.setText("是否允许访问您设备上的照片和媒体，用于上传营业执照判断门店的真实性，是否同意");
                            } else {
                                mTextViewMsg.setText("用于拍摄" + cmd + "并存储");
                            }
                            // The system permission request only starts after the user agrees in
                            // the explanatory dialog, and the camera opens only if every requested
                            // permission is granted.
                            mButtonOK.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.SingleCallback() {
                                    @Override
                                    public void callback(boolean b, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2) {
                                        Log.e("hel", "callback: " + Thread.currentThread().getName());
                                        if (b) {
                                            takePhoto();
                                        } else {
                                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启相机和存储权限", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).request();
                            });
                            // Declining still sends an empty reply so the page is not left waiting
                            // for an answer.
                            mButtonNO.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                sendBridgeMessage("");
                            });
                        }
                    } else if (originalMsg.contains("相册")) {
                        // 相册逻辑：消息包含“相册” → 选择并存储
                        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // Allows exactly one image, since openGallery sets maxSelectNum to the
                            // argument and minSelectNum to 1.
                            openGallery(1);
                        } else {
                            // Same consent flow as the photo branch, but only storage permission
                            // is requested.
                            showAlertDialog();
                            if ("相册门店信息图片2".equals(cmd)) {
                                mTextViewMsg.setText("是否允许访问您设备上的照片和媒体，用于上传营业执照判断门店的真实性，是否同意");
                            } else {
                                mTextViewMsg.setText("用于选择" + cmd + "并存储");
                            }
                            mButtonOK.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.SingleCallback() {
                                    @Override
                                    public void callback(boolean b, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2) {
                                        Log.e("hel", "callback: " + Thread.currentThread().getName());
                                        if (b) {
                                            openGallery(1);
                                        } else {
                                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).request();
                            });

                            mButtonNO.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                sendBridgeMessage("");
                            });
                        }
                    } else if ("获取经纬度".equals(cmd)) {
                        // Both GPS and the system location setting must be on; otherwise an empty
                        // reply is sent right away and no fix is attempted.
                        if (!isLocationEnabled()) {
                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启定位服务", Toast.LENGTH_SHORT).show();
                            sendBridgeMessage("");
                            return true;
                        }

                        // 检查是否已有缓存定位
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(address)) {
                            // Cached answer, formatted as "cmd,lat,lng,address", for example
                            // "获取经纬度,39.9,116.4,<address>".
                            sendBridgeMessage(cmd, lat + "," + lng + "," + address);
                            return true;
                        }
                        // With permission already granted, a single fix is requested; the reply is
                        // sent later from myLocationListener.
                        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            initLocation();
                        } else {
                            showAlertDialog();
                            mTextViewMsg.setText("用于获取当前位置");
                            mButtonOK.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionUtils.SingleCallback() {
                                    @Override
                                    public void callback(boolean b, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2) {
                                        if (b) {
                                            initLocation();
                                        } else {
                                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启定位权限", Toast.LENGTH_SHORT).show();
                                            sendBridgeMessage("");
                                        }
                                    }
                                }).request();
                            });
                            mButtonNO.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                sendBridgeMessage("");
                            });
                        }
                    } else if (originalMsg.startsWith("tel:")) {
                        // A message starting with "tel:" is used directly as the dial URI, so
                        // "tel:10086" calls that number without any further user step.
                        if (PermissionUtils.isGranted(Manifest.permission.CALL_PHONE)) {
                            // ACTION_CALL dials at once rather than opening the dialer, which is
                            // why CALL_PHONE must be granted first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(originalMsg));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            showAlertDialog();
                            mTextViewMsg.setText("用于拨打电话");
                            mButtonOK.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                PermissionUtils.permission(Manifest.permission.CALL_PHONE).callback(new PermissionUtils.SingleCallback() {
                                    @Override
                                    public void callback(boolean b, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2) {
                                        if (b) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(originalMsg));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                                            sendBridgeMessage("");
                                        }
                                    }
                                }).request();
                            });
                            mButtonNO.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                sendBridgeMessage("");
                            });
                        }
                    } else if (originalMsg.contains("地图选点")) {
                        // Map picking starts MyMapViewActivity with request code 1, and its result
                        // is handled in onActivityResult.
                        if (!isLocationEnabled()) {
                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启定位服务", Toast.LENGTH_SHORT).show();
                            sendBridgeMessage("");
                            return true;
                        }

                        // 检查是否已有缓存定位
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(address)) {
                            // A cached fix means permission was granted earlier, so the map opens
                            // without checking permission again.
                            startActivityForResult(new Intent(EntryEntryAbilityActivity.this, MyMapViewActivity.class), 1);
                            return true;
                        }
                        // Unlike the photo and gallery branches, "地图选点2" only changes the wording
                        // of the explanation; the permission requested is the same.
                        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            startActivityForResult(new Intent(EntryEntryAbilityActivity.this, MyMapViewActivity.class), 1);
                        } else {
                            showAlertDialog();
                            if ("地图选点2".equals(cmd)) {
                                mTextViewMsg.setText("当前操作会获取你的位置，位置信息用于记录您的收货地址，请确认?");
                            } else {
                                mTextViewMsg.setText("用于获取当前位置");
                            }
                            mButtonOK.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionUtils.SingleCallback() {
                                    @Override
                                    public void callback(boolean b, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2) {
                                        if (b) {
                                            startActivityForResult(new Intent(EntryEntryAbilityActivity.this, MyMapViewActivity.class), 1);
                                        } else {
                                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启定位权限", Toast.LENGTH_SHORT).show();
                                            sendBridgeMessage("");
                                        }
                                    }
                                }).request();
                            });
                            mButtonNO.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                sendBridgeMessage("");
                            });
                        }
                    } else if (originalMsg.contains("入库扫描") || originalMsg.contains("入库退货") || originalMsg.contains("期初库存扫描")) {
                        // All three stock-in commands open the same scan screen, and the
                        // "menuTitle" extra tells them apart; the order of checks decides the
                        // title if a message contains more than one keyword.
                        Intent intent = new Intent(EntryEntryAbilityActivity.this, InstoreScanActivity.class);
                        if (originalMsg.contains("入库扫描")) {
                            intent.putExtra("menuTitle", "入库扫描");
                        } else if (originalMsg.contains("入库退货")) {
                            intent.putExtra("menuTitle", "入库退货");
                        } else if (originalMsg.contains("期初库存扫描")) {
                            intent.putExtra("menuTitle", "期初库存扫描");
                        }
                        // Passes the cached location, which may still be null if no fix has been
                        // taken yet.
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("address", address);
                        startActivity(intent);
                    } else if (originalMsg.contains("出库扫描")) {
                        Intent intent = new Intent(EntryEntryAbilityActivity.this, OutstoreScanActivity.class);
                        intent.putExtra("menuTitle", "出库扫描");
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("address", address);
                        // Only the outbound scan screen also receives hmosPath.
                        intent.putExtra("hmosPath", hmosPath);
                        startActivity(intent);
                    } else if (originalMsg.contains("版本更新")) {
                        // The command word is removed from the whole message and the rest is the
                        // APK path, so "版本更新/sdcard/app.apk" yields "/sdcard/app.apk"; an empty
                        // remainder does nothing.
                        String apkPath = originalMsg.replace("版本更新", "");
                        if (!TextUtils.isEmpty(apkPath))
                            installApk(apkPath);
                    } else if (originalMsg.contains("打开浏览器")) {
                        String url = originalMsg.replace("打开浏览器", "");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else if (originalMsg.contains("水印相机")) {
                        // The watermark camera also needs location services on, but it asks for
                        // location permission straight away, without the explanatory dialog.
                        if (!isLocationEnabled()) {
                            Toast.makeText(EntryEntryAbilityActivity.this, "请开启定位服务", Toast.LENGTH_SHORT).show();
                            sendBridgeMessage("");
                            return true;
                        }
                        // The camera opens only when the permissions are granted; denial shows a
                        // toast and sends no bridge reply.
                        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionUtils.SingleCallback() {
                            @Override
                            public void callback(boolean b, @NonNull List<String> list, @NonNull List<String> list1, @NonNull List<String> list2) {
                                if (b) {
                                    // Overrides hmosPath with everything left after removing the
                                    // command word, so "水印相机/data/wm" sets it to "/data/wm".
                                    hmosPath = originalMsg.replace("水印相机", "");
                                    Intent intent = new Intent(EntryEntryAbilityActivity.this, DiyCameraActivity.class);
                                    intent.putExtra("address", address);
                                    intent.putExtra("hmosPath", hmosPath);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(EntryEntryAbilityActivity.this, "请开启定位权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).request();

                    } else if (originalMsg.contains("登录返回")) {
                        // The rest of the message is login JSON; its values are copied into static
                        // fields of Constants, so code that reads them later sees this session's
                        // base URL, token and upload options.
                        String str = originalMsg.replace("登录返回", "");
                        LoginInfoBean loginInfoBean = ParseUtils.parseJson(str, LoginInfoBean.class);
                        hmosPath = loginInfoBean.getData().getHmosPath();
                        // getData() is dereferenced without a check, so the JSON is expected to
                        // contain a data object.
                        Constants.BASE_URL = loginInfoBean.getData().getBaseUrl();
                        Constants.TOKEN_ID = loginInfoBean.getData().getToken();
                        Constants.SHOPSCANIMAGESOURCE = loginInfoBean.getData().getShopScanImageSource();
                        Constants.ISUPLOAD4SHOPOUTSTORESCANINPUT = loginInfoBean.getData().getIsUpload4ShopOutStoreScanInput();
                    }
                }
            } else if (msg.what == 1) {
                // 发送消息（单参数）
                String messageText = (String) msg.obj;
                // Empty texts are skipped, so a what 1 message never sends an empty reply.
                if (!TextUtils.isEmpty(messageText)) {
                    sendBridgeMessage(messageText);
                }
            }

            return true;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate, as Android requires for it to affect the window.
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        // 设置状态栏背景透明
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        // The bridge and instance name are set before the base class's onCreate, and the listener
        // is attached after it; keep this order when changing startup.
        bridge = new Bridge("Bridge", BridgePlugin.BridgeType.JSON_TYPE);
        setInstanceName("com.solrinix.wanlinewretail_hms:entry:EntryAbility:");
        super.onCreate(savedInstanceState);
        // The listener only forwards each message to the Handler as what 0 and returns null, so
        // all dispatch runs on the Handler's thread, not on the thread that delivers the message.
        bridge.setMessageListener(new IMessageListener() {
            @Override
            public Object onMessage(Object message) {
                // A new Message per call; handler.obtainMessage would reuse pooled ones, but
                // either way the message is queued in order.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = message;
                handler.sendMessage(msg);
                return null;
            }

            @Override
            public void onMessageResponse(Object o) {

            }
        });
    }

    /**
     * Opens the system installer for a local APK and then closes this activity; any failure, such
     * as an invalid path, is only logged.
     */
    public void installApk(String apkPath) {
        try {
            File apkFile = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority is the package name plus ".fileprovider" and must match the
            // FileProvider declared in the manifest; getUriForFile throws if the file is outside
            // that provider's configured paths, which lands in the catch.
            Uri apkUri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", apkFile);
            // Grants the installer temporary read access to the content URI, since it cannot open
            // this app's file otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
            // finish runs only if startActivity did not throw.
            finish();
        } catch (Exception e) {
            Log.e("hel", "installApk: " + e);
        }
    }

    /**
     * True only when the GPS provider is enabled and the system location mode is not off; a
     * missing LOCATION_MODE setting counts as off.
     */
    public boolean isLocationEnabled() {
        // 1. 检查GPS定位是否启用
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Network-only location does not count: with GPS off this returns false even if other
        // providers work.
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // 2. GPS启用时再检查系统定位开关是否开启
        boolean isSystemLocationEnabled = false;
        if (isGpsEnabled) {
            try {
                int locationMode = Settings.Secure.getInt(
                        getContentResolver(),
                        Settings.Secure.LOCATION_MODE
                );
                // LOCATION_MODE is deprecated on newer API levels, but any mode other than OFF is
                // treated as enabled.
                isSystemLocationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Used as a gate before the location, map-pick and watermark-camera features.
        return isGpsEnabled && isSystemLocationEnabled;
    }

    /**
     * Starts one high-accuracy fix with address lookup; the result arrives in myLocationListener.
     */
    private void initLocation() {
        try {
            // -----------location config ------------
            if (locationClient != null) {
                // An earlier client is stopped before a new one replaces it, so repeated requests
                // do not leave older clients running.
                locationClient.stop();
            }
            // The application context is used so the client does not hold a reference to this
            // activity.
            locationClient = new LocationClient(getApplicationContext());
            //声明LocationClient类
            locationClient.registerLocationListener(myLocationListener);
            //注册监听函数
            LocationClientOption option = new LocationClientOption();
            // Hight_Accuracy is the SDK's own constant name; it combines GPS and network sources.
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置定位模式为高精度
            option.setIsNeedAddress(true);
            //设置需要地址信息
            option.setScanSpan(0);
            //设置为0，代表单次定位，即仅定位一次
            locationClient.setLocOption(option);
            //将配置好的LocationClientOption对象传递给LocationClient对象使用
            locationClient.start();
            //发起定位请求
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the fix, caches it in lat/lng/address and replies to the bridge with the command
     * that asked for it.
     */
    private BDAbstractLocationListener myLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.e("hel", "onReceiveLocation: "+bdLocation);
            // null2Length0 turns missing parts into empty strings, so the address is the
            // concatenation of the available parts, with no separators and no "null" text.
            String locationAddress = StringUtils.null2Length0(bdLocation.getProvince()) + StringUtils.null2Length0(bdLocation.getCity())
                    + StringUtils.null2Length0(bdLocation.getDistrict()) + StringUtils.null2Length0(bdLocation.getStreet()) +
                    StringUtils.null2Length0(bdLocation.getStreetNumber()) + StringUtils.null2Length0(bdLocation.getLocationDescribe());
            // 纬度为科学计数法时视为无效定位
            if (("" + bdLocation.getLatitude()).contains("E")) {
                // Double.toString switches to E notation for values below 0.001 or of 10^7 and
                // more, so a latitude of 0.0001 prints as "1.0E-4" and is ignored; the client is
                // not stopped and nothing is sent or cached.
                return;
            }
            // Stopping here ends the single-shot request before the result is stored.
            locationClient.stop();
            lat = bdLocation.getLatitude() + "";
            lng = bdLocation.getLongitude() + "";
            address = locationAddress;
            String latLngAddress = bdLocation.getLatitude() + "," + bdLocation.getLongitude() + "," + locationAddress;
            // The command is read and cleared before sending, so a later unrelated result cannot
            // reuse it; for "获取经纬度" the reply reads "获取经纬度,lat,lng,address".
            String cmd = currentBridgeCmd;
            currentBridgeCmd = "";
            sendBridgeMessage(cmd, latLngAddress);
        }
    };

    public void takePhoto() {
        // Opens the camera through PictureSelector with compression on; the result returns to
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * num sets the maximum number of images; with minSelectNum 1 and the in-gallery camera off,
     * callers here always pass 1.
     */
    public void openGallery(int num) {
        PictureSelector.create(this) //入口
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
                .isCompress(true) // 是否压缩图片
                .imageSpanCount(4)
                .maxSelectNum(num)
                .minSelectNum(1)
                .isCamera(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results share this request code; the saved command decides whether
        // the source file is copied or moved.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Only the first selected item is used, which matches the single-image limit set
                // in openGallery.
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias.size() > 0) {
                    String compressPath = localMedias.get(0).getCompressPath();
                    String realPath = localMedias.get(0).getRealPath();
                    String path = localMedias.get(0).getPath();
                    String picPath = "";
                    // Prefers the compressed file, then the real path, then the raw path; if all
                    // three are empty, picPath stays empty.
                    if (!TextUtils.isEmpty(compressPath)) {
                        picPath = compressPath;
                    } else if (!TextUtils.isEmpty(realPath)) {
                        picPath = realPath;
                    } else if (!TextUtils.isEmpty(path)) {
                        picPath = path;
                    }
                    // Keeps only the file name with a leading separator, so "/cache/abc.jpg"
                    // becomes "/abc.jpg" and is written to hmosPath + "/abc.jpg".
                    String picName = File.separator + FileUtils.getFileName(picPath);
                    // 相册选的原图属于用户，只复制不删除；拍照的原图是临时文件
                    boolean fromGallery = currentBridgeCmd.contains("相册");
                    // Gallery originals belong to the user and are copied, while camera shots are
                    // temporary files and are moved.
                    if (fromGallery) {
                        FileUtils.copy(picPath, hmosPath + picName);
                    } else {
                        FileUtils.move(picPath, hmosPath + picName);
                    }
                    // The compressed copy is always a temporary file, so it is deleted in both
                    // cases.
                    if (!TextUtils.isEmpty(compressPath)) {
                        FileUtils.delete(compressPath);
                    }
                    // The original files are deleted only for camera captures; for a gallery pick
                    // they stay where they are.
                    if (!fromGallery && !TextUtils.isEmpty(realPath)) {
                        FileUtils.delete(realPath);
                    }
                    if (!fromGallery && !TextUtils.isEmpty(path)) {
                        FileUtils.delete(path);
                    }
                    // The reported path is the destination under hmosPath, not the source picked
                    // above.
                    picPath = hmosPath + picName;
                    // Cleared after reading so the next request starts with no stale command.
                    String cmd = currentBridgeCmd;
                    currentBridgeCmd = "";
                    sendBridgeMessage(cmd, picPath);
                }
            }
        } else if (requestCode == 2) {
            // Path selection matches the branch above: compressed, then real, then raw path, else
            // empty.
            if (resultCode == RESULT_OK) {
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias.size() > 0) {
                    String compressPath = localMedias.get(0).getCompressPath();
                    String realPath = localMedias.get(0).getRealPath();
                    String path = localMedias.get(0).getPath();
                    if (!TextUtils.isEmpty(compressPath)) {
                    } else if (!TextUtils.isEmpty(realPath)) {
                        compressPath = realPath;
                    } else if (!TextUtils.isEmpty(path)) {
                        compressPath = path;
                    } else {
                        compressPath = "";
                    }
                    // The stamped image keeps the source file name but is saved as PNG into
                    // hmosPath.
                    String picName = FileUtils.getFileName(compressPath);
                    if (!TextUtils.isEmpty(compressPath)) {
                        Bitmap bitmap = ImageUtils.getBitmap(compressPath);
                        if (bitmap != null) {
                            try {
                                // Draws the time and then the cached address in the top-left
                                // corner, 12-size red text at offsets (10,10) and (10,30); the
                                // address may be null if no fix was taken.
                                bitmap = Mutils.drawTextToLeftTop(getBaseContext(), bitmap, "时间: " + Mutils.getDate(), 12, getResources().getColor(R.color.theme_red), 10, 10);
                                bitmap = Mutils.drawTextToLeftTop(getBaseContext(), bitmap, "地址: " + address, 12, getResources().getColor(R.color.theme_red), 10, 30);
                                // recycle runs only after a successful save; if any step throws, a
                                // toast shows the error.
                                ImageUtils.save(bitmap, hmosPath + "/" + picName, Bitmap.CompressFormat.PNG);
                                bitmap.recycle();
                            } catch (Exception e) {
                                ToastUtils.showShort("创建图片错误" + e.getMessage());
                            }
                        } else {
                            ToastUtils.showShort("获取图片失败");
                        }
                    } else {
                        ToastUtils.showShort("图片路径为空");
                    }


                    // The path is reported even when stamping failed or the source path was empty,
                    // so the page receives hmosPath + "/" + name in every case.
                    picName = hmosPath + "/" + picName;
                    String cmd = currentBridgeCmd;
                    currentBridgeCmd = "";
                    sendBridgeMessage(cmd, picName);
                }
            }
        } else if (requestCode == 1) {
            // Result code 2 is the map screen's success code here; any other code, including
            // cancel, sends nothing back.
            if (resultCode == 2) {
                InstoreScanBean.DataBean bean = new InstoreScanBean.DataBean();
                bean.setTitle("地图选点");
                bean.setLat(data.getStringExtra("lat"));
                bean.setLng(data.getStringExtra("lng"));
                bean.setAddress(data.getStringExtra("address"));
                // Always replies with the fixed command "地图选点" and the JSON of a bean carrying
                // title, lat, lng and address from the map screen's extras.
                sendBridgeMessage("地图选点", GsonUtils.toJson(bean));
            }
        }
    }


    // ===================== 封装发送逻辑（直接调用bridge的send方法） =====================
    private void sendBridgeMessage(String cmd, String data) {
        // Joins command and data with a comma; an empty command sends only the data, and a null
        // data becomes empty, so ("", null) sends "".
        String message;
        if (TextUtils.isEmpty(cmd)) {
            message = data == null ? "" : data; // 无指令时仅发送数据体
        } else {
            message = cmd + "," + (data == null ? "" : data); // 双参数（cmd+数据体）
        }
        sendBridgeMessage(message, 0);
    }

    private void sendBridgeMessage(String message) {
        sendBridgeMessage(message, 0);
    }

    /**
     * Sends when the bridge reports it is available; otherwise it re-posts itself through the
     * Handler every 300 ms, up to 10 times, for example when a reply is ready before the page has
     * connected.
     */
    private void sendBridgeMessage(String message, int retryCount) {
        if (bridge == null) {
            Log.e("hel", "sendBridgeMessage: bridge 为空，放弃发送");
            return;
        }
        // 通道可用时直接发送，否则延迟重试
        if (bridge.isBridgeAvailable()) {
            // Delivery is attempted only while isBridgeAvailable is true.
            bridge.sendMessage(message);
            Log.e("hel", "sendBridgeMessage: 发送成功");
        } else {
            // retryCount starts at 0 from the public overloads, so attempts are numbered 1/10 to
            // 10/10 in the log.
            if (retryCount < BRIDGE_MAX_RETRY) {
                int nextRetry = retryCount + 1;
                Log.e("hel", "sendBridgeMessage: 通道不可用，重试 " + nextRetry + "/" + BRIDGE_MAX_RETRY);
                // The retry is posted on the same Handler, so it runs on the same thread as the
                // dispatch and result callbacks.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBridgeMessage(message, nextRetry);
                    }
                }, BRIDGE_RETRY_DELAY);
            } else {
                Log.e("hel", "sendBridgeMessage: 通道持续不可用，发送失败");
                // After the last retry the message is dropped and the user sees a toast; there is
                // no further retry.
                ToastUtils.showShort("请求错误，请重试");
            }
        }
    }

    // Dialog对话框
    public void showAlertDialog() {
        // Builds a new dialog view each time and rebinds the widget fields to it, so text and
        // listeners set after this call apply to the dialog just shown.
        View alertView = View.inflate(this, R.layout.view_alertdialog, null);
        TextView mTextViewTitle = alertView.findViewById(R.id.textView1);
        mTextViewMsg = alertView.findViewById(R.id.tv_alert_msg);
        mButtonOK = alertView.findViewById(R.id.btn_alert_ok);
        mButtonNO = alertView.findViewById(R.id.btn_alert_no);
        mTextViewTitle.setText("权限使用说明");
        mButtonOK.setText("同意");
        mButtonNO.setText("不同意");
        // The dialog can be cancelled by back or an outside tap; in that case neither button runs,
        // so no empty reply is sent to the page.
        alertDialog = new MyDialog(this, 0, 0, alertView, R.style.dialog);
        alertDialog.show();
        alertDialog.setCancelable(true);
    }
}
