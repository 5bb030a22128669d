package DalriDor.App;

/**
 * Marks the activity that binds to DalriDorService. Nothing calls a member of it, so it declares
 * none.
 */
public interface ClockServiceListener {
}
