/*
 * Empty placeholder class with no members.
 */
package com.common.common.act;

public class EmptyAct {
}
