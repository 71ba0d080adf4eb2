/*
 * Holds one branch's contact and location details as strings fixed at construction. Longitude and
 * latitude are stored but have no getter here, so only the name, building, floor, cell, telephone
 * and email can be read from outside the class.
 */
package com.raldetec.dynasoft.cicmobileapp;

public class Branch {
    private String name;
    private String building;
    private String floor;
    private String cell;
    private String telephone;
    private String email;
    private String longitude;
    private String latitude;

    public Branch(String name, String building, String floor, String cell, String telephone, String email, String longitude, String latitude){
        this.name=name;
        this.building=building;
        this.floor=floor;
        this.cell=cell;
        this.telephone=telephone;
        this.email=email;
        this.longitude=longitude;
        this.latitude=latitude;
    }

    public String getName(){
        return name;
    }

    public String getBuilding(){
        return building;
    }

    public String getFloor(){
        return floor;
    }

    public String getCell(){
        return cell;
    }

    public String getTelephone(){
        return telephone;
    }

    public String getEmail(){
        return email;
    }

}
