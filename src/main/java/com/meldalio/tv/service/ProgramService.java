/*
 * Holds the program guide's shared view state: two remembered channels, the selected day offset, a
 * cached midnight timestamp for that day, and an optional time-of-day override.
 * getStartTimeFromMidnight returns the override when one is set, or else the milliseconds elapsed
 * since the cached midnight. setCurrentDayOffset and reset both refresh that midnight from
 * ProgramHelper.getMidnigTime, so a reset also returns to offset 0 and clears the override.
 */
package com.meldalio.tv.service;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.brilevik.view.utils.CalendarUtils;
import com.meldalio.tv.api.model.Channel;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.fragment.tv.ProgramHelper;
import com.meldalio.tv.util.DateUtils;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.interfaces.IService;

import java.util.Date;

public class ProgramService implements IService {
	private final ProgramHelper mProgramHelper;
	private ChannelsBrief mOpenChannelAllDayProgramInPortrait;
	private Channel mScrolToChannel;
	/**
	 * -1 means no override; any value of 0 or more counts as set, so 0 is a valid override.
	 */
	private int mCurrentTimeFromMidnight = -1;
	private int mDayOffset;
	Context mContext;
	/**
	 * Changes only in the constructor, in setCurrentDayOffset and in reset, so it can lag behind
	 * the real clock.
	 */
	private long mMidnigtTime;

	public ProgramService(Context context) {
		mContext = context;
		mProgramHelper = new ProgramHelper(mContext);
		mMidnigtTime = mProgramHelper.getMidnigTime(0);
	}

	public ProgramHelper getProgramHelper() {
		return mProgramHelper;
	}

	public void rememberOpenedChannelProgram(ChannelsBrief channel) {
		mOpenChannelAllDayProgramInPortrait = channel;
	}

	public ChannelsBrief getChannelToOpenProgram() {
		return mOpenChannelAllDayProgramInPortrait;
	}

	public void rememberScrollToChannel(Channel channel) {
		mScrolToChannel = channel;
	}

	public Channel getChannelToScrollProgram() {
		return mScrolToChannel;
	}

	public void setCurrentTimeFromMidnight(int timeFromMidninght) {
		LogManager2.d("ProgramService.setCurrentTimeFromMidnight() - " + timeFromMidninght / (60f * 60f * 1000f));
		mCurrentTimeFromMidnight = timeFromMidninght;
	}

	public boolean isCurrentTimeChangedBy() {
		return mCurrentTimeFromMidnight > -1;
	}

	public void resetCurrentTime() {
		mCurrentTimeFromMidnight = -1;
	}

	public int getStartTimeFromMidnight() {
		// With no override and the clock 90 minutes past the cached midnight, this returns
		// 5,400,000.
		return mCurrentTimeFromMidnight > -1 ? mCurrentTimeFromMidnight : (int)(System.currentTimeMillis() - mMidnigtTime);
	}

	public int getCurrentDayOffset() {
		return mDayOffset;
	}
	
	public void setCurrentDayOffset(int dayOffset) {
		// Only a changed offset triggers the log and the midnight lookup.
		if(mDayOffset != dayOffset) {
			LogManager2.d("ProgramService.setCurrentDayOffset(" + dayOffset + ")");
			mDayOffset = dayOffset;
			mMidnigtTime = mProgramHelper.getMidnigTime(mDayOffset);
		}
	}

	public void reset(){
		mDayOffset = 0;
		mMidnigtTime = mProgramHelper.getMidnigTime(0);
		mCurrentTimeFromMidnight = -1;
	}
	public long getHourFromMidninght(@IntRange(from = 0,to = 24) int hour) {
		// Computed in int and then widened; hour 2 gives 7,200,000 and hour 24 gives 86,400,000.
		return hour * 60 * 60 * 1000;
	}

	public int getOffset(@NonNull Date date) {
		// Both dates are normalized before the day count, and the count is shifted down by 7: a
		// count of 7 gives 0 and a count of 3 gives -4.
		return DateUtils.daysBetween(CalendarUtils.normalize(date), CalendarUtils.normalize(new Date())) - 7;
	}
	public int getAdapterOffset(@NonNull Date date) {
		// Drops the sign, so -4 and 4 map to the same position.
		return Math.abs(getOffset(date));
	}
}
