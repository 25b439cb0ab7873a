/* Stand-in for the framework's list of the machine's database server services: this machine registers none, so the list stays empty. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCProfile;

public class ServiceSetBO extends SQLAnyBaseDetailsContainer {
	protected SCProfile _profile;
	protected int _serviceType;

	public ServiceSetBO(SQLAnyBaseContainer parent, SCProfile profile, int serviceType) {
		super(null, parent);
		_profile = profile;
		_serviceType = serviceType;
	}

	public boolean open() {
		return true;
	}

	public SCProfile getSCProfile() {
		return _profile;
	}

	public void releaseResources() {
		_profile = null;
		super.releaseResources();
	}
}
