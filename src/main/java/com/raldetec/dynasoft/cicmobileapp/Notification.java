/*
 * Holds one notification's date, title, message and read state as given at construction. Only the
 * read state is typed, as a boolean; the rest stay as text.
 */
package com.raldetec.dynasoft.cicmobileapp;

public class Notification {
    private String date;
    private String title;
    private String message;
    private boolean read;

    public Notification(String date, String title, String message, boolean read){
        this.date=date;
        this.title=title;
        this.message=message;
        this.read=read;
    }

    public String getDate(){
        return date;
    }

    public String getTitle(){
        return title;
    }

    public String getMessage(){
        return message;
    }

    public boolean isRead(){
        return read;
    }

}
