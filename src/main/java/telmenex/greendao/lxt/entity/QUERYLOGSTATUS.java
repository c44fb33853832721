package telmenex.greendao.lxt.entity;

/**
 * State of a QueryLog day, stored by ordinal in QUERY_LOG.STATUS: the day's history is not yet
 * saved locally, or it is.
 */
public enum QUERYLOGSTATUS {
    NONCACHED,
    CACHED
}
