package com.fsn.cauly;

/** Stand-in for Cauly's ad settings: the app code. */
public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
