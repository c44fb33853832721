/*
 * Draws a month calendar on an 8-row grid: row 0 holds the arrows and the year with short month
 * name, row 1 the week names, and rows 2 to 7 the 42 day cells. Each draw rebuilds the day numbers
 * from currentMonth, with neighbouring-month days in gray. Tapping an arrow moves currentMonth by
 * one month; tapping a current-month day stores it in selectedCalendar and reports it to the
 * callback.
 */
package com.brasaza.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brasaza.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class CalendarView extends View {

	private String[] weekNames;
	private Surface surface;
	/**
	 * Cell index of day 1 (0 to 6) and one past the shown month's last day; cells outside this
	 * range belong to neighbouring months.
	 */
	private int currentMonthStartIndex;
	private int currenMonthEndIndex;
	/**
	 * Scratch calendar reset by calculateDate on each draw; afterwards it holds the shown month's
	 * last day, which the arrow taps and day selection rely on.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Calendar selectedCalendar=Calendar.getInstance();
	private Date currentMonth = new Date();
	private Calendar today=Calendar.getInstance();
	private Path path;
	private int[] date = new int[42];
	private Callback callback;
	
	public CalendarView(Context context) {
		super(context);
		init();
	}
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		if(Build.VERSION.SDK_INT>=11){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		surface = new Surface();
		path = new Path();
		weekNames = getResources().getStringArray(R.array.weeknames);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, widthMeasureSpec*3/4);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cell sizes come from the view's width and height, so they are recomputed only when
		// layout changes the bounds; onDraw needs this to have run.
		if (changed) {
			surface.init();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// draw weeknames
		surface.paint.setColor(Color.GRAY);
		for (int k = 0; k < 7; k++) {
			path.reset();
			path.moveTo(k * surface.cellWidth, surface.cellHeight);
			path.lineTo((k + 1) * surface.cellWidth, surface.cellHeight);
			canvas.drawTextOnPath(weekNames[k], path, 0,
					(surface.cellHeight + surface.textSize) / 2,
					surface.paint);
		}
		surface.paint.setColor(Color.BLACK);
		//calculate days
		calculateDate();
		// draw days
		for (int i = 0; i < 42; i++) {
			if (i < currentMonthStartIndex || i >= currenMonthEndIndex) {
				surface.paint.setColor(Color.GRAY);
			} else {
				surface.paint.setColor(Color.BLACK);
			}
			drawDay(canvas, i, ""+date[i]);
		}
		//draw left and right arrow
		surface.paint.setColor(Color.BLACK);
		// Black is set again because a selected day leaves the paint white; each chevron is two
		// segments of four floats, pointing left near column 1 and right near column 5.
		float[] pts ={
				surface.cellWidth*13f/8,surface.cellHeight/4,
				surface.cellWidth*11f/8,surface.cellHeight/2,
				
				surface.cellWidth*11f/8,surface.cellHeight/2,
				surface.cellWidth*13f/8,surface.cellHeight*3f/4,
				
				surface.cellWidth*43f/8,surface.cellHeight/4,
				surface.cellWidth*45f/8,surface.cellHeight/2,
				
				surface.cellWidth*45f/8,surface.cellHeight/2,
				surface.cellWidth*43f/8,surface.cellHeight*3f/4};
		surface.paint.setStrokeWidth(surface.cellHeight/25);
		canvas.drawLines(pts,surface.paint);
		//draw header:date
		path.reset();
		path.moveTo(surface.cellWidth*2, 0);
		path.lineTo(surface.cellWidth * 5, 0);
		canvas.drawTextOnPath(""+calendar.get(Calendar.YEAR)+" "+calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), path, 0,
				(surface.cellHeight + surface.textSize) / 2,
				surface.paint);
	}
	private void drawDay(Canvas canvas, int index, String text) {
		path.reset();
		// Index 17, for example, maps to column 3 and row 2, drawn in grid row 4 because two rows
		// sit above the days.
		int x = index%7;
		int y = index / 7;
		path.moveTo(x * surface.cellWidth, (y+2) * surface.cellHeight);
		path.lineTo((x + 1) * surface.cellWidth, (y+2) * surface.cellHeight);
		canvas.drawTextOnPath(text, path, 0,
				(surface.cellHeight + surface.textSize) / 2,
				surface.paint);
		if (index < currentMonthStartIndex || index >= currenMonthEndIndex) {
		} else {
			// Only current-month cells get marks: a ring for today, then a filled circle with the
			// text redrawn in white for the selected day, so a day that is both shows the fill
			// over the ring.
			if(today.get(Calendar.YEAR)==calendar.get(Calendar.YEAR)&&today.get(Calendar.MONTH)==calendar.get(Calendar.MONTH)&&date[index]==today.get(Calendar.DAY_OF_MONTH)){
				canvas.drawCircle(x * surface.cellWidth + surface.cellWidth/2, (y+2)*surface.cellHeight+surface.cellHeight*4/7, surface.textSize*4/5, surface.strokePaint);
			}
			if(selectedCalendar.get(Calendar.YEAR)==calendar.get(Calendar.YEAR)&&selectedCalendar.get(Calendar.MONTH)==calendar.get(Calendar.MONTH)&&date[index]==selectedCalendar.get(Calendar.DAY_OF_MONTH)){
				canvas.drawCircle(x * surface.cellWidth + surface.cellWidth/2, (y+2)*surface.cellHeight+surface.cellHeight*4/7, surface.textSize*4/5, surface.fillPaint);
				surface.paint.setColor(Color.WHITE);
				canvas.drawTextOnPath(text, path, 0,
						(surface.cellHeight + surface.textSize) / 2,
						surface.paint);
			}
		}
	}
	private void calculateDate() {
		// calculate which day the month begin
		calendar.setTime(currentMonth);
		calendar.set(Calendar.DATE, 1);
		currentMonthStartIndex = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so column 0 is Sunday; a month
		// starting on Wednesday gives 4, decremented to index 3.
		date[--currentMonthStartIndex] = 1;
		if (currentMonthStartIndex > 0) {
				// Day 0 rolls back to the previous month's last day, whose numbers fill the
				// leading cells downward, e.g. 31, 30, 29 into cells 2, 1, 0.
				calendar.set(Calendar.DATE, 0);
			int dayInmonth = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = currentMonthStartIndex - 1; i >= 0; i--) {
				date[i] = dayInmonth--;
			}
		}
		// days in the month
		calendar.setTime(currentMonth);
		calendar.add(Calendar.MONTH, 1);
		// Adding a month and then setting day 0 lands on the shown month's last day, whose number
		// is the month's length.
		calendar.set(Calendar.DATE, 0);
		int DayInMonth = calendar.get(Calendar.DATE);
		// date
		for (int i = 1; i < DayInMonth; i++) {
			date[currentMonthStartIndex + i] = i + 1;
		}
		currenMonthEndIndex = currentMonthStartIndex + DayInMonth;
		// For a 31-day month starting at index 3 the end index is 34, and cells 34 to 41 take 1 to
		// 8 of the next month.
		for (int i = currentMonthStartIndex + DayInMonth; i < 42; i++) {
			date[i] = i - (currentMonthStartIndex + DayInMonth) + 1;
		}
	}
	
	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Taps in the top two rows never select a day; only the arrow zones between column
			// edges 1 and 2, or 5 and 6, in row 0 change the month.
			if(y<surface.cellHeight*2){
				//click left area
				if(x<surface.cellWidth*2&&x>surface.cellWidth&&y>0&&y<surface.cellHeight){
					// calendar sits on the shown month's last day after calculateDate, so day 0
					// steps back into the previous month and adding one day steps into the next.
					calendar.set(Calendar.DATE, 0);
					currentMonth=calendar.getTime();
					invalidate();
				}
				//click right area
				if(x<surface.cellWidth*6&&x>surface.cellWidth*5&&y>0&&y<surface.cellHeight){
					calendar.add(Calendar.DATE, 1);
					currentMonth=calendar.getTime();
					invalidate();
				}
				break;
			}
			//click calendar
			int dx=(int)(x/surface.cellWidth);
			int dy=(int)((y-surface.cellHeight*2)/surface.cellHeight);
			//make sure x<=6
			dx=dx>6?6:dx;
			//make sure y<=5
			dy=dy>5?5:dy;
			//calculate the touched cell index
			int index=dx+dy*7;
			//only days of the current month can be selected
			if(!(index<currentMonthStartIndex||index>=currenMonthEndIndex)){
				// YEAR and MONTH come from calendar, which still holds the shown month;
				// setCallback must have been called before a day is tapped, since callback is used
				// here without a check.
				selectedCalendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), date[index]);
				callback.onDayItemClick(selectedCalendar);
				invalidate();
			}
		default:
			res = performClick();
			break;
		}
		return res;
	}
	public void setTodayCircleColor(int color){
		surface.strokePaint.setColor(color);
	}
	public void setSelectedDayColor(int color){
		surface.fillPaint.setColor(color);
	}
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	public static interface Callback{
		public void onDayItemClick(Calendar calendar);
	}
	private class Surface{
		public float cellHeight;
		public float cellWidth;
		public float textSize;
		public Paint paint=new Paint();
		public Paint strokePaint;
		public Paint fillPaint;
		public Surface(){
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			strokePaint=new Paint(paint);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(0xff23abfe);
			fillPaint=new Paint(paint);
			fillPaint.setColor(0xff23abfe);
		}
		public void init() {
			// getWidth() / 7 is integer division before becoming a float, so a 1080-pixel width
			// gives 154-pixel cells; text is half a cell high and the ring stroke a fifteenth of
			// that.
			cellWidth = getWidth() / 7;
			cellHeight = getHeight() / 8;
			textSize = cellHeight * 0.5f;
			paint.setTextSize(surface.textSize);
			strokePaint.setStrokeWidth(textSize/15);
		}
	}
}
