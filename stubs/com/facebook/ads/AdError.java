package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's AdError, which is not served here; the test ads never fail.
 */
public class AdError {
}
