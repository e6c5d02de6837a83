/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.SubmitType;

public interface LanguageServiceInterface {

	void submit(SubmitType code) throws GeneralServiceExceptionHolder;

	void destroy() throws GeneralServiceExceptionHolder;
}
