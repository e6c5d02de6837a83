/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.streaming.client.types;

public class ReadBytesResponse {

	private final byte[] binaryData;

	public ReadBytesResponse(byte[] binaryData) {
		this.binaryData = binaryData;
	}

	/** Empty at the end of the stream. */
	public byte[] getBinaryData() {
		return binaryData;
	}
}
