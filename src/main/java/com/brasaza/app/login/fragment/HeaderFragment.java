/*
 * Builds a reusable title bar with left and right icon buttons, a centre title, a progress
 * indicator, a two-choice radio group and a toggleable search box, and forwards user actions
 * outward. Icon clicks go to the host activity through Callback, which onAttach requires. Radio
 * changes go to the listener stored by initRadioGroup, and search edits and dismissal go to the
 * listener stored by setOnSeachTextChangeListener. The view fields are assigned only in
 * onCreateView, so the show, hide and set methods need the view to exist first. showProgressBar
 * and dismissProgressBar share rightViewShowFlag, so the right icon comes back only if it was
 * visible before.
 */
package com.brasaza.app.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasaza.app.R;

public class HeaderFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, TextWatcher {
    private static final String BUNDLE_KEY_LEFT_ICON = "leftIcon";
    private static final String BUNDLE_KEY_RIGHT_ICON = "rightIcon";
    private static final String TAG = "HeaderFragment";
    // fragment所在的activity必须继承的接口
    private Callback callback;
    private RadioGroup rg;
    private TextView center, leftPoint;
    private ImageView left, right, search;
    private ProgressBar progressBar;
    // 记录右侧视图显示的情况
    private int rightViewShowFlag = -1;
    private OnRadioGroupCheckedChangedListener checkedChangedListener;

    private EditText searchEdit;
    private OnSearchTextChangeListener searchTextChangeListener;

