/*
 * Mutable record of one query event: an id, a terminal id and name, a query date kept as text and
 * an integer status, each set and read through its accessors without any checks.
 */
package telmenex.greendao.lxt.entity;

public class QueryLog {
    private Long    id;
    private Long    terminal_id;
    private String  terminal_name;
    private String  query_date;
    /**
     * Status is a primitive int, so a new QueryLog holds 0 here while the other fields start as
     * null.
     */
    private int     status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTerminal_id() {
        return terminal_id;
    }

    public void setTerminal_id(Long terminal_id) {
        this.terminal_id = terminal_id;
    }

    public String getTerminal_name() {
        return terminal_name;
    }

    public void setTerminal_name(String terminal_name) {
        this.terminal_name = terminal_name;
    }

    public String getQuery_date() {
        return query_date;
    }

    public void setQuery_date(String query_date) {
        this.query_date = query_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
