/*
 * Holds one calendar event's start date, end date and description as plain strings set at
 * construction. The dates are not parsed, so their format is whatever the caller supplies.
 */
package com.raldetec.dynasoft.cicmobileapp;

public class CalendarEvent {
    private String fromDate;
    private String toDate;
    private String description;

    public CalendarEvent(String fromDate, String toDate, String description){
        this.fromDate=fromDate;
        this.toDate=toDate;
        this.description=description;
    }

    public String getFromDate(){
        return fromDate;
    }

    public String getToDate(){
        return toDate;
    }

    public String getDescription(){
        return description;
    }

}
