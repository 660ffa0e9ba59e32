package com.garletix.truerecorder.provider.base;

/**
 * Common type of the table models.
 */
public interface BaseModel {
}
