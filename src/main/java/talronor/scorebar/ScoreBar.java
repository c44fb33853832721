/*
 * Horizontal row of star ImageViews that shows a score out of mTotalScore and lets the user pick
 * one by tapping. Fields come from XML attributes or the defaults. initView rebuilds one child per
 * star, each tagged with its 1-based index. freshView paints the first mScore stars with the
 * progress icon and the rest with the background icon. A tap sets the score from the tapped star's
 * tag, repaints and notifies the listener, while setScore clamps and repaints without notifying.
 */
package talronor.scorebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScoreBar extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_NUM_STARS = 5;
    private static final int DEFAULT_STEP_SIZE = 0;
    private static final int DEFAULT_BACKGROUND_RES_ID = R.mipmap.scorebar_icon_star;
    private static final int DEFAULT_PROGRESS_RES_ID = R.mipmap.scorebar_icon_star_chosen;
    private Context mContext;
    /**
     * 总分数
     */
    private int mTotalScore = DEFAULT_NUM_STARS;
    /**
     * 分数
     */
    private int mScore = DEFAULT_STEP_SIZE;
    /**
     * 背景图标
     */
    private int resIdBackground = DEFAULT_BACKGROUND_RES_ID;
    /**
     * 前景图标
     */
    private int resIdProgress = DEFAULT_PROGRESS_RES_ID;

    //星星之间的间隔
    private int mDivider;

    private boolean mEnable = true;

    //评分星星的宽度,评分星星的高度和宽度是相同的
    private int mScoreWidth = -1;

    private OnScoreBarChangeListener onScoreBarChangeListener;

    public void setOnScoreBarChangeListener(
            OnScoreBarChangeListener onScoreBarChangeListener) {
        this.onScoreBarChangeListener = onScoreBarChangeListener;
    }

    public ScoreBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ScoreBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ScoreBar, 0, 0);
            mEnable = a.getBoolean(R.styleable.ScoreBar_enable, true);
            // Width of the whole bar, which initView splits evenly among the stars. -1 leaves the
            // layout params untouched.
            mScoreWidth = a.getDimensionPixelSize(
                    R.styleable.ScoreBar_width, -1);
            mTotalScore = a.getInteger(R.styleable.ScoreBar_total_score,
                    DEFAULT_NUM_STARS);
            mScore = a.getInteger(R.styleable.ScoreBar_score,
                    DEFAULT_STEP_SIZE);
            resIdBackground = a.getResourceId(
                    R.styleable.ScoreBar_icon_background,
                    DEFAULT_BACKGROUND_RES_ID);
            resIdProgress = a.getResourceId(
                    R.styleable.ScoreBar_icon_progress, DEFAULT_PROGRESS_RES_ID);
            a.recycle();
        }
        // Must be set before initView, which builds the children with mContext.
        mContext = context;
        initView();
    }



    private void initView() {

        //设置显示方向
        this.setOrientation(LinearLayout.HORIZONTAL);
        //清空内容
        this.removeAllViews();
        // Creates one child per star, at indexes 0 to mTotalScore-1. freshView and setEnabled rely
        // on exactly this many children.
        for (int i = 0; i < mTotalScore; i++) {
            ImageView score = new ImageView(mContext);
            score.setImageResource(resIdBackground);
            score.setTag(R.integer.scorebar_score_index, (i + 1));
            score.setOnClickListener(this);
            score.setEnabled(mEnable);
            // Stars are square: a 250 px width with 5 stars gives each a 50 by 50 px cell.
            if (mScoreWidth != -1)
                score.setLayoutParams(new ViewGroup.LayoutParams(mScoreWidth / mTotalScore, mScoreWidth / mTotalScore));
            this.addView(score);
        }
        // Children start with the background icon, so a refresh is needed only for a positive
        // score.
        if (mScore > 0)
            freshView();
    }

    @Override
    public void onClick(View v) {
        // The tag holds i + 1, so tapping the third star sets the score to 3. Disabled stars
        // receive no taps.
        mScore = (Integer) v.getTag(R.integer.scorebar_score_index);
        freshView();
        if (onScoreBarChangeListener != null) {
            onScoreBarChangeListener.onScoreChanged(this, mScore);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置分数
     *
     * @param score
     */
    public void setScore(int score) {
        // Clamps the score into 0..mTotalScore: with 5 stars, 7 becomes 5 and -2 becomes 0. No
        // listener is called here.
        if (score > mTotalScore)
            score = mTotalScore;
        else if (score < 0)
            score = 0;
        mScore = score;
        freshView();
    }

    /**
     * 获取分数
     *
     * @return
     */
    public int getScore() {
        return mScore;
    }

    /**
     * 刷新显示
     */
    private void freshView() {
        for (int i = 0; i < mTotalScore; i++) {
            // With a score of 3 out of 5, children 0 to 2 get the progress icon and 3 to 4 the
            // background icon.
            if (i < mScore)
                ((ImageView) this.getChildAt(i)).setImageResource(resIdProgress);
            else
                ((ImageView) this.getChildAt(i)).setImageResource(resIdBackground);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passed on to each star because the children handle the taps, not this layout.
        for (int i = 0; i < mTotalScore; i++) {
            this.getChildAt(i).setEnabled(enabled);
        }
    }

    public interface OnScoreBarChangeListener {
        void onScoreChanged(ScoreBar scoreBar, int score);
    }
}
