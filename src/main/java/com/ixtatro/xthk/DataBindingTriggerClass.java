/*
 * Declares an empty public class; it holds no fields or methods.
 */
package com.ixtatro.xthk;

public class DataBindingTriggerClass {
}
