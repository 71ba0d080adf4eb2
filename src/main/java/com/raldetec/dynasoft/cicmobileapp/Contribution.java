/*
 * Holds one contribution as a posting date and an amount, both kept as the strings the server
 * sent, with no parsing.
 */
package com.raldetec.dynasoft.cicmobileapp;

public class Contribution {
    private String date;
    private String amount;

    public Contribution(String date, String amount){
        this.date=date;
        this.amount=amount;
    }

    public String getAmount(){
        return amount;
    }

    public String getDate(){
        return date;
    }

}
