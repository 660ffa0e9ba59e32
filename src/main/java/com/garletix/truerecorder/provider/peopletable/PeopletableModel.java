package com.garletix.truerecorder.provider.peopletable;

import com.garletix.truerecorder.provider.base.BaseModel;

/**
 * peopletable.
 */
public interface PeopletableModel extends BaseModel {

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    String getName();

    /**
     * Get the {@code number} value.
     * Can be {@code null}.
     */
    String getNumber();

    /**
     * Get the {@code status} value.
     * Can be {@code null}.
     */
    Integer getStatus();
}
