/*
 * Holds one brand: its name, a first letter and the serials that belong to it.
 */
package com.brasaza.app.model;

import java.util.ArrayList;

public class Brand {

  private String name;
  private String firstLetter;
  /**
   * Starts empty, so getSerials gives a list rather than null unless setSerials is given null.
   */
  private ArrayList<Serial> serials = new ArrayList<Serial>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFirstLetter() {
    return firstLetter;
  }

  public void setFirstLetter(String firstLetter) {
    this.firstLetter = firstLetter;
  }

  public ArrayList<Serial> getSerials() {
    return serials;
  }

  public void setSerials(ArrayList<Serial> serials) {
    this.serials = serials;
  }
}
