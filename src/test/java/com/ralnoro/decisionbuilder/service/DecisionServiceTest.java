/*
 * Tests the decision service in the signed-in context: the full add, list, read, update and delete
 * cycle, deletion of a decision's versions along with it, error codes for bad ids, and refusal
 * when no one is signed in. assertError runs a call that must throw a DecisionBuilderException,
 * checks its error code and returns it; DecisionTestServiceTest imports it too.
 */
package com.ralnoro.decisionbuilder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.decisionbuilder.ContextTestBase;
import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.ErrorCodes;
import com.ralnoro.decisionbuilder.dto.DecisionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.service.intf.DecisionService;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;
import com.ralnoro.svcs.authentication.helper.CasSignIn;

import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;

public class DecisionServiceTest extends ContextTestBase {

	@Autowired
	private DecisionService decisionService;

	@Autowired
	private DecisionVersionService decisionVersionService;

	@Test
	public void decisionsAreAddedListedReadUpdatedAndDeleted() {
		DecisionDTO added = decisionService.addDecision(new DecisionDTO());
		// The new id is 36 characters, the length of a UUID in its hyphenated form.
		assertEquals(36, added.getId().length());
		assertTrue(decisionService.getAllDecisions().stream().anyMatch(decision -> decision.getId().equals(added.getId())));
		assertEquals(added.getId(), decisionService.getDecision(added.getId()).getId());
		assertEquals(added.getId(), decisionService.updateDecision(added).getId());

		decisionService.deleteDecision(added.getId());
		// After deletion, reading the id gives NOT_FOUND, not the error for a malformed id.
		assertError(ErrorCodes.NOT_FOUND, () -> decisionService.getDecision(added.getId()));
	}

	@Test
	public void deletingADecisionDeletesItsVersions() {
		DecisionVersionDTO version = decisionVersionService.addDecisionVersion(newVersion("Doomed"), true);

		decisionService.deleteDecision(version.getDecisionId());

		assertError(ErrorCodes.NOT_FOUND, () -> decisionVersionService.getDecisionVersion(version.getId(), false));
	}

	@Test
	public void malformedAndUnknownIdsAreRefused() {
		// An id that is not in UUID form gives INVALID_REQUEST, while a well-formed id that names
		// no decision gives NOT_FOUND with the id in the message.
		DecisionBuilderException malformed = assertError(ErrorCodes.INVALID_REQUEST, () -> decisionService.getDecision("42"));
		assertEquals("The identifier \"42\" is not valid or names no object.", malformed.getMessage());
		String unknown = UUID.randomUUID().toString();
		assertTrue(assertError(ErrorCodes.NOT_FOUND, () -> decisionService.deleteDecision(unknown)).getMessage().contains(unknown));
	}

	@Test(expected = AuthenticationCredentialsNotFoundException.class)
	public void aCallerWhoIsNotSignedInIsRefused() {
		// Signs out after signIn has run, so the service call finds no credentials; the @After
		// signOut still runs afterward.
		CasSignIn.signOut();
		decisionService.getAllDecisions();
	}

	/** Runs the call, which must fail with a DecisionBuilderException of that error code. */
	public static DecisionBuilderException assertError(ErrorCodes errorCode, Runnable call) {
		try {
			// Any other exception type passes out of the helper and fails the calling test.
			call.run();
		} catch (DecisionBuilderException e) {
			assertEquals(errorCode, e.getErrorCode());
			assertNotNull(e.getMessage());
			return e;
		}
		// Reached only when the call returns normally; fail throws, so the return below never
		// runs.
		fail("no DecisionBuilderException");
		return null;
	}
}
