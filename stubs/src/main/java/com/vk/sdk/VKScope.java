/*
 * Stand-in for VKScope of the VK Android SDK 1.x: the scope the app asks for.
 */
package com.vk.sdk;

public class VKScope {
    public static final String EMAIL = "email";
}
