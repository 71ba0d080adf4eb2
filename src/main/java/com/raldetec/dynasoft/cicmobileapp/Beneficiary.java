/*
 * Holds one beneficiary record as seven strings set once in the constructor and read back through
 * getters. With no setters, a record cannot change after it is built, and nothing is parsed or
 * checked, so allocation, dates and line number keep whatever text the caller passed, null
 * included.
 */
package com.raldetec.dynasoft.cicmobileapp;

public class Beneficiary {
    private String name;
    private String allocation;
    private String relationship;
    private String idNumber;
    private String dateOfBirth;
    private String eDate;
    private String lineNo;

    public Beneficiary(String name, String allocation, String relationship, String idNumber, String dateOfBirth, String eDate, String lineNo){
        this.name=name;
        this.allocation=allocation;
        this.relationship=relationship;
        this.idNumber=idNumber;
        this.dateOfBirth=dateOfBirth;
        this.eDate=eDate;
        this.lineNo=lineNo;
    }

    public String getName(){
        return name;
    }

    public String getAllocation(){
        return allocation;
    }

    public String getRelationship(){
        return relationship;
    }

    public String getIdNumber(){
        return idNumber;
    }

    public String getDateOfBirth(){
        return dateOfBirth;
    }

    public String getEDate(){
        return eDate;
    }

    public String getLineNo(){
        return lineNo;
    }

}
