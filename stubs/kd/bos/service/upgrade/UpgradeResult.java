package kd.bos.service.upgrade;

/**
 * Stand-in for the platform's result of an upgrade service.
 */
public class UpgradeResult {

    private boolean success;

    private String el;

    private String log;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getEl() {
        return el;
    }

    public void setEl(String el) {
        this.el = el;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