    /**
     * @param leftIcon
     *            左侧图标的resId
     * @param rightIcon
     *            右侧图标的resId
     * @return header实例
     */
    public static HeaderFragment getInstance(int leftIcon, int rightIcon) {
        // Packs both icon resource ids into the arguments bundle under the leftIcon and rightIcon
        // keys; the framework keeps arguments across fragment recreation.
        HeaderFragment fragment = new HeaderFragment();
        Bundle arg = new Bundle();
        arg.putInt(BUNDLE_KEY_LEFT_ICON, leftIcon);
        arg.putInt(BUNDLE_KEY_RIGHT_ICON, rightIcon);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header, container, false);
        center = (TextView) view.findViewById(R.id.fragment_header_center);
        left = (ImageView) view.findViewById(R.id.fragment_header_left);
        right = (ImageView) view.findViewById(R.id.fragment_header_right);
        progressBar = (ProgressBar) view
                .findViewById(R.id.fragment_header_progress);
        leftPoint = (TextView) view
                .findViewById(R.id.fragment_header_left_point);
        rg = (RadioGroup) view.findViewById(R.id.fragment_header_rg_map_track);
        search = (ImageView) view.findViewById(R.id.fragment_header_search);
        searchEdit = (EditText) view.findViewById(R.id.fragment_header_search_edit);
        // The fragment is its own text watcher. Every edit reaches afterTextChanged and then the
        // search listener, including the setText("") done when the box opens.
        searchEdit.addTextChangedListener(this);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
        search.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clearer message if the host does not implement Callback,
            // so onClick can call callback directly.
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement the HeaderFragment.callback.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_header_left:
            callback.onLeftClick();
            break;
        case R.id.fragment_header_right:
            callback.onRightClick();
            break;
        case R.id.fragment_header_search:
        	// The search icon toggles the box. A visible box is hidden and the listener is told it
        	// was dismissed; otherwise the box is cleared and shown.
        	if(searchEdit.getVisibility() == View.VISIBLE){
        		dismissSearchEditeText();
        		break;
        	}
        	showSearchEditText();
        	break;
        }
    }
    
    private void showSearchEditText(){
    	// Clears leftover text before showing, so each opening starts from an empty query that the
    	// listener also receives.
    	searchEdit.setText("");
    	searchEdit.setVisibility(View.VISIBLE);
    	// INVISIBLE keeps the title's layout space reserved, unlike the GONE used for the search
    	// box when it is dismissed.
    	center.setVisibility(View.INVISIBLE);
    	
    }
    
    private void dismissSearchEditeText(){
    	searchEdit.setVisibility(View.GONE);
    	center.setVisibility(View.VISIBLE);
    	// Dismissal is reported separately from text changes. The old text stays in the box until
    	// the next opening clears it.
    	searchTextChangeListener.onSearchTextDismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Exceptions from the listener, including an unset one, are caught and logged, so a radio
        // change cannot crash the bar. Ids other than the two buttons, such as -1 when the group
        // is cleared, are ignored.
        try {
            switch (checkedId) {
            case R.id.fragment_header_rb_map_track_time:
                Log.i(TAG, "on time checked");
                checkedChangedListener.onTimeRadioButtonChecked();
                break;
            case R.id.fragment_header_rb_map_track_address:
                Log.i(TAG, "on address checked");
                checkedChangedListener.onAddressRadioButtonChecked();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 与此fragment关联的宿主activity必须继承的接口
    public interface Callback {
        /**
         * 对应左侧图标按钮点击事件
         */
        public void onLeftClick();

        /**
         * 对应右侧图标按钮点击事件
         */
        public void onRightClick();
    }

    /**
     * Only stores the listener read by onCheckedChanged. The field is read on each change, so it
     * may be set before or after the view exists.
     */
    public void initRadioGroup(OnRadioGroupCheckedChangedListener checkedChangedListener) {
        this.checkedChangedListener = checkedChangedListener;
    }

    public interface OnRadioGroupCheckedChangedListener {
        public void onAddressRadioButtonChecked();
        public void onTimeRadioButtonChecked();
    }
    
    public void setOnSeachTextChangeListener(OnSearchTextChangeListener listener){
    	this.searchTextChangeListener = listener;
    }
    
    public interface OnSearchTextChangeListener{
    	public void onSearchChanged(String text);
    	public void onSearchTextDismiss();
    }

    public void hiddenRight() {
        right.setVisibility(View.INVISIBLE);
    }

    public void displayRight() {
        right.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int iconRes) {
        right.setImageResource(iconRes);
    }

    public void setLeftIcon(int iconRes) {
        left.setImageResource(iconRes);
    }

    public void setCenterTextView(int resid) {
        if (center != null) {
            center.setText(resid);
        }
    }

    public void setCenterTextView(String value) {
        if (center != null) {
            center.setText(value);
        }
    }

    public void showProgressBar() {
        // Saves the state before hiding. For example, VISIBLE is saved and the icon is hidden,
        // while INVISIBLE is saved and the icon is left as it is.
        rightViewShowFlag = right.getVisibility();
        if (rightViewShowFlag == View.VISIBLE) {
            right.setVisibility(View.INVISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        // Restores the icon only when showProgressBar saw it visible. Without a prior show, the
        // flag is still -1 and the icon is untouched.
        if (rightViewShowFlag == View.VISIBLE) {
            right.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    public void showLeftRedPoint() {
        leftPoint.setVisibility(View.VISIBLE);
    }

    public void showRadioGroup() {
        rg.setVisibility(View.VISIBLE);
    }

    public void dismissRadioGroup() {
        rg.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the checked button to an index so callers need no view ids: time gives 0, address gives
     * 1, and nothing checked gives -1.
     */
    public int getRadioGroupCheckedId() {
        int id = -1;
        switch (rg.getCheckedRadioButtonId()) {
        case R.id.fragment_header_rb_map_track_time:
            id = 0;
            break;
        case R.id.fragment_header_rb_map_track_address:
            id = 1;
            break;
        }
        return id;
    }
    
    public void enableSearch(){
    	search.setVisibility(View.VISIBLE);
    }
    public void disableSearch(){
    	search.setVisibility(View.GONE);
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Passes the whole current text on every edit, not just the changed part.
		searchTextChangeListener.onSearchChanged(s.toString());
	}
}
