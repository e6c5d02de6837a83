/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.streaming.client;

import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;

public interface BinaryStreamServiceInterface {

	void writeBytes(byte[] bytes) throws GeneralServiceExceptionHolder;

	ReadBytesResponse readBytes(ReadBytes request) throws GeneralServiceExceptionHolder;

	void destroy() throws GeneralServiceExceptionHolder;
}
