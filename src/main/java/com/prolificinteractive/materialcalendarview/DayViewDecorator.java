package com.prolificinteractive.materialcalendarview;

/**
 * Changes how some days look (MaterialCalendarView.addDecorators).
 */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
