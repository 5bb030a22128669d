package DalriDor.App;

/**
 * The hour format of the clock, stored as its ordinal ("0" follows the system).
 */
public enum HourFormat {
	system, HourFormat12, HourFormat24
}
