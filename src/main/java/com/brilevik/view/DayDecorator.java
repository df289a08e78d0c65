package com.brilevik.view;

/**
 * Styles one day cell each time the calendar is drawn.
 */
public interface DayDecorator {
    void decorate(DayView dayView);
}
