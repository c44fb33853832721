// Replacement for SatelliteMenu of the android-satellite-menu library (no registry serves it),
// written from this app's calls: a main button that opens and closes a row of item buttons (no
// fan-out animation); tapping an item reports its id and, when set so, closes the items.
package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SatelliteMenu extends LinearLayout {
    public interface SateliteClickedListener {
        void eventOccured(int id);
    }

    private final ImageView mainImage;
    private final LinearLayout items;
    private SateliteClickedListener itemClickedListener;
    private OnClickListener mainClickListener;
    private boolean closeItemsOnClick = true;

    public SatelliteMenu(Context context) {
        this(context, null);
    }

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mainImage = new ImageView(context);
        items = new LinearLayout(context);
        items.setVisibility(GONE);
        addView(mainImage);
        addView(items);
        mainImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                items.setVisibility(items.getVisibility() == VISIBLE ? GONE : VISIBLE);
                if (mainClickListener != null) {
                    mainClickListener.onClick(v);
                }
            }
        });
    }

    public void setMainImage(int resource) {
        mainImage.setImageResource(resource);
    }

    public void addItems(List<SatelliteMenuItem> menuItems) {
        for (final SatelliteMenuItem item : menuItems) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(item.getImgResourceId());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeItemsOnClick) {
                        items.setVisibility(GONE);
                    }
                    if (itemClickedListener != null) {
                        itemClickedListener.eventOccured(item.getId());
                    }
                }
            });
            items.addView(view);
        }
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        itemClickedListener = listener;
    }

    public void setOnMainClickListener(OnClickListener listener) {
        mainClickListener = listener;
    }

    public void setCloseItemsOnClick(boolean closeItemsOnClick) {
        this.closeItemsOnClick = closeItemsOnClick;
    }

    /**
     * This setter and the next two are empty in this stub, which shows the items in a flat row
     * without animation, unlike the library, where they set the fan-out's expand duration,
     * distance and arc.
     */
    public void setExpandDuration(int expandDuration) {
    }

    public void setSatelliteDistance(int satelliteDistance) {
    }

    public void setTotalSpacingDegree(float totalSpacingDegree) {
    }
}
