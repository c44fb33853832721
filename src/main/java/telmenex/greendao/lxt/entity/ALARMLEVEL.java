package telmenex.greendao.lxt.entity;

/**
 * Alarm level of a push, indexed by the pushed number and stored by name in PUSH_ALARM.LEVEL.
 */
public enum ALARMLEVEL {
    CUSTOM,
    WARNING,
    CRITICAL,
    ALERT,
    EMERGENCY
}
