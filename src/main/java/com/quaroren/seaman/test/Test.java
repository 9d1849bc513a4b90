/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaroren.seaman.test;

public class Test  {
}
