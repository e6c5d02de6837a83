/* Stand-in for the platform's CAS sign-in: puts an authentication token for a user into the security context; no password is checked. */
package com.ralnoro.svcs.authentication.helper;

import java.util.Collections;
import java.util.UUID;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.AssertionImpl;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

public class CasSignIn {

	/** Signs the user in on this thread; each proxy ticket it hands out is new. */
	public static void signIn(String userName) {
		AttributePrincipalImpl principal = new AttributePrincipalImpl(userName, Collections.<String, Object>emptyMap(),
				"PGT-" + UUID.randomUUID(), (proxyGrantingTicket, service) -> "PT-" + UUID.randomUUID());
		CasAuthenticationToken token = new CasAuthenticationToken("decisionbuilder", userName, "ST-" + UUID.randomUUID(),
				AuthorityUtils.createAuthorityList("ROLE_USER"),
				new User(userName, "", AuthorityUtils.createAuthorityList("ROLE_USER")), new AssertionImpl(principal));
		SecurityContextHolder.getContext().setAuthentication(token);
	}

	public static void signOut() {
		SecurityContextHolder.clearContext();
	}
}
