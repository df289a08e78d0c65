/*
 * Record of a program id with a from/to time range and two flags; its fields are package-private
 * and have no setters.
 */
package com.meldalio.tv.api.model;

import java.text.DateFormat;
import java.util.Date;

public class Blackout {

    long programId;
    long from;
    long to;
    boolean isOut;
    boolean parentalLock;


    public long getProgramId(){
        return programId;
    }

    public long getFrom(){
        return from;
    }

    public long getTo(){
        return to;
    }

    public boolean isOut(){
        return isOut;
    }

    public boolean isParentalLock(){
        return parentalLock;
    }


    @Override
    public String toString() {
        // Formats from and to, taken as epoch milliseconds, with the default locale's date-time
        // format, so the output varies with device settings.
        return "Blackout{" +
                "programId=" + programId +
                ", from=" + DateFormat.getDateTimeInstance().format(new Date(from)) +
                ", to=" + DateFormat.getDateTimeInstance().format(new Date(to)) +
                ", isOut=" + isOut +
                ", parentalLock=" + parentalLock +
                '}';
    }
}
