/*
 * Feeds a RecyclerView with Applet rows held in one LinkedList. The setters and add methods store
 * or extend that list, pass it through removeWashCarAndWifi, then redraw everything with
 * notifyDataSetChanged. Each row is inflated from item_all_service and filled by
 * AppletViewHolder.bindData, which does three things: it picks a red-dot or help badge by applet
 * id, loads the icon from a URL or a local resource, and chooses a status icon and background from
 * the applet's AppletStatus. The list must be set through setAppletLinkedList or replaceAllItems
 * before the RecyclerView asks for its size or rows.
 */
package com.brasaza.app.ui.applet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.base.Preferences;
import com.telmenex.base.glide.GlideUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.applet.constants.AppletConstant;
import com.brasaza.app.ui.applet.model.Applet;
import com.brasaza.app.ui.applet.model.AppletStatus;
import com.brasaza.app.ui.applet.util.AppletConfig;
import com.brasaza.app.ui.common.ClickableAdapter;

import java.util.Iterator;
import java.util.LinkedList;

public class AppletAdapter extends ClickableAdapter<AppletAdapter.AppletViewHolder> {
    private static final String TAG = AppletAdapter.class.getSimpleName();
    /**
     * Every row reads from this live list. It is the caller's own LinkedList object, so filtering
     * and removals also change the list that was passed in.
     */
    private LinkedList<Applet> appletArrayList;
    private Context context;
    /**
     * The value of Applet.getIsSuperscript that makes bindData load the superscript image instead
     * of the plain url. Any other value, such as 0, falls back to url.
     */
    private static final int SUPERSCRIPT = 1;

