/* Stand-in for the platform's identity service: the current user is the one signed in on this thread. */
package com.ralnoro.svcs.identity.client;

import org.springframework.security.core.context.SecurityContextHolder;

public class SignedInIdentityService implements IdentityService {

	public Identity getCurrentUser() {
		return new Identity(SecurityContextHolder.getContext().getAuthentication().getName());
	}
}
