/*
 * Declares an empty final class with no constants or other members.
 */
package com.common.common.utils;

public final class Constants {

}
