package com.facebook.ads;

/** Stand-in for Audience Network's Ad type. */
public interface Ad {
}
