/*
 * Validates decision requests, converts between DecisionDTO and the Decision model through
 * Converter, and pairs every decision write with the matching call on the relationship DAO. Add
 * requires no id, while update and delete require an id that already exists. Reads convert stored
 * entities back to DTOs. Because the transaction spans the whole class and
 * DecisionBuilderException is unchecked (no method declares it), a throw that follows a DAO write
 * rolls that write back.
 */
package com.ralnoro.decisionbuilder.service.impl;

import com.ralnoro.decisionbuilder.client.Converter;
import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.ErrorCodes;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.dto.DecisionDTO;
import com.ralnoro.decisionbuilder.model.Decision;
import com.ralnoro.decisionbuilder.service.dao.DecisionDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionRelationshipDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionVersionDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionVersionNodesGroupDAO;
import com.ralnoro.decisionbuilder.service.intf.DecisionService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("decisionService")
@Transactional
public class DecisionServiceImpl implements DecisionService {

    @Autowired
    private DecisionDAO decisionDAO;

    @Autowired
    private DecisionVersionDAO decisionVersionDAO;

    @Autowired
    private DecisionVersionNodesGroupDAO decisionVersionNodesGroupDAO;

    @Autowired
    private DecisionRelationshipDAO decisionRelationshipDAO;

    public DecisionDTO addDecision(DecisionDTO decisionDTO) {
        // A new decision must arrive without an id. The relationship entry further down is keyed
        // by whatever id the entity carries once decisionDAO.add has run.
        if (decisionDTO.getId() != null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }

        Decision decision = Converter.convert(Decision.class, decisionDTO);

        // This must come before the relationship add, which reads decision.getId() from the
        // now-persisted entity.
        decisionDAO.add(decision);

        // Create a relationship entry for the new decision.
        decisionRelationshipDAO.add(decision.getId());

        return Converter.convert(DecisionDTO.class, decision);
    }

    /**
     * Returns an empty list, not null, when the DAO yields no decisions.
     */
    public List<DecisionDTO> getAllDecisions() {
        List<DecisionDTO> decisions = new ArrayList<DecisionDTO>();

        for (Decision decision : decisionDAO.getAll()) {
            DecisionDTO decisionDTO = Converter.convert(DecisionDTO.class, decision);
            decisions.add(decisionDTO);
        }
        return decisions;
    }

    public DecisionDTO getDecision(String decisionId) {

        // A malformed id is reported without ErrorCodes.NOT_FOUND. A well-formed id with no stored
        // decision gets that code, so callers can tell the two cases apart.
        if (!isValidId(decisionId)) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, decisionId);
        }

        Decision decision = decisionDAO.get(decisionId);
        if (decision == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
                                               ErrorCodes.NOT_FOUND,
                                               decisionId);
        }

        return Converter.convert(DecisionDTO.class, decision);
    }

    public DecisionDTO updateDecision(DecisionDTO decisionDTO) {
        if (decisionDTO.getId() == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }

        // Existence is checked before converting or writing, so an unknown id leaves the store
        // untouched.
        if (decisionDAO.get(decisionDTO.getId()) == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
                    ErrorCodes.NOT_FOUND,
                    decisionDTO.getId());
        }

        Decision decision = Converter.convert(Decision.class, decisionDTO);

        decisionDAO.update(decision);

        // This id check runs after decisionDAO.update. A mismatch still throws, and the
        // class-level transaction rolls that update back.
        if (!decision.getId().equals(decisionDTO.getId())) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }

        decisionRelationshipDAO.update(decision.getId());

        return Converter.convert(DecisionDTO.class, decision);
    }

    public void deleteDecision(String decisionId) {

        if (!isValidId(decisionId)) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, decisionId);
        }
        if (decisionDAO.get(decisionId) == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
                                               ErrorCodes.NOT_FOUND,
                                               decisionId);
        }
        // The decision is removed first and its relationship entry second, reversing the order
        // used in addDecision.
        decisionDAO.delete(decisionId);

        decisionRelationshipDAO.remove(decisionId);
    }

    /**
     * Only null and length are checked. A 36-character string such as a canonical UUID passes,
     * while "abc" (length 3) or null fail, and the characters themselves are never inspected.
     */
    private boolean isValidId(String id) {
        return id != null && id.length() == 36;
    }

}
