package com.xj.civil_two.sql;

/**
 * A favourite video, kept on the device.
 */
public class Collection extends VideoRecord {
}
