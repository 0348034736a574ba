/*
 * Plain data holder with a getter and a setter for each field, and no checks or conversions. A
 * field missing from the data it was filled from keeps its Java default: null for the strings and
 * for buy, and 0 for the two long counters.
 */
package com.quarolor.quarolor.aboutme.bean;

/**
 * Device detail in two replies that share FlowData: the cloud's remote-access plan (serviceid,
 * servicename, monthly totalflow and usedflow in bytes, and the purchase period in buy) and the
 * device's own storage use by file type (p, v, a, fileT, o) and capacity.
 */
public class FlowDetail {
    private String serviceid;
    private String servicename;
    /**
     * Byte counts are long because an int tops out at 2147483647; for example, 10 GiB is
     * 10737418240 bytes and would overflow an int.
     */
    private long totalflow;
    private long usedflow;
    /**
     * Null when the data had no purchase period.
     */
    private Buy buy;
    /**
     * The per-type storage figures are strings, so a caller doing arithmetic must parse them and
     * cope with null.
     */
    private String p;
    private String v;
    private String a;
    private String fileT;
    private String o;
    /**
     * The capacity figures are strings too; nothing here checks that capacityPercent agrees with
     * usedCapacity and totalCapacity.
     */
    private String capacityPercent;
    private String totalCapacity;
    private String usedCapacity;

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public long getTotalflow() {
        return totalflow;
    }

    public void setTotalflow(long totalflow) {
        this.totalflow = totalflow;
    }

    public long getUsedflow() {
        return usedflow;
    }

    public void setUsedflow(long usedflow) {
        this.usedflow = usedflow;
    }

    public Buy getBuy() {
        return buy;
    }

    public void setBuy(Buy buy) {
        this.buy = buy;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getFileT() {
        return fileT;
    }

    public void setFileT(String fileT) {
        this.fileT = fileT;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getCapacityPercent() {
        return capacityPercent;
    }

    public void setCapacityPercent(String capacityPercent) {
        this.capacityPercent = capacityPercent;
    }

    public String getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(String totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public String getUsedCapacity() {
        return usedCapacity;
    }

    public void setUsedCapacity(String usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public static class Buy {
        /**
         * Start and expiry are kept as unparsed strings.
         */
        private String starttime;
        private String expiredtime;

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getExpiredtime() {
            return expiredtime;
        }

        public void setExpiredtime(String expiredtime) {
            this.expiredtime = expiredtime;
        }
    }
}
