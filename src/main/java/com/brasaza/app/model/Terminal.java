package com.brasaza.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A vehicle's tracking terminal, its online state and SIM cards. */
public class Terminal implements Serializable {

  private long id;
  private String terminalName;
  private boolean online;
  private transient ArrayList<Sim> sims = new ArrayList<Sim>();

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getTerminalName() {
    return terminalName;
  }

  public void setTerminalName(String terminalName) {
    this.terminalName = terminalName;
  }

  public boolean isOnline() {
    return online;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  public ArrayList<Sim> getSims() {
    return sims;
  }

  public void addSims(Sim sim) {
    sims.add(sim);
  }
}
