/*
 * Shares a travel item's title, content, link and image URL to a WeChat chat, WeChat Moments, QQ
 * or QQ Zone. share shows a bottom dialog whose buttons route through ClickListener to one shareTo
 * method each, then close it. The two WeChat paths load the image with Picasso into a Target and
 * send a webpage message with the image bytes as its thumbnail, falling back to the launcher icon.
 * The QQ paths pass the image URL to the Tencent SDK, which reports back through listener. Each
 * shareTo method reads context and share, so share or the two-argument newInstance must set them
 * first.
 */
package com.brasaza.app.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telmenex.constant.BitmapUtil;
import com.telmenex.customwidget.dialog.BottomDialog;
import com.telmenex.klicenservice.model.TravelList;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SdkShareHelper {
    /**
     * Replaced on each share call and dismissed by ClickListener after any click.
     */
    private BottomDialog dialog;
    private Context context;

    public static final String TAG = "SdkShareHelper";
    /**
     * Supplies the title, content, page URL and image URL for every share path.
     */
    private TravelList.Travel.Share share;
    // Picasso holds targets weakly; keep pending ones reachable until the load ends.
    private static final Set<Target> pendingTargets = new HashSet<>();

    /**
     * Leaves context and share null; call share before any shareTo method.
     */
    public static SdkShareHelper newInstance() {
        return new SdkShareHelper();
    }

    /**
     * Fills context and share without showing a dialog, so a shareTo method can be called
     * directly.
     */
    public static SdkShareHelper newInstance(Context context, TravelList.Travel.Share share) {
        SdkShareHelper helper = new SdkShareHelper();
        helper.context = context;
        helper.share = share;
        return helper;
    }

    public void share(Context context, TravelList.Travel.Share share) {
        this.context = context;
        this.share = share;
        View popupView = LayoutInflater.from(context).inflate(R.layout.fragment_social_popup_share, null);
        ClickListener listener = new ClickListener();
        popupView.findViewById(R.id.framelayout_social_popup_share_wx).setOnClickListener(listener);
        popupView.findViewById(R.id.framelayout_social_popup_share_qq).setOnClickListener(listener);
        popupView.findViewById(R.id.framelayout_social_popup_share_pyq).setOnClickListener(listener);
        popupView.findViewById(R.id.framelayout_social_popup_share_qqzone).setOnClickListener(listener);
        popupView.findViewById(R.id.framelayout_social_popup_share_cancel).setOnClickListener(listener);
        popupView.findViewById(R.id.linearLayout_social_popup_share_root).setOnClickListener(listener);
        dialog = new BottomDialog(context, popupView);
        dialog.show();
    }

    public void shareToWX() {
        Log.d(TAG, "将" + share.getImg_url() + "的处理从volley换成Picasso");
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                // A null bitmap gets the same launcher-icon thumbnail as a failed load, so a
                // message is sent either way.
                if (bitmap != null) {
                    sendToWx(BitmapUtil.INSTANCE.Bitmap2Bytes(bitmap), SendMessageToWX.Req.WXSceneSession);
                } else {
                    sendToWx(BitmapUtil.INSTANCE.Bitmap2Bytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)), SendMessageToWX.Req.WXSceneSession);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                sendToWx(BitmapUtil.INSTANCE.Bitmap2Bytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)), SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Registered before into() so the target stays reachable while Picasso loads the image
        // asynchronously; the message is sent from the callback, after the dialog has already
        // closed.
        pendingTargets.add(target);
        Picasso.with(context).load(share.getImg_url()).into(target);
    }

    /**
     * Same as shareToWX except the scene is WXSceneTimeline, so the page goes to Moments rather
     * than a chat.
     */
    public void shareToWxPyq() {
        Log.d(TAG, "将" + share.getImg_url() + "的处理从volley换成Picasso");
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                if (bitmap != null) {
                    sendToWx(BitmapUtil.INSTANCE.Bitmap2Bytes(bitmap), SendMessageToWX.Req.WXSceneTimeline);
                } else {
                    sendToWx(BitmapUtil.INSTANCE.Bitmap2Bytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)), SendMessageToWX.Req.WXSceneTimeline);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                sendToWx(BitmapUtil.INSTANCE.Bitmap2Bytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)), SendMessageToWX.Req.WXSceneTimeline);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        pendingTargets.add(target);
        Picasso.with(context).load(share.getImg_url()).into(target);
    }

    /**
     * Builds a webpage message from share, attaches the thumbnail bytes and sends it to the given
     * scene; a new API object is created on every call.
     */
    public void sendToWx(byte[] bitmap, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = share.getTitle();
        msg.description = share.getContent();
        msg.thumbData = bitmap;
        //webpage
        WXWebpageObject webpage = new WXWebpageObject(share.getUrl());
        msg.mediaObject = webpage;
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }


    public void shareToQQ() {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", share.getTitle());
        params.putString("summary", share.getContent());
        params.putString("targetUrl", share.getUrl());
        // Only an empty img_url is left out; a null one fails the equals check and is still put.
        if (!"".equals(share.getImg_url())) {
            params.putString("imageUrl", share.getImg_url());
        }
        // The cast requires the context given to share or newInstance to be an Activity; the
        // result comes back through listener.
        tencent.shareToQQ((Activity) context, params, listener);
    }

    public void shareToQQZone() {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", share.getTitle());
        params.putString("summary", share.getContent());
        params.putString("targetUrl", share.getUrl());
        // Unlike shareToQQ, the image URL always goes in, wrapped in a one-element list, even when
        // it is empty.
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(share.getImg_url());
        params.putStringArrayList("imageUrl", imgUrlList);
        tencent.shareToQzone((Activity) context, params, listener);
    }

    /**
     * Created with each helper and passed to both Tencent share calls; it only logs the outcome
     * under the tag info.
     */
    IUiListener listener = new IUiListener() {

        @Override
        public void onCancel() {
            Log.d("info", "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            Log.d("info", response.toString());
        }

        @Override
        public void onError(UiError error) {
            Log.d("info", error.toString());
        }
    };

    /**
     * Maps each share button to its method; cancel and the root layout match no case, so they only
     * close the dialog.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.framelayout_social_popup_share_wx: {
                    shareToWX();
                    break;
                }
                case R.id.framelayout_social_popup_share_pyq: {
                    shareToWxPyq();
                    break;
                }
                case R.id.framelayout_social_popup_share_qq: {
                    shareToQQ();
                    break;
                }
                case R.id.framelayout_social_popup_share_qqzone: {
                    shareToQQZone();
                    break;
                }
            }
            // Dismisses after every click, including after starting an asynchronous WeChat image
            // load.
            dialog.dismiss();
        }
    }
}
