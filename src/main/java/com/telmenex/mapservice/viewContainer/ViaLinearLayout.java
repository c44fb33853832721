/*
 * Builds one via-point row: it inflates a layout holding a close icon and a location area, shows
 * the title of the Place it is given, and hands clicks on either part back to a listener together
 * with this row. Passing the row lets one listener shared by several rows tell which was clicked,
 * and getPlace reads the stored point back.
 */
package com.telmenex.mapservice.viewContainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;

public class ViaLinearLayout extends LinearLayout {
  public static final String TAG = "ViaLinearLayout";
  private View view;
  private ImageView viaImageClose;
  private LinearLayout viaLinearLocation;
  private TextView viaTextLocation;

  private ViaLinearListener viaLinearListener;

  private Place place;

  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      // Clicks are routed by view id, and with no listener set they are ignored.
      if (id == R.id.via_image_close) {
        if (viaLinearListener != null) {
          viaLinearListener.onClickClose(ViaLinearLayout.this);
        }
      } else if (id == R.id.via_linear_location) {
        if (viaLinearListener != null) {
          viaLinearListener.onClickLocation(ViaLinearLayout.this);
        }
      }
    }
  };

  public ViaLinearLayout(Context context, AttributeSet attrs, ViaLinearListener viaLinearListener) {
    super(context, attrs);
    // Inflated with no parent, so the layout params have to be set here before addView.
    view = LayoutInflater.from(context).inflate(R.layout.fragment_via_linear_layout, null);
    LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    // 设置与上一个子view的间距
    layoutParams.topMargin = SystemUtil.INSTANCE.dip2px(context, 15);
    view.setLayoutParams(layoutParams);
    addView(view);

    // Must follow addView: findViewById searches this layout's children, which hold the inflated
    // views only once they are added.
    assignViews();

    // The click handler reads this field at click time, so assigning it after assignViews still
    // takes effect.
    this.viaLinearListener = viaLinearListener;
  }


  public void setPlace(Place place) {
    this.place = place;

    setLocationText();
  }

  private void setLocationText() {
    // A null place clears the label rather than leaving the previous title.
    if (place != null) {
      viaTextLocation.setText(Util.INSTANCE.nullToDefault(place.getTitle()));
    } else {
      viaTextLocation.setText("");
    }
  }

  public Place getPlace() {
    return place;
  }

  private void assignViews() {
    viaImageClose = (ImageView) findViewById(R.id.via_image_close);
    viaLinearLocation = (LinearLayout) findViewById(R.id.via_linear_location);
    viaTextLocation = (TextView) findViewById(R.id.via_text_location);

    viaImageClose.setOnClickListener(onClickListener);
    viaLinearLocation.setOnClickListener(onClickListener);
  }

  public interface ViaLinearListener {
    void onClickClose(ViaLinearLayout viaLinearLayout);

    void onClickLocation(ViaLinearLayout viaLinearLayout);
  }
}
