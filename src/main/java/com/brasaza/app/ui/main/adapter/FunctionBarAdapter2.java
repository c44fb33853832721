/*
 * Binds Applet items into service cells, each with an icon, a name, a reminder tag and a status
 * badge. All rows use a single layout, and each bind sets every part of its holder. The tag state
 * comes from the application's RedDotManager, plus one Preferences flag for the help entry. The
 * icon is either loaded from a URL through GlideUtil or set from a local resource, depending on
 * isNetData. The badge and cell background depend on the applet's status.
 */
package com.brasaza.app.ui.main.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.base.Preferences;
import com.telmenex.base.glide.GlideUtil;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.applet.constants.AppletConstant;
import com.brasaza.app.ui.applet.model.Applet;
import com.brasaza.app.ui.applet.model.AppletStatus;
import com.brasaza.app.ui.applet.util.AppletConfig;
import com.brasaza.app.ui.common.ListAdapter;

/**
 * 主页面常用服务
 */
public class FunctionBarAdapter2 extends ListAdapter<FunctionBarAdapter2.ViewHolder, Applet> {

    /**
     * Held so bind can reach the application object and pass a context to GlideUtil.
     */
    private Context context;

    public FunctionBarAdapter2(Context context, RecyclerView recyclerView) {
        super(context,recyclerView);
        this.context = context;
    }

    @Override
    public FunctionBarAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new FunctionBarAdapter2.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_service, parent, false));
    }

    public class ViewHolder extends ListAdapter.ViewHolder {

        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private ImageView imageStatus;
        //菜单上的提醒标记（红点或新功能标记）
        private ImageView imageTag;
        private TextView textView;
        private Space spAll;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_all_service_img);
            imageStatus = (ImageView) itemView.findViewById(R.id.item_all_service_img_flag);
            imageTag = (ImageView) itemView.findViewById(R.id.item_all_service_img_tag);
            textView = (TextView) itemView.findViewById(R.id.item_all_service_tv);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_all_service_rl);
            spAll = (Space) itemView.findViewById(R.id.sp_all);
        }

        @Override
        public void bind(Object o) {
            super.bind(o);

            Applet model= (Applet) o;
            // The rename is written into the Applet object itself, so it persists in the list's
            // data, not just in this row.
            if(model.getId()==AppletConfig.APPLET_ID_SCENE_NOTICE){
                model.setAppletName("家人提醒");
                model.setBelong(AppletConstant.CONSTANT_APPLET_BELONG_SECURITY);
                model.setId(AppletConfig.APPLET_ID_SCENE_NOTICE);
            }

            //添加各个服务的提醒 红点View
            App app = (App) context.getApplicationContext();
            // Ids 0, 1, 2 and 17 show a dot only when their red-dot key is on. Every id not listed
            // hides the tag. Each branch sets visibility explicitly because recycled holders would
            // otherwise keep the previous row's tag.
            switch (model.getId()) {
                case 0:
                    if (app.getRedDotManager().isDisplayRedDot("PAGE_PECCANCY_假的")) {
                        imageTag.setImageResource(R.drawable.ic_circle);
                        imageTag.setVisibility(View.VISIBLE);
                    } else {
                        imageTag.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (app.getRedDotManager().isDisplayRedDot("PAGE_XIN_YUE_TU_TODO")) {
                        imageTag.setImageResource(R.drawable.ic_circle);
                        imageTag.setVisibility(View.VISIBLE);
                    } else {
                        imageTag.setVisibility(View.GONE);
                    }
                    break;
                case 2://车辆分享
                    if (app.getRedDotManager().isDisplayRedDot("PAGE_VEHICLE_SHARE")) {
                        imageTag.setImageResource(R.drawable.ic_circle);
                        imageTag.setVisibility(View.VISIBLE);
                    } else {
                        imageTag.setVisibility(View.GONE);
                    }
                    break;
                case 17://待办事项
                    if (app.getRedDotManager().isDisplayRedDot("PAGE_PENDING_LOCAL")) {
                        imageTag.setImageResource(R.drawable.ic_circle);
                        imageTag.setVisibility(View.VISIBLE);
                    } else {
                        imageTag.setVisibility(View.GONE);
                    }
                    break;
                case 18://使用帮助
                    // For the help entry the "new" image takes priority, and the red dot is
                    // checked only when that preference is off.
                    if (Preferences.INSTANCE.getLookUseHelp().get()) {
                        imageTag.setImageResource(R.drawable.ask_use_help_new);
                        imageTag.setVisibility(View.VISIBLE);
                    } else {
                        imageTag.setVisibility(View.GONE);
                        if (app.getRedDotManager().isDisplayRedDot("PAGE_FAQ")) {
                            imageTag.setImageResource(R.drawable.ic_circle);
                            imageTag.setVisibility(View.VISIBLE);
                        } else {
                            imageTag.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    imageTag.setVisibility(View.GONE);
                    break;
            }


            // Network items load an image URL, with AppletConfig.findIconIdRes(model) passed as
            // the resource argument. Local items set a resource directly, after
            // GlideUtil.clearLoad on the same view.
            if (model.isNetData() == true) {
                // Id 999 gets a fixed icon, and no image load is made for it.
                if (model.getId() == AppletConfig.APPLET_ID_ALL) {
                    GlideUtil.INSTANCE.clearLoad(context, imageView);
                    imageView.setImageResource(R.mipmap.ic_applet_new_all);
                //角标数据优先使用角标图片
                } else if (model.getIsSuperscript() == 1) {
                    GlideUtil.INSTANCE.loadPicture(imageView, model.getSuperscript()
                            , AppletConfig.findIconIdRes(model));
                } else {
                    GlideUtil.INSTANCE.loadPicture(imageView, model.getUrl()
                            , AppletConfig.findIconIdRes(model));
                }
            } else {
                GlideUtil.INSTANCE.clearLoad(context, imageView);
                if (model.getId() == AppletConfig.APPLET_ID_ALL) {
                    imageView.setImageResource(R.mipmap.ic_applet_new_all);
                } else {
                    imageView.setImageResource(AppletConfig.findIconIdRes(model));
                }
            }
            // The name is read after the rename above, so the scene-notice entry shows the
            // overwritten name.
            textView.setText(model.getAppletName());

            // Each of the three known statuses shows its own badge on the item background. Any
            // other status hides the badge with INVISIBLE, which keeps its layout space so cells
            // stay aligned.
            if (model.getAppletStatus() == AppletStatus.isAdded) {
                imageStatus.setVisibility(View.VISIBLE);
                relativeLayout.setBackgroundResource(R.drawable.all_service_rv_item_shape);
                imageStatus.setImageResource(R.mipmap.ic_applet_move);
            } else if (model.getAppletStatus() == AppletStatus.isCanAdd) {
                imageStatus.setVisibility(View.VISIBLE);
                relativeLayout.setBackgroundResource(R.drawable.all_service_rv_item_shape);
                imageStatus.setImageResource(R.mipmap.ic_applet_add);
            } else if (model.getAppletStatus() == AppletStatus.noCanAdd) {
                imageStatus.setVisibility(View.VISIBLE);
                relativeLayout.setBackgroundResource(R.drawable.all_service_rv_item_shape);
                imageStatus.setImageResource(R.mipmap.ic_applet_sure);
            } else {
                imageStatus.setVisibility(View.INVISIBLE);
            }
        }
    }
}
