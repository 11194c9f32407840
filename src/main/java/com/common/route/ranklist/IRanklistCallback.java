package com.common.route.ranklist;

/**
 * Nothing implements or calls it yet, so it has no members.
 */
public interface IRanklistCallback {
}
