/*
 * Stand-in for com.gu:option's UnitFunction (not served here), used by the dirchooser library:
 * a function that takes a value and returns nothing.
 */
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