    public AppletAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.context = context;
    }

    @Override
    public AppletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppletViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_service, parent, false));
    }

    @Override
    public void onBindViewHolder(AppletViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Positions index straight into the filtered list, so position 0 is the first entry left
        // after removeWashCarAndWifi.
        holder.bindData(appletArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return appletArrayList.size();
    }

    /**
     * Returns the live list. Edits made through it skip the filtering, and this adapter requests
     * no redraw for them.
     */
    public LinkedList<Applet> getAppletLinkedList() {
        return appletArrayList;
    }

    /**
     * Removes by index without refiltering. An index outside 0..size-1 throws
     * IndexOutOfBoundsException from LinkedList.remove. The full redraw refreshes every shifted
     * position.
     */
    public void removeItem(int position) {
        appletArrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list and filters it in place, so the caller's own list shrinks as well.
     */
    public void setAppletLinkedList(LinkedList<Applet> appletLinkedList) {
        this.appletArrayList = appletLinkedList;
        removeWashCarAndWifi();
        notifyDataSetChanged();
    }

    public void addItem(Applet applet) {
        appletArrayList.add(applet);
        // Refiltering after the append also catches a newly added applet with a filtered id, so it
        // is gone before the redraw.
        removeWashCarAndWifi();
        notifyDataSetChanged();
    }

    public void addItems(LinkedList<Applet> appletList) {
        // A null argument makes addAll throw NullPointerException before the list or the view
        // changes.
        appletArrayList.addAll(appletList);
        removeWashCarAndWifi();
        notifyDataSetChanged();
    }

    /**
     * Behaves exactly like setAppletLinkedList: the same assignment, the same in-place filter and
     * the same full redraw.
     */
    public void replaceAllItems(LinkedList<Applet> newMyApplets) {
        this.appletArrayList = newMyApplets;
        removeWashCarAndWifi();
        notifyDataSetChanged();
    }

    /**
     * Removes every entry whose id is 4 or 11. Removing through the iterator is what keeps the
     * loop from throwing ConcurrentModificationException.
     */
    private void removeWashCarAndWifi(){
        Iterator<Applet> iterator = appletArrayList.iterator();
        while(iterator.hasNext()){
            Applet applet = iterator.next();
            if(applet.getId()==4){
                iterator.remove();
            }else if(applet.getId()==11){
                iterator.remove();
            }
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so bindData can reuse them each time
     * RecyclerView recycles the row.
     */
    class AppletViewHolder extends ClickableViewHolder {
        private ImageView imageView, imageStatus, imageTag;
        private TextView textView;
        private RelativeLayout relativeLayout;

        AppletViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_all_service_img);
            imageStatus = (ImageView) view.findViewById(R.id.item_all_service_img_flag);
            imageTag = (ImageView) view.findViewById(R.id.item_all_service_img_tag);
            textView = (TextView) view.findViewById(R.id.item_all_service_tv);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.item_all_service_rl);
        }

        public void bindData(Applet applet) {
            // Rewrites the bound Applet object itself, so the new name and belong group stay on
            // the list entry after the row scrolls away.
            if(applet.getId() == AppletConfig.APPLET_ID_SCENE_NOTICE){
                applet.setAppletName("家人提醒");
                applet.setBelong(AppletConstant.CONSTANT_APPLET_BELONG_SECURITY);
                applet.setId(AppletConfig.APPLET_ID_SCENE_NOTICE);
            }

            App app = (App)context.getApplicationContext();
            // Each case sets imageTag's visibility on both paths, because a recycled row keeps the
            // badge state of the applet it showed before. Ids without a case hide the badge.
            switch (applet.getId()) {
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
                case 2:
                    if (app.getRedDotManager().isDisplayRedDot("PAGE_VEHICLE_SHARE")) {
                        imageTag.setImageResource(R.drawable.ic_circle);
                        imageTag.setVisibility(View.VISIBLE);
                    } else {
                        imageTag.setVisibility(View.GONE);
                    }
                    break;
                case 18:
                    // The help flag takes priority. When it is set, the help image is shown and
                    // PAGE_FAQ is not consulted; otherwise the badge follows the PAGE_FAQ red dot.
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
                case 17:

                    if (app.getRedDotManager().isDisplayRedDot("PAGE_PENDING_LOCAL")){
                        imageTag.setImageResource(R.drawable.ic_circle);
                        imageTag.setVisibility(View.VISIBLE);
                    } else {
                        imageTag.setVisibility(View.GONE);
                    }
                    break;
                default:
                    imageTag.setVisibility(View.GONE);
                    break;
            }

            // Everything below runs inside one try. If icon loading throws, the name and status
            // icon are left unset for this bind and the error is only logged. The badge above is
            // already set by then.
            try {
                GlideUtil.INSTANCE.clearLoad(context,imageView);
                // Example: a network applet with isSuperscript 1 loads getSuperscript(), and one
                // with 0 loads getUrl(). A local applet uses the resource from
                // AppletConfig.findIconIdRes directly.
                if (applet.isNetData()) {
                    if (applet.getIsSuperscript() == SUPERSCRIPT) {
                        GlideUtil.INSTANCE.loadPicture(imageView,applet.getSuperscript(), AppletConfig.findIconIdRes(applet));
                    } else {
                        GlideUtil.INSTANCE.loadPicture(imageView,applet.getUrl(), AppletConfig.findIconIdRes(applet));
                    }
                } else {
                    imageView.setImageResource(AppletConfig.findIconIdRes(applet));
                }
                textView.setText(applet.getAppletName());
                //判断图标展示
                if (applet.getAppletStatus() == AppletStatus.isAdded) {
                    imageStatus.setVisibility(View.VISIBLE);
                    relativeLayout.setBackgroundResource(R.drawable.all_service_rv_item_shape);
                    imageStatus.setImageResource(R.mipmap.ic_applet_new_move);
                } else {
                    if (applet.getAppletStatus() == AppletStatus.isCanAdd) {
                        imageStatus.setVisibility(View.VISIBLE);
                        relativeLayout.setBackgroundResource(R.drawable.all_service_rv_item_shape);
                        imageStatus.setImageResource(R.mipmap.ic_applet_new_add);
                    } else {
                        if (applet.getAppletStatus() == AppletStatus.noCanAdd) {
                            imageStatus.setVisibility(View.VISIBLE);
                            relativeLayout.setBackgroundResource(R.drawable.all_service_rv_item_shape);
                            imageStatus.setImageResource(R.mipmap.ic_applet_new_sure);
                        } else {
                            imageStatus.setVisibility(View.INVISIBLE);
                            relativeLayout.setEnabled(true);
                            relativeLayout.setBackgroundResource(R.drawable.all_service_rv_item_shape_normal);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        }
    }
}
