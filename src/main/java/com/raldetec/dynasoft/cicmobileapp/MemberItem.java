/*
 * Holds one membership from the login reply: scheme name, member number and member name, fixed at
 * construction. LoginActivity lists these and passes the chosen one's number and name to home.
 */
package com.raldetec.dynasoft.cicmobileapp;

public class MemberItem {
    private String schemeName;
    private String memberNo;
    private String memberName;

    public MemberItem(String schemeName, String memberNo, String memberName){
        this.schemeName=schemeName;
        this.memberNo=memberNo;
        this.memberName=memberName;
    }

    public String getSchemeName(){
        return schemeName;
    }

    public String getMemberNo(){
        return memberNo;
    }

    public String getMemberName(){
        return memberName;
    }

}
