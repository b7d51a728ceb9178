/*
 * Decodes the two images named in the launching intent, shows them, and on the share button draws
 * them into one bitmap and sends it with a thumbnail through the WeChat open SDK as a chat
 * message; the back button only finishes the screen.
 */
package com.platform.dai.run.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.galnelor.run.share.ShareHelper;
import com.platform.dai.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享跑步：路线图和数据面板两张图（"pathMap"、"pathText" 为图片文件路径），
 * 合成一张（路线图在上）分享给微信好友
 */
public class ShareRunActivity extends AppCompatActivity {
    /**
     * Kept from onCreate so wxShare can compose them; each image is decoded once, when the screen
     * is created.
     */
    private Bitmap mapBitmap;
    private Bitmap textBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_run);
        ImageView mapImage = findViewById(R.id.iv_share_map);
        ImageView textImage = findViewById(R.id.iv_share_text);
        // The bitmaps shown here are the same objects wxShare later draws, so nothing is decoded
        // again on a tap.
        mapBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("pathMap"));
        textBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("pathText"));
        mapImage.setImageBitmap(mapBitmap);
        textImage.setImageBitmap(textBitmap);
        findViewById(R.id.iv_share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxShare();
            }
        });
    }

    private void wxShare() {
        // The canvas is as wide as the wider image and as tall as both together; e.g. a 1080x900
        // map and a 1000x400 panel give 1080x1300, and the narrower image leaves a transparent
        // strip on its right.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(mapBitmap.getWidth(), textBitmap.getWidth()),
                mapBitmap.getHeight() + textBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mapBitmap, 0, 0, null);
        // The panel starts at the map's height, so the two stack with no gap or overlap.
        canvas.drawBitmap(textBitmap, 0, mapBitmap.getHeight(), null);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = new WXImageObject(bitmap);
        //设置微信分享的缩略图
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        // The thumbnail is the whole composite squeezed to 120x120 pixels, whatever its aspect
        // ratio, and stored as PNG bytes.
        Bitmap.createScaledBitmap(bitmap, 120, 120, true).compress(Bitmap.CompressFormat.PNG, 100, thumb);
        msg.thumbData = thumb.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A transaction string unique per millisecond lets the SDK's answer be matched to this
        // request.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a chat rather than to the moments feed or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // A new API object is created and registered with the app id on every tap before sendReq
        // hands the request over.
        IWXAPI api = WXAPIFactory.createWXAPI(this, ShareHelper.WX_APP_ID, false);
        api.registerApp(ShareHelper.WX_APP_ID);
        api.sendReq(req);
    }
}
