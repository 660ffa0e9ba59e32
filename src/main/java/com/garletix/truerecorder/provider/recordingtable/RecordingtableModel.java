package com.garletix.truerecorder.provider.recordingtable;

import com.garletix.truerecorder.provider.base.BaseModel;

/**
 * recordingtable.
 */
public interface RecordingtableModel extends BaseModel {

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
     * Get the {@code duration} value.
     * Can be {@code null}.
     */
    Integer getDuration();

    /**
     * Get the {@code direction} value.
     * Can be {@code null}.
     */
    Integer getDirection();

    /**
     * Get the {@code filename} value.
     * Can be {@code null}.
     */
    String getFilename();

    /**
     * Get the {@code datetime} value.
     * Can be {@code null}.
     */
    Long getDatetime();

    /**
     * Get the {@code favourite} value.
     * Can be {@code null}.
     */
    Integer getFavourite();

    /**
     * Get the {@code driveStatus} value.
     * Can be {@code null}.
     */
    Integer getDrivestatus();
}
