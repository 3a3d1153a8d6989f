/*
 * Holds four values with getters and setters and no logic: an int part, a company string, a long
 * no and a lastUpdate string.
 */
package com.beltetor.kid.order.vo;

public class OrderDeliveryVO {


    private int part;

    private String company;

    /**
     * Stored as a long, so leading zeros in a source value cannot be kept.
     */
    private long no;

    private String lastUpdate;

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getNo() {
        return no;
    }

    public void setNo(long no) {
        this.no = no;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
