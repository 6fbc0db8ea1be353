/*
 * Holds one row's display strings plus the session token that was current when the row was built.
 */
package com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryResult;

public class IllegalInquiryResultItemData {
    
    public String token;
    public String act;
    public String money;
    public String fen;
    public String area;
    public String date;
    
    public IllegalInquiryResultItemData() {
    
    }
}
