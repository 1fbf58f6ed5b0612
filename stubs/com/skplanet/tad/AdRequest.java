/* Stand-in for the T ad SDK's AdRequest: only its error codes are used. */
package com.skplanet.tad;

public class AdRequest {
    public enum ErrorCode { INVALID_CLIENT_ID }
}
