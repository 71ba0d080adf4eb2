/*
 * Pairs a link title with its URL string, both fixed at construction and read through getters.
 */
package com.raldetec.dynasoft.cicmobileapp;

public class Hyperlink {
    private String title;
    private String url;

    public Hyperlink(String title, String url){
        this.title=title;
        this.url=url;
    }

    public String getTitle(){
        return title;
    }

    public String getUrl(){
        return url;
    }

}
