package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base for service replies: success means the status field equals "OK", so a missing status counts
 * as failure.
 */
abstract class AbstractResult {

    public final String STATUS_OK = "OK";
    @SerializedName("status")
    private String mStatus;

    public boolean isSuccess() {
        return STATUS_OK.equals(mStatus);
    }
}
