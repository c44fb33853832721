/*
 * Gathers what a login returns: a code and message, a ticket string, and three nested parts. User
 * holds id, name and type; Configuration holds a server address and port; Person holds company and
 * name. Each part is its own static class with its own accessors. getUser, getConfiguration and
 * getPerson return null until the part is set.
 */
package com.telmenex.loginservice;

/**
 * Result of the legacy json_login: the ticket from the Set-Cookie header plus the user, the push
 * server (configuration) and the person parts of the body.
 */
public class LoginResponse {
    private int code;
    private String msg;
    /**
     * Not part of any nested object; it is set on its own through setTicket.
     */
    private String ticket;
    private User user;
    private Configuration configuration;
    private Person person;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Inside LoginResponse the name User means this nested class, not the package-level
     * com.telmenex.loginservice.User, so getUser returns this smaller type.
     */
    public static class User {
        private int user_id;
        private String name;
        private int type;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The TCP push server (MinaClient) to connect to after login.
     */
    public static class Configuration {
        private String server_ip;
        /**
         * An int port, which stays 0 when nothing sets it.
         */
        private int server_port;

        public String getServer_ip() {
            return server_ip;
        }

        public void setServer_ip(String server_ip) {
            this.server_ip = server_ip;
        }

        public int getServer_port() {
            return server_port;
        }

        public void setServer_port(int server_port) {
            this.server_port = server_port;
        }
    }

    /**
     * Has setters only, so company and name are written here but never read back through this
     * class.
     */
    public static class Person {
        private String company;
        private String name;

        public void setCompany(String company) {
            this.company = company;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
