/*
 * Holds one device configuration as plain mutable state: the device name, its id, serial number,
 * version and production strings, and the ordered list of commands. It is Serializable, so it can
 * be written whole as an object stream.
 */
package pl.com.fenvovex.nfc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device's configuration: what a tag read gives and what a .pcs file holds.
 */
public class DeviceModel implements Serializable {

    private String device;
    private int deviceId;
    private String softVersion;
    private String serialNumber;
    private String dateProduction;
    /**
     * Starts as an empty list and is null only if setSteps is passed null. getSteps hands out this
     * same list, so callers such as the tests add and remove steps on it directly.
     */
    private List<Command> steps = new ArrayList<>();

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDateProduction(String dateProduction) {
        this.dateProduction = dateProduction;
    }

    public List<Command> getSteps() {
        return steps;
    }

    public void setSteps(List<Command> steps) {
        this.steps = steps;
    }
}
