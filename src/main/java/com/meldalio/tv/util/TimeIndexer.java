/*
 * Divides a time-ordered array of EPG programmes into one-hour sections for a list's fast-scroll
 * index. init takes the first programme's hour of day and the last programme's hour counted from
 * the first programme's day. It then builds maps in both directions between section index and that
 * relative hour, labelling each section with the hour modulo 24. getPositionForSection
 * binary-searches for a section's first programme and caches the answer, while
 * getSectionForPosition maps a programme back through the hour map. setNewData rebuilds all of it,
 * and every instance shares one static Time that each hour calculation overwrites.
 */
package com.meldalio.tv.util;

import android.text.format.Time;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import com.meldalio.tv.api.model.ProgramEpg;

import eu.inloop.android.util.LogManager2;

public class TimeIndexer implements SectionIndexer {

    protected ProgramEpg[] mData;
    private Object[] mSectionsArray = new Object[0];
    private int sectionsCount;
    /**
     * Maps a relative hour (hours since midnight of the first programme's day, which can exceed
     * 23) to its section index.
     */
    private SparseIntArray mSectionMapping = new SparseIntArray();
    private int listStartHour = 0;
    private int listEndHourRelative = 0;
    private boolean mIsInitialized = false;
    private int[] mSectionsToHourMapping;
    /**
     * Maps a section index to the position found by getPositionForSection; each init creates a new
     * one.
     */
    private SparseIntArray mTimeMap;
    private long mlistStartTime;

    private static final Time time = new Time();

    public TimeIndexer(ProgramEpg[] program) {
        this.mData = program;
        init();
    }

    private void init() {
        // With null data nothing is built and mIsInitialized stays false, so both position lookups
        // return 0.
        if (mData != null) {

            if (mData.length > 0) {

                mlistStartTime = mData[0].getStartInMillis();
                listStartHour = getStartHour(mlistStartTime);

                listEndHourRelative = getStartHourRelatedToAnotherOne(
                        mData[mData.length - 1].getStartInMillis(),
                        mlistStartTime);
            }

            int startIndexOffset = 0;
            // There is one section per hour from first to last, plus one more. Example: a first
            // programme at 18:30 and a last at 02:10 the next day give hours 18 and 26, so 26 - 18
            // + 2 = 10 sections, labelled 18..23 then 0..3.
            sectionsCount = listEndHourRelative - listStartHour + 2 - startIndexOffset;
            mSectionsArray = new String[sectionsCount];
            mSectionsToHourMapping = new int[sectionsCount];

            mSectionMapping.clear();

            for (int i = 0; i < sectionsCount; i++) {
                int realIndex = i + startIndexOffset;
                int hourRelative = realIndex + listStartHour;
                int hour = hourRelative % 24;
                mSectionsArray[i] = "" + hour;

                mSectionMapping.put(hourRelative /* index */, i /* position in array */);
                mSectionsToHourMapping[i] = hourRelative;
            }

            mTimeMap= new SparseIntArray(sectionsCount);
            mIsInitialized = true;
        }
    }

    @Override
    public Object[] getSections() {
        return mSectionsArray;
    }


    public void setNewData(ProgramEpg[] epgData) {
        this.mData = epgData;
        mIsInitialized = false;
        init();
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        if (!mIsInitialized)
            return 0;
        int startPosition = 0;
        final SparseIntArray timeMap = mTimeMap;

        if (mData == null || mData.length == 0)
            return 0;

        // Section 0 always starts at the first programme.
        if (sectionIndex <= 0)
            return startPosition;

        int count = mData.length;
        int end = count;
        if (sectionIndex >= mSectionsToHourMapping.length)
            sectionIndex = mSectionsToHourMapping.length - 1;
        int hour = mSectionsToHourMapping[sectionIndex];

        int prevLetterPos = timeMap.get(sectionIndex, Integer.MIN_VALUE);
        if (Integer.MIN_VALUE != prevLetterPos) {
            // We have seen this section before and we have an
            // index already.
            if (prevLetterPos >= 0) {
                // Not a "not found" section
                return prevLetterPos;
            } else {
                // Search only up to the stored position
                end = -prevLetterPos;
            }
        }

        // Do we have the position of the previous section?
        if (sectionIndex > 0) {
            // The previous section's cached position is a lower bound, since programmes are
            // ordered by start time.
            prevLetterPos = timeMap.get(sectionIndex - 1, Integer.MIN_VALUE);
            if (prevLetterPos != Integer.MIN_VALUE) {
                startPosition = Math.abs(prevLetterPos);
            }
        }

        // Finds the first programme in the target hour. Example: for hours [18, 18, 19, 21] and
        // target 20, pos 2 (hour 19) sets start to 3, and pos 3 (hour 21) sets end to 3. So 3 is
        // returned, the first programme after that hour.
        int pos = (startPosition + end) / 2;
        while (pos < end) {
            ProgramEpg item = mData[pos];
            long startInMillis = item.getStartInMillis();
            int atHour = getStartHourRelatedToAnotherOne(startInMillis,
                    mlistStartTime);
            // A zero start time cannot be placed by hour, so the search steps back one item
            // instead of halving.
            if (startInMillis != 0) {
                if (atHour != hour) {
                    if (atHour < hour) {
                        startPosition = pos + 1;
                        if (startPosition >= count) {
                            pos = count; // Not found
                            break;
                        }
                    } else {
                        end = pos;
                    }
                    pos = (startPosition + end) / 2;
                } else { // same hour
                    if (startPosition == pos) {
                        // First one we've encountered
                        break;
                    } else {
                        end = pos;
                        pos = (startPosition + end) / 2;
                    }
                }
            } else { // Item without start time.
                // For now just go back
                if (pos == 0) {
                    break;
                }
                pos--;
            }
        }
        // The result is cached even when the hour is absent; it is then the next later programme's
        // index or the array length.
        timeMap.put(sectionIndex, pos);

        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (!mIsInitialized)
            return 0;
        if (mData == null || mData.length == 0)
            return 0;
        int fromHour = 0;
        // Out-of-range positions are logged and use hour 0. SparseIntArray.get yields 0 for a
        // missing key, so any unknown hour gives section 0.
        if (position < mData.length) {
            fromHour = getStartHourRelatedToAnotherOne(
                    mData[position].getStartInMillis(), mlistStartTime);
        } else {
            LogManager2.e("TimeIndexer: no item with index " + position + ", items count:" + mData.length);
        }
        return mSectionMapping.get(fromHour);
    }

    /**
     * Currently only hour-based sections are supported:(
     */
    public int getSectionNumberForHour(int relativeHour) {
        return mSectionMapping.get(relativeHour);
    }


    /**
     * Returns the hour of startTime plus 24 for each calendar day after relatedStartTime, with
     * days taken in startTime's UTC offset. Example: related 23:00 and start 01:00 the next day
     * give 1 + 24 = 25.
     */
    public int getStartHourRelatedToAnotherOne(long startTime,
                                               long relatedStartTime) {
        time.set(startTime);

        final int julianRelated = Time
                .getJulianDay(relatedStartTime, time.gmtoff);
        final int julianStart = Time.getJulianDay(startTime, time.gmtoff);

        return time.hour + (julianStart - julianRelated) * 24;
    }

    private int getStartHour(long startTime) {
        time.set(startTime);

        return time.hour;
    }
}
