/*
 * Holds a tracking terminal and makes it Java-serializable together with its SIM cards. Default
 * serialization covers id, name and online state. The custom writeObject and readObject add the
 * SIM list by hand, as a count followed by phone number and ICCID pairs.
 */
package com.brasaza.app.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

  // Sim is not Serializable, so its fields are written here.
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // The count comes first so readObject knows how many pairs follow, two strings per SIM: phone
    // number, then ICCID.
    out.writeInt(sims.size());
    for (Sim sim : sims) {
      out.writeObject(sim.getPhoneNumber());
      out.writeObject(sim.getIccid());
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Rebuilt here because deserialization leaves a transient field null. The loop then runs count
    // times, and a count of 0 leaves the list empty.
    sims = new ArrayList<Sim>();
    for (int i = in.readInt(); i > 0; i--) {
      Sim sim = new Sim();
      sim.setPhoneNumber((String) in.readObject());
      sim.setIccid((String) in.readObject());
      sims.add(sim);
    }
  }
}
