/*
 * Builds the label in the bubble shown beside a scrollbar over a list of dated items. For the item
 * at a given position, it asks the adapter for that item's date and shows the month name, with the
 * year in front when the date is in an earlier year than the moment the indicator was created. The
 * four constructor flags only size the bubble, and the reference year is fixed at construction.
 */
package com.elmeno.app.gallery.util.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;

import com.turingtechnologies.materialscrollbar.IDateableAdapter;
import com.turingtechnologies.materialscrollbar.Indicator;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ViewConstructor")
public class DateScrollbarIndicator extends Indicator<IDateableAdapter, DateScrollbarIndicator> {


  /**
   * The creation time is loaded into calendar by the constructor, and its year is the cutoff that
   * decides whether a label gets a year prefix.
   */
  Long startTime= System.currentTimeMillis();
  Calendar calendar = Calendar.getInstance();

  private Boolean showDate;
  private Boolean showWeek;
  private Boolean showSeconds;
  private Boolean showTime;
  private Context context;

  /**
   * Month names for the default locale, indexed by the Calendar.MONTH value (0 for the first
   * month).
   */
  private String[] monthNames = new DateFormatSymbols().getMonths();
  /**
   * The flags are only read by getIndicatorWidth, so they change the bubble's size but never its
   * text; context is kept for the 24-hour check there.
   */
  public DateScrollbarIndicator(Context context, boolean showDate,
      boolean showWeek,
      boolean showSeconds,
      boolean showTime) {
    super(context, IDateableAdapter.class);
    textView.setGravity(Gravity.CENTER);

    this.context = context;
    this.showDate = showDate;
    this.showWeek = showWeek;
    this.showSeconds = showSeconds;
    this.showTime = showTime;

    calendar.setTimeInMillis(startTime);
  }

  @Override
  protected String getTextElement(Integer position, IDateableAdapter potentialListener) {
    // Reads the item's date through a fresh Calendar in the default time zone, so year and month
    // follow local time.
    Date date = potentialListener.getDateForElement(position);
    Calendar dateCal = Calendar.getInstance();
    dateCal.setTime(date);

    String prefix = (dateCal.get(Calendar.YEAR) < calendar.get(Calendar.YEAR) ? dateCal.get(Calendar.YEAR) + ", " : "");
    String monthName = " " + monthNames[dateCal.get(Calendar.MONTH)];
    // Trimming removes the leading space when there is no prefix, so a current-year item from the
    // third month reads just that month's name.
    return (prefix + monthName).trim();
  }

  // Width grows with each enabled date/time component.
  @Override
  protected int getIndicatorWidth() {
    int pixels = 80;
    if (showDate) {
      // When date and seconds are both on, the base rises from 80 to 94 before the date's 56 is
      // added.
      if (showSeconds) {
        pixels = 94;
      }
      pixels += 56;
    }
    if (showWeek) {
      pixels += 43;
    }
    if (showSeconds) {
      pixels += 28;
    }
    if (showTime) {
      if (DateFormat.is24HourFormat(context)) {
        pixels += 70;
      } else {
        pixels += 115;
      }
    }
    // Example: date, seconds and 24-hour time give 94+56+28+70=248, which returns 124. Integer
    // division drops any odd pixel.
    return pixels / 2;
  }

  @Override
  protected int getIndicatorHeight() {
    // The height stays at 75 whatever the flags are.
    return 75;
  }

  @Override
  protected int getTextSize() {
    return 14;
  }
}
