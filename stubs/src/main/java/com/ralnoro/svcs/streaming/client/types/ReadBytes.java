/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.streaming.client.types;

public class ReadBytes {

	private int requestedLength;

	public int getRequestedLength() {
		return requestedLength;
	}

	public void setRequestedLength(int requestedLength) {
		this.requestedLength = requestedLength;
	}
}
