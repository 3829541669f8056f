/*
 * Stand-in for VKError of the VK Android SDK 1.x: the code of a failed sign-in.
 */
package com.vk.sdk.api;

public class VKError {
    public static final int VK_CANCELED = -102;

    public final int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
