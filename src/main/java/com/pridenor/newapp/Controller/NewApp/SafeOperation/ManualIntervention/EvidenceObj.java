/*
 * Public fields for one evidence entry; commandAction is a boxed Integer, so it may be null.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

public class EvidenceObj {


    public String documentId;
    public Integer commandAction;
    public String msgUrl;
    public String msgInfo;

    public EvidenceObj() {

    }
}
