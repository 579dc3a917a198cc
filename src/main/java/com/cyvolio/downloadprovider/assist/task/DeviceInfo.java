/*
 * Holds the peer id and the build brand, model and product for tasks.
 */
package com.cyvolio.downloadprovider.assist.task;

public class DeviceInfo {
    public String brand;
    public String deviceId;
    public String model;
    public String product;

    public DeviceInfo() {
    }
}
