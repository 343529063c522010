package com.d.a.c.core;

/**
 * How a native ad is laid out: the card style, or a layout id, and the ids of the views the ad fills.
 */
public class Metrics {
    private int startTime;  // card style (1-5)
    private int sessionCount;  // layout id, used instead of the style when set
    private int maxRetries;  // title view id
    private int backoffMs;  // sub-title view id
    private int uploadIntervalMs;  // detail view id
    private int maxFileSize;  // call-to-action view id
    private int pollIntervalMs;  // icon view id
    private int batchSize;  // image view id
    private int queueLimit;  // media view id
    private int lastSeq;  // social view id
    private int sampleCount;  // ad choices view id

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getBackoffMs() {
        return backoffMs;
    }

    public void setBackoffMs(int backoffMs) {
        this.backoffMs = backoffMs;
    }

    public int getUploadIntervalMs() {
        return uploadIntervalMs;
    }

    public void setUploadIntervalMs(int uploadIntervalMs) {
        this.uploadIntervalMs = uploadIntervalMs;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public int getPollIntervalMs() {
        return pollIntervalMs;
    }

    public void setPollIntervalMs(int pollIntervalMs) {
        this.pollIntervalMs = pollIntervalMs;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getQueueLimit() {
        return queueLimit;
    }

    public void setQueueLimit(int queueLimit) {
        this.queueLimit = queueLimit;
    }

    public int getLastSeq() {
        return lastSeq;
    }

    public void setLastSeq(int lastSeq) {
        this.lastSeq = lastSeq;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }
}
