/*
 * Empty public class with no fields or methods.
 */
package com.nortalio.player;

public class DataBindingInfo {

}
