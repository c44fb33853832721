/*
 * A protocol packet made of a total length, the byte length of the message name, the name itself
 * and raw content bytes. The two-argument factory derives both lengths, while the four-argument
 * factory and the setters store values as given without checking them against each other.
 */
package com.brasaza.app.model;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class GeneralProtocolPacket {

  private int length;
  private int nameLength;
  private String messageName;
  private byte[] content;

  public static GeneralProtocolPacket getInstance() {
    return new GeneralProtocolPacket();
  }

  public static GeneralProtocolPacket getInstance(final String messageName, final byte[] content) {
    int messageNameLength = messageName.getBytes(StandardCharsets.UTF_8).length;
    // Both lengths count UTF-8 bytes plus a fixed eight; for example the name "Login" (5 bytes)
    // with 10 content bytes gives 4 + 4 + 5 + 10 = 23.
    int totalLength = 4 + 4 + messageNameLength + content.length;
    return new GeneralProtocolPacket(totalLength, messageNameLength, messageName, content);
  }

  /**
   * Used when the lengths are already known; nothing checks that they match the name and content.
   */
  public static GeneralProtocolPacket getInstance(int length, int nameLength, final String messageName, final byte[] content) {
    return new GeneralProtocolPacket(length, nameLength, messageName, content);
  }

  private GeneralProtocolPacket() {
  }

  private GeneralProtocolPacket(int length, int nameLength, final String messageName, final byte[] content) {
    this.length = length;
    this.nameLength = nameLength;
    this.messageName = messageName;
    // The caller's array is stored by reference, so changing it later changes this packet's
    // content.
    this.content = content;
  }

  public int getLength() {
    return this.length;
  }

  public void setLength(final int length) {
    this.length = length;
  }

  public int getNameLength() {
    return this.nameLength;
  }

  public void setNameLength(final int nameLength) {
    this.nameLength = nameLength;
  }

  public String getMessageName() {
    return this.messageName;
  }

  public void setMessageName(final String fullName) {
    this.messageName = fullName;
  }

  public byte[] getContent() {
    return this.content;
  }

  public void setContent(final byte[] content) {
    this.content = content;
  }

  @Override
  public String toString() {
    return "GeneralProtocolPacket [length=" + length + ", nameLength=" + nameLength + ", messageName=" + messageName + ", content=" + Arrays.toString(content) + "]";
  }

}
