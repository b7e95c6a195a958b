/*
 * Request model for a report: a dynamic id and a type, both set by the only constructor.
 */
package com.cyrania.android.teelishar.model;

public class ReportEntity {
    private Long dynamicId;
    private Integer type;

    public ReportEntity(Long id,int type){
        this.dynamicId = id;
        this.type = type;
    }
}
