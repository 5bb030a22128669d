package DalriDor.App;

import android.os.Binder;

/**
 * The binder DalriDorService hands to its bound activities, through which they reach the service.
 */
public class ServiceBinder extends Binder {

	private final DalriDorService service;

	public ServiceBinder(DalriDorService service) {
		this.service = service;
	}

	/** @return the service that created this binder */
	public DalriDorService getService() {
		return service;
	}
}
