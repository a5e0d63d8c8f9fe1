package com.elnovia.android.enums;

/**
 * Which chat messages an interactive live room shows: all, only common users', only the hosts'
 * (teacher and host), or none.
 */
public enum ChatSetType {
    all, onlyCommon, onlyHosts, close
}
