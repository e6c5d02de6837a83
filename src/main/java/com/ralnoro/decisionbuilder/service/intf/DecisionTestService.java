/*
 * Declares operations on decision tests: add, update, read and delete each test by its own id, and
 * list the tests that belong to a decision by that decision's id. It also stores and reads back a
 * test's last run as a DecisionTestRunDTO. Spring Security lets only authenticated callers use
 * these methods.
 */
package com.ralnoro.decisionbuilder.service.intf;

import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestRunDTO;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public interface DecisionTestService {
    @PreAuthorize ("isAuthenticated()")
    public DecisionTestDTO addDecisionTest(DecisionTestDTO decisionTestDTO);

    /**
     * The argument here is a decision id, not a test id.
     */
    @PreAuthorize ("isAuthenticated()")
    public List<DecisionTestDTO> getAllDecisionTests(String decisionId);

    @PreAuthorize ("isAuthenticated()")
    public DecisionTestDTO getDecisionTest(String decisionTestId);

    @PreAuthorize ("isAuthenticated()")
    public DecisionTestDTO updateDecisionTest(DecisionTestDTO decisionTestDTO);

    @PreAuthorize ("isAuthenticated()")
    public void deleteDecisionTest(String decisionTestId);

	/**
	 * Pairs with getLastRunTest, which reads the stored run back by test id.
	 */
	@PreAuthorize ("isAuthenticated()")
	public void saveLastRunTest(DecisionTestRunDTO decisionTestRunDTO);

	/**
	 * The last run is looked up by test id and comes back as a single run.
	 */
	@PreAuthorize ("isAuthenticated()")
	public DecisionTestRunDTO getLastRunTest(String decisionTestId);
}
