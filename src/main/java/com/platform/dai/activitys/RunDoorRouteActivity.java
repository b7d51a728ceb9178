/*
 * Shows a finished outdoor run on an AMap map and can share it or upload it. onCreate reads the
 * route points, the run summary and a history flag from the launching intent before initViews
 * runs, because drawRoute and the info panel both read them. initViews draws the route, fills the
 * panel with the run and user data, and starts continuous location. On the second successful fix,
 * location stops and a history run takes a map snapshot, uploads it, then posts the run record
 * with the returned image URL. The share button instead snapshots the map, crops it and encodes
 * both the map and the info panel for ShareRunActivity.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.galnelor.run.api.image.ImageUploadApi;
import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.base.LoadingDialog;
import com.galnelor.run.base.BitmapEncoder;
import com.galnelor.run.image.view.CircleImageView;
import com.galnelor.run.network.HttpCallback;
import com.platform.dai.R;
import com.platform.dai.user.UserManager;
import com.platform.dai.api.run.RunRecordApi;
import com.platform.dai.map.snapshot.MapSnapshotHelper;
import com.platform.dai.entity.ImagePathInfo;
import com.platform.dai.entity.OutDoorInfo;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.run.ui.ShareRunActivity;
import com.platform.dai.utils.TimeFormatter;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunDoorRouteActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener {
    /**
     * Cleared just before the single automatic upload starts, so uploadRouteImage runs at most
     * once per activity instance.
     */
    private  boolean needsUpload=true;
    /**
     * Comes from the "history" extra, which defaults to true when absent; the automatic upload
     * only runs while this is true.
     */
    private  boolean isHistory=true;
    @Override
    public void onBackClicked() {

    }

    @Override
    public void onRightClicked() {

    }

    private ImageView backButton2;
    private ImageView shareButton;
    private TextView locationText;
    private TextView distanceText;
    private TextView nameText;
    private TextView endTimeText;
    private TextView speedText;
    private TextView durationText;
    private TextView calorieText;
    private CircleImageView avatarView;

    /**
     * Fetched lazily in drawRoute; both snapshot paths pass it to MapSnapshotHelper, so they
     * depend on drawRoute having run first.
     */
    private AMap aMap;
    private RelativeLayout routeInfoLayout;
    private MapView  mapView;
    private UiSettings uiSettings;

    /**
     * The snapshot arrives in a callback, so all cropping, encoding and navigation happen there
     * rather than in onClick.
     */
    private void shareRun(){
        MapSnapshotHelper.takeSnapshot(aMap, new MapSnapshotHelper.SnapshotCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // For example, a 1920 px tall map under a 600 px panel keeps a 1320 px high image
                // at the map's full width.
                int routeInfoHeight = routeInfoLayout.getHeight();

                int mapHeight = mapView.getHeight();

                // Cut the info panel's height off the map snapshot
                Bitmap mapClipped = BitmapEncoder.cropBitmap(bitmap,
                        mapView.getWidth(),
                        mapHeight- routeInfoHeight);
                String pathMap = BitmapEncoder.encode(mapClipped);
                // The info panel view is encoded separately, so the share screen receives the map
                // and the text panel as two separate encoded strings.
                String pathText = BitmapEncoder.encode(routeInfoLayout);
                Intent intent = new Intent(RunDoorRouteActivity.this, ShareRunActivity.class);
                intent.putExtra("pathMap", pathMap);
                intent.putExtra("pathText", pathText);
                startActivity(intent);
                // This dismisses the dialog shown in onClick, and only once the share screen has
                // been started.
                LoadingDialog.getInstance().dismiss();
            }
        });
    }
    /**
     * Unlike shareRun, the full uncropped snapshot is uploaded, and nothing is shown to the user.
     */
    private void uploadRouteImage(){
        MapSnapshotHelper.takeSnapshot(aMap, new MapSnapshotHelper.SnapshotCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                String pathMap = BitmapEncoder.encode(bitmap);
                uploadImage(pathMap);

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share_run:
                MobclickAgent.onEvent(this, "run_share");
                LoadingDialog loadingDialog = LoadingDialog.getInstance();
                // The message stays up during the asynchronous snapshot; shareRun's callback
                // dismisses it.
                loadingDialog.setMessage("分享数据生成中，请等2秒中");
                loadingDialog.show();
                shareRun();
                break;
            case R.id.iv_title_bar_left:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_door_sliding_route);
        // Either extra may be missing and then is null; drawRoute handles a null or empty route,
        // and initViews skips the panel when outDoorInfo is null.
        latLngs=getIntent().getParcelableArrayListExtra("LatLngs");
        outDoorInfo=(OutDoorInfo)getIntent().getSerializableExtra("outDoorInfo");
        isHistory=getIntent().getBooleanExtra("history",true);
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own teardown. onPause and onResume
        // forward to it in the same way. Location, which initViews always starts, ends here too.
        mapView.onDestroy();
        locationClient.stopLocation();
        locationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(final AMapLocation location) {
        if (location != null) {
            // Failed fixes neither update the street text nor advance the counter.
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // The text view is updated on the UI thread, since the listener callback is not
                // assumed to run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationText.setText("健康赚·" + location.getStreet());
                    }
                });

                // Stop after the second fix and upload the route image once
                locationCount++;
                // The equality check fires once: any later callback pushes the count past 2.
                // Because the street text is rewritten on each fix, the record's "location" value
                // reflects the latest fix.
                if(locationCount==2) {
                    locationClient.stopLocation();
                    if (needsUpload&&isHistory) {
                        needsUpload =false;
                        uploadRouteImage();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    /**
     * Returns a JSON array of {"latitude","longitude"} objects in route order. With no points, or
     * if building fails, it returns an empty string rather than "[]".
     */
    public String getPathJson() {
        String json ="";
        try {
            JSONArray jsonArray =new JSONArray();
            if(latLngs!=null&&latLngs.size()!=0) {
                for (LatLng latLng : latLngs) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude", latLng.latitude);
                    jsonObject.put("longitude", latLng.longitude);
                    jsonArray.put(jsonObject);
                }
                json=jsonArray.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }
    public  void drawRoute(){

        if(aMap==null) {
            aMap = mapView.getMap();
        }

        // The 2000 ms interval matches the location client's interval in startLocation.
        final MyLocationStyle myLocationStyle=new MyLocationStyle();
        myLocationStyle.myLocationType(4);
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        uiSettings = aMap.getUiSettings();
        // Scroll and zoom gestures stay on, while tilt and rotation are disabled.
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);   //通过设置这个属性可以控制定位按钮是否显示
        uiSettings.setZoomControlsEnabled(false);   //控制是否显示缩放按钮
        uiSettings.setZoomGesturesEnabled(true); //控制是否手势缩放
        uiSettings.setTiltGesturesEnabled(false); //控制是否显示倾斜角度手势
        uiSettings.setRotateGesturesEnabled(false); //控制是否显示旋转手势
        if(latLngs!=null&&latLngs.size()!=0) {

            aMap.addPolyline(new PolylineOptions().
                    addAll(latLngs).width(10).color(Color.rgb(255, 43, 33)));

            // The camera fits every route point with 300 px of padding.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < latLngs.size(); i++) {
                builder.include(latLngs.get(i));

            }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 300));
                MarkerOptions startPointOption = new MarkerOptions();
                // The start marker goes on the first point and the end marker on the last; a
                // one-point route puts both at the same spot.
                startPointOption.position(latLngs.get(0));
                startPointOption.draggable(false);
                startPointOption.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.start_point)));
                startPointOption.setFlat(true);
                aMap.addMarker(startPointOption);

                MarkerOptions endPointOption = new MarkerOptions();
                endPointOption.position(latLngs.get(latLngs.size() - 1));
                endPointOption.draggable(false);
                endPointOption.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.end_point)));
                endPointOption.setFlat(true);
                aMap.addMarker(endPointOption);

        }else{
            // finish() does not stop the caller, so initViews still binds the views and starts
            // location after this returns.
            LoadingDialog loadingDialog = LoadingDialog.getInstance();
            loadingDialog.setMessage("时间太短，没有数据可展示");
            loadingDialog.show();
            finish();
        }
    }
    /**
     * Created in startLocation, which initViews calls last; onDestroy uses it without a null
     * check.
     */
    private AMapLocationClient locationClient=null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Requests high-accuracy, GPS-first fixes every 2000 ms with addresses enabled, because
     * onLocationChanged reads getStreet().
     */
    public void startLocation(){
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(true);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setSensorEnable(true);
        locationOption.setInterval(2000);
        locationOption.setLocationCacheEnable(true);
        //设置模拟输入
        locationOption.setMockEnable(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Counts successful fixes only; it is compared against 2 in onLocationChanged.
     */
    int locationCount=0;

    private ArrayList<LatLng> latLngs;
    private OutDoorInfo outDoorInfo;

    /**
     * All values are sent as strings. The distance is divided by 1000 and formatted to two
     * decimals, so 5234 becomes "5.23", the same way the panel shows it.
     */
    private void uploadRunRecord(String url){

        try {
            Map<String,String> params = new HashMap<>();
            // Reads whatever street text is in the view when the image upload succeeds.
            params.put("location",locationText.getText().toString());
            double disKiloMeter = outDoorInfo.getOutDoorkilometre()/1000.0;
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            params.put("distance", ""+decimalFormat.format(disKiloMeter));
            params.put("duration",""+outDoorInfo.getOutDoorUserTime());
            params.put("calorie",""+outDoorInfo.getCalorie());
            // Seconds per kilometre.
            params.put("speed", String.format("%s",outDoorInfo.getAverageVelocity_seconds()));
            // Sends an empty string when the route has no points.
            params.put("path",getPathJson());
            params.put("start_time",""+outDoorInfo.getOutDoorStartTimeStamp());
            params.put("end_time",""+outDoorInfo.getOutDoorEndTimeStamp());
            params.put("img",url);
            RunRecordApi.upload(params);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On success the returned image URL goes straight into uploadRunRecord. On failure nothing
     * happens, so no run record is posted.
     */
    public  void uploadImage(String imgStr){
        ImageUploadApi.upload(imgStr,
                new HttpCallback<ImagePathInfo>() {
            @Override
            public void onSuccess(ImagePathInfo data) {
                uploadRunRecord(data.getUrl());
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
    public   void  initViews(Bundle savedInstanceState){
        mapView =  findViewById(R.id.map);
        // The MapView gets the saved state before drawRoute calls getMap on it.
        mapView.onCreate(savedInstanceState);
        drawRoute();
        backButton2 =  findViewById(R.id.iv_title_bar_left);
        shareButton =  findViewById(R.id.btn_share_run);
        shareButton.setOnClickListener(this);
        locationText =  findViewById(R.id.location_text);
        distanceText =  findViewById(R.id.tv_distance_km);
        nameText =findViewById(R.id.tv_run_name);
        endTimeText =findViewById(R.id.tv_run_end_time);
        speedText =findViewById(R.id.tv_speed);
        durationText =findViewById(R.id.tv_run_duration);
        calorieText =findViewById(R.id.tv_run_calorie);
        avatarView =  findViewById(R.id.civ_avatar_nav_header);
        backButton2.setOnClickListener(this);
        routeInfoLayout =findViewById(R.id.route_info_layout);
        // Without run data, the panel keeps its layout defaults.
        if(outDoorInfo!=null) {
            double disKiloMeter = outDoorInfo.getOutDoorkilometre()/1000.0;

            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            distanceText.setText(decimalFormat.format(disKiloMeter));
            endTimeText.setText(outDoorInfo.getOutDoorendTime());
            speedText.setText(decimalFormat.format(outDoorInfo.getAveSpeed()));
            // The stored duration is a string and must parse as an integer before it is formatted.
            durationText.setText(TimeFormatter.formatDuration(Integer.parseInt(outDoorInfo.getOutDoorUserTime())));
            calorieText.setText(outDoorInfo.getCalorie());
        }
        UserInfo userInfo=UserManager.getInstance().getUserInfo();
        // With no logged-in user, the avatar and name keep their layout defaults.
        if(userInfo!=null) {
            Glide.with(this).load(userInfo.getHead_img()).
                    apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
            nameText.setText(userInfo.getName());
        }
        // Location starts last, so locationText is already bound when the first fix arrives.
        startLocation();
    }
}
