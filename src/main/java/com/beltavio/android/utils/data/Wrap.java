/*
 * A mutable holder for one value of any type; it stays null when built without one.
 */
package com.beltavio.android.utils.data;

public class Wrap<T> {

  //~ Instance fields

  public T mValue;

  //~ Constructors

  public Wrap() {
    super();
  }

  public Wrap(T value) {
    super();
    this.mValue = value;
  }

  //~ Methods

  public T get() {
    return mValue;
  }

  public void wrap(T value) {
    this.mValue = value;
  }
}
