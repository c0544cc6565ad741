/*
 * Mutable bean for one transfer's details. Each field has a plain getter and setter, and nothing
 * is checked or converted, so every value is exactly what the caller set.
 */
package com.midario.zztong.hp.model;

import java.io.Serializable;

/**
 * One transfer as the server reports it: status 1 is a success, 0 and 2 are failures. The amount
 * is in cents and transTime is yyyyMMddHHmmss.
 */
public class TransResult implements Serializable {
    /**
     * A fixed serialVersionUID lets compatibility rest on the fields alone. Java serialization
     * fills fields that an older stream lacks with 0 or null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setStatus is called, and 0 counts as a failure, so a result built without a
     * status never reads as a success.
     */
    private int status;
    private String csn;
    /**
     * Cents as a long: 12345 means 123.45. A long also holds totals beyond int's limit of
     * 2147483647 cents.
     */
    private long amount;
    /**
     * Kept as the raw string. Nothing here parses or validates it, so a wrong format only shows up
     * where it is read.
     */
    private String transTime;
    private String transSn;
    private String batchNo;
    private String merchantName;
    private String merchantNo;
    private String cardNo;
    private String cardName;
    private String detailUri;
    private String printImageUri;
    private String imageUrl;
    /**
     * Nothing links it to status. It can be null on a failure or set on a success, so callers
     * should decide by status first.
     */
    private String failReason;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * No sign or range check is made here.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransSn() {
        return transSn;
    }

    public void setTransSn(String transSn) {
        this.transSn = transSn;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getDetailUri() {
        return detailUri;
    }

    public void setDetailUri(String detailUri) {
        this.detailUri = detailUri;
    }

    public String getPrintImageUri() {
        return printImageUri;
    }

    public void setPrintImageUri(String printImageUri) {
        this.printImageUri = printImageUri;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }
}
