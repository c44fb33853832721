/*
 * Holds one serial of a brand: its name and its Type list, which starts empty so getType returns a
 * list until setType replaces it.
 */
package com.brasaza.app.model;

import java.util.ArrayList;

public class Serial {

  private String name;
  private ArrayList<Type> type = new ArrayList<Type>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ArrayList<Type> getType() {
    return type;
  }

  public void setType(ArrayList<Type> type) {
    this.type = type;
  }
}
