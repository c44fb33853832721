/*
 * Holds one user's account data: numeric id, login name, first and last name, phone number and
 * email. It has plain getters and setters and no checks, so unset strings stay null and the id
 * stays 0.
 */
package com.brasaza.app.model;

/** The user the old push service logs in. */
public class User {

  private long id;
  private String username;
  private String firstName;
  private String lastName;
  private String phoneNumber;
  private String email;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
