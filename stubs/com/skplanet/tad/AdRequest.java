package com.skplanet.tad;

/** Stand-in for the T ad SDK's AdRequest: only its error codes are used. */
public class AdRequest {
    public enum ErrorCode { INVALID_CLIENT_ID }
}
