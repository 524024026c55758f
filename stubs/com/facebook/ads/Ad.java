package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's Ad, which is not served here: what the listeners are handed.
 */
public interface Ad {
}
