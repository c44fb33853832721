/*
 * Holds one protocol message: the frame length, the name's byte count, the name and the content.
 * getInstance(name, content) computes both sizes for outgoing packets. The four-argument form
 * takes sizes already read from a frame, and the no-argument form makes the empty packet the
 * decoder names ERROR. Each setter changes only its own field, so length and nameLength are not
 * recomputed when the name or content changes.
 */
package com.telmenex.mafpbl.model;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class GeneralProtocolPacket {
	/**
	 * Counts every frame byte after the 4-byte length header: the name-length field, the name, the
	 * content and the 4-byte checksum.
	 */
	private int length;
    private int nameLength;
    private String messageName;
    private byte[] content;

    public static GeneralProtocolPacket getInstance() {
	    	return new GeneralProtocolPacket();
	    }
     
	    public static GeneralProtocolPacket getInstance(String messageName, byte[] content) {
	    	// Counts UTF-8 bytes, not characters, so a multi-byte name gives a larger value than
	    	// messageName.length().
	    	int nameLength = messageName.getBytes(StandardCharsets.UTF_8).length;
	    	// The two 4s are the name-length field and the checksum. Example: name "Login" (5
	    	// bytes) and 7 content bytes give 5+7+4+4 = 20.
	    	int length = nameLength + content.length + 4 + 4;//length,dataName length
	    	return new GeneralProtocolPacket(length,nameLength,messageName,content);
	    }
	    
	    public static GeneralProtocolPacket getInstance(int length,int nameLength, String messageName, byte[] content) {
	    	return new GeneralProtocolPacket(length,nameLength,messageName,content);
	    }
     
	    private GeneralProtocolPacket() {
	    	
	    }
	    
	    private GeneralProtocolPacket(int length,int nameLength, String messageName, byte[] content) {
	    	this.length = length;
	    	this.nameLength = nameLength;
	    	this.messageName = messageName;
	    	this.content = content;
	    }

		/**
	     * @return the length
	     */
	    public int getLength() {
	        return length;
	    }

	    /**
	     * @param length the length to set
	     */
	    public void setLength(int length) {
	        this.length = length;
	    }

		/**
	     * @return the nameLength
	     */
	    public int getNameLength() {
	        return nameLength;
	    }

	    /**
	     * @param nameLength the nameLength to set
	     */
	    public void setNameLength(int nameLength) {
	        this.nameLength = nameLength;
	    }

	    /**
	     * @return the messageName
	     */
	    public String getMessageName() {
	        return messageName;
	    }

	    /**
	     * @param messageName the messageName to set
	     */
	    public void setMessageName(String messageName) {
	        this.messageName = messageName;
	    }

	    /**
	     * @return the content
	     */
	    public byte[] getContent() {
	        return content;
	    }

	    /**
	     * @param content the content to set
	     */
	    public void setContent(byte[] content) {
	        this.content = content;
	    }

	    @Override
	    public String toString() {
	    	StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
	        sb.append(" [length=");
	        sb.append(length);
	        sb.append(", nameLength=");
	        sb.append(nameLength);
	        sb.append(", messageName=");
	        sb.append(messageName);
	        sb.append(", content=");
	        // Prints every content byte, so large payloads give long strings.
	        sb.append(Arrays.toString(content));
	        sb.append("]");
			 return sb.toString();
	    }
}
