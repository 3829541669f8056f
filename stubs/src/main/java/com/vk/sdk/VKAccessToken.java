/*
 * Stand-in for VKAccessToken of the VK Android SDK 1.x: the fields the app reads.
 */
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    /** Given only when the email scope was granted and the account has one; the stand-in's has none. */
    public String email;
}
