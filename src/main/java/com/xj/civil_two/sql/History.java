package com.xj.civil_two.sql;

/**
 * A watched video, kept on the device with the time it was last shown.
 */
public class History extends VideoRecord {
}
