/* Stand-in for the platform's user sessions: every session's authentication server is the one metadata server it is given. */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;

public class LocalUserSessionFactory implements UserSessionFactory {

	private final ServerInterface server;

	public LocalUserSessionFactory(ServerInterface server) {
		this.server = server;
	}

	public UserContextInterface getLocalUser() {
		return () -> server;
	}
}
