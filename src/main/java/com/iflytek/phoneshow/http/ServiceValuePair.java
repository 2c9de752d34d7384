package com.iflytek.phoneshow.http;

/**
 * Names the service a PhoneShowStringRequest calls, relative to its base URL.
 */
public class ServiceValuePair {

	private final String mServiceName;

	public ServiceValuePair(String serviceName) {
		mServiceName = serviceName;
	}

	public String getServiceName() {
		return mServiceName;
	}
}
