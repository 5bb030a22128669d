package com.talratro.android.speech.phrases;

/**
 * The sentence patterns of one language, filled in by the constructor of each subclass. Arguments:
 * {@code %1$s} the hour, {@code %2$d} the minutes (for {@link #to} the minutes left) and
 * {@code %3$s} the next hour; {@link #seconds} takes the seconds as {@code %1$d}. The time-of-day
 * fields hold the text appended to a sentence.
 */
public abstract class Phrases {

    /** FORMAL style, hour and minutes. */
    protected String formal;
    /** FORMAL style at minute 0. */
    protected String formalFullHour;
    /** Appended to a FORMAL sentence; null where the language has none. */
    protected String seconds;
    /** COMMON style at minute 0. */
    protected String fullHour;
    /** COMMON style, minutes 1-29 except 15. */
    protected String past;
    /** COMMON style at minute 15. */
    protected String quarterPast;
    /** COMMON style at minute 30. */
    protected String half;
    /** COMMON style at minute 45. */
    protected String quarterTo;
    /** COMMON style, minutes 31-59 except 45. */
    protected String to;
    /** Appended from 5 to 12 h. */
    protected String morning;
    /** Appended from 12 to 18 h. */
    protected String afternoon;
    /** Appended from 18 to 22 h. */
    protected String evening;
    /** Appended from 22 to 5 h. */
    protected String night;
}
