/*
 * Response listing Device entries plus a remaining count and a separate thisDevice entry, each
 * read through a getter.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Device;

import java.util.List;

public class ListDevicesResponse extends BaseResponse {
    private List<Device> items;
    /**
     * Primitive int, so getRemainingCount() returns 0 when the value was never set.
     */
    private int remainingCount;
    private Device thisDevice;

    public List<Device> getItems() {
        return items;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public Device getThisDevice() {
        return thisDevice;
    }

    @Override
    public String toString() {
        return "ListDevicesResponse{" +
                "items=" + items +
                ", remainingCount=" + remainingCount +
                ", thisDevice=" + thisDevice +
                '}';
    }
}
