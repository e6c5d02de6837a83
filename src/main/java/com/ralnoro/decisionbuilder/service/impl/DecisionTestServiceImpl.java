/*
 * Manages decision tests, their input mappings and the record of a test's last run. It stamps
 * audit fields with the current user's id taken from identityService. Adding persists the test
 * first and then links each mapping to the test's id. Updating reconciles the incoming mappings
 * against the stored ones, adding, updating or deleting each as needed. Deleting removes the
 * stored test and then the test's permanent workspace directory. All methods share the class-level
 * transaction except saveLastRunTest.
 */
package com.ralnoro.decisionbuilder.service.impl;

import com.ralnoro.decisionbuilder.client.Converter;
import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.ErrorCodes;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestMappingDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestRunDTO;
import com.ralnoro.decisionbuilder.execution.utils.DataSourcesUtil;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;
import com.ralnoro.decisionbuilder.model.DecisionTest;
import com.ralnoro.decisionbuilder.model.DecisionTestMapping;
import com.ralnoro.decisionbuilder.model.DecisionTestRun;
import com.ralnoro.decisionbuilder.service.dao.DecisionTestDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionTestMappingDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionTestRunDAO;
import com.ralnoro.decisionbuilder.service.intf.DecisionTestService;
import com.ralnoro.svcs.identity.client.IdentityService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("decisionTestService")
@Transactional
public class DecisionTestServiceImpl implements DecisionTestService {

    private static final Logger logger = Logger.getLogger(DecisionTestServiceImpl.class);

    /**
     * This service is the only source of the user id written into the createdBy and modifiedBy
     * fields.
     */
    @Autowired
    private IdentityService identityService;

    @Autowired
    private DecisionTestDAO decisionTestDAO;

    @Autowired
    private DecisionTestMappingDAO decisionTestMappingDAO;

    @Autowired
    private DecisionTestRunDAO decisionTestRunDAO;

    public DecisionTestDTO addDecisionTest(DecisionTestDTO decisionTestDTO) {

        // A new test must not carry an id; isValid then checks the four required references and
        // the name.
        if (decisionTestDTO.getId() != null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }

        if (!isValid(decisionTestDTO)) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }

        // A single timestamp is captured so the test and every mapping added in this call share
        // the same instant.
        Date now = new Date();

        // Prepare decision test model object for persistence.
        DecisionTest decisionTest = Converter.convert(DecisionTest.class, decisionTestDTO);
        decisionTest.setCreatedBy(identityService.getCurrentUser().getId());
        decisionTest.setCreatedTimeStamp(now);
        decisionTest.setModifiedBy(identityService.getCurrentUser().getId());
        // The test must be persisted before its mappings, because each mapping is linked to
        // decisionTest.getId() below.
        decisionTestDAO.add(decisionTest);

        // Add all mappings associated with decision test.
        List<DecisionTestMapping> decisionTestMappings = new ArrayList<DecisionTestMapping>();
        for (DecisionTestMappingDTO decisionTestMappingDTO : decisionTestDTO.getMappings()) {
            DecisionTestMapping decisionTestMapping = Converter.convert(DecisionTestMapping.class,
                                                                        decisionTestMappingDTO);
            decisionTestMapping.setDecisionTestId(decisionTest.getId());
            decisionTestMapping.setCreatedBy(identityService.getCurrentUser().getId());
            decisionTestMapping.setCreatedTimeStamp(now);
            decisionTestMapping.setModifiedBy(identityService.getCurrentUser().getId());
            decisionTestMapping.setModifiedTimeStamp(now);

            decisionTestMappingDAO.add(decisionTestMapping);
            // The persisted model objects are kept, so the returned DTO reflects the stamped audit
            // fields and any id set during add.
            decisionTestMappings.add(decisionTestMapping);
        }

        // Construct & return decision test DTO instance.
        DecisionTestDTO addedDecisionTestDTO = Converter.convert(DecisionTestDTO.class, decisionTest);
        List<DecisionTestMappingDTO> addedDecisionTestMappingDTOs = Converter.convert(DecisionTestMappingDTO.class,
                                                                                      decisionTestMappings);
        addedDecisionTestDTO.setMappings(addedDecisionTestMappingDTOs);

        return addedDecisionTestDTO;
    }

    public List<DecisionTestDTO> getAllDecisionTests(String decisionId) {
        List<DecisionTestDTO> decisionTests = new ArrayList<DecisionTestDTO>();
        // No mappings are loaded here, unlike getDecisionTest. The field names description and
        // preprocessingCode are passed to Converter for each listed test.
        for (DecisionTest decisionTest : decisionTestDAO.getAll(decisionId)) {
            DecisionTestDTO decisionTestDTO = Converter.convert(DecisionTestDTO.class, decisionTest,
                                                                "description", "preprocessingCode");
            decisionTests.add(decisionTestDTO);
        }

        return decisionTests;
    }

    public DecisionTestDTO getDecisionTest(String decisionTestId) {

        // The id check matches the one in DecisionServiceImpl: non-null and exactly 36 characters.
        // A malformed id is reported without NOT_FOUND, while a valid but absent id gets it.
        if (!isValidId(decisionTestId)) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, decisionTestId);
        }

        DecisionTest decisionTest = decisionTestDAO.get(decisionTestId);
        if (decisionTest == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
                                               ErrorCodes.NOT_FOUND,
                                               decisionTestId);
        }

        // Construct decision test DTO without mapping data.
        DecisionTestDTO decisionTestDTO = Converter.convert(DecisionTestDTO.class, decisionTest);

        // Get all test mappings from persistence layer & update decision test DTO.
        List<DecisionTestMappingDTO> decisionTestMappingDTOs = new ArrayList<DecisionTestMappingDTO>();
        // Mappings are fetched by test id from their own DAO and attached. A test with no mappings
        // gets an empty list.
        for (DecisionTestMapping decisionTestMapping : decisionTestMappingDAO.getAll(decisionTestId)) {
            DecisionTestMappingDTO decisionTestMappingDTO = Converter.convert(DecisionTestMappingDTO.class,
                                                                              decisionTestMapping);
            decisionTestMappingDTOs.add(decisionTestMappingDTO);
        }
        decisionTestDTO.setMappings(decisionTestMappingDTOs);

        return decisionTestDTO;
    }

    public DecisionTestDTO updateDecisionTest(DecisionTestDTO decisionTestDTO) {

        if (decisionTestDTO.getId() == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }

        // Existence is checked before field validation, so an unknown id reports NOT_FOUND even
        // when required fields are also missing.
        if (decisionTestDAO.get(decisionTestDTO.getId()) == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
                                               ErrorCodes.NOT_FOUND,
                                               decisionTestDTO.getId());
        }

        if (!isValid(decisionTestDTO)) {
            throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
        }

        DecisionTest decisionTest = Converter.convert(DecisionTest.class, decisionTestDTO);
        // Only the modifier is stamped on the test itself. No timestamp is set here.
        decisionTest.setModifiedBy(identityService.getCurrentUser().getId());
        decisionTestDAO.update(decisionTest);

        // Iterate over all mappings associated with decision test & add them in map.
        Map<String, DecisionTestMapping> existingDecisionTestMappings = new HashMap<String, DecisionTestMapping>();
        // Stored mappings are indexed by id so each incoming mapping can be matched in constant
        // time.
        for (DecisionTestMapping decisionTestMapping : decisionTestMappingDAO.getAll(decisionTestDTO.getId())) {
            existingDecisionTestMappings.put(decisionTestMapping.getId(), decisionTestMapping);
        }

        // Iterate over all updated decision test mappings & reconcile with actual test mappings.
        String[] excludeFields = new String[] { "createdBy", "createdTimeStamp", "modifiedBy", "modifiedTimeStamp" };
        Date now = new Date();
        Map<String, DecisionTestMapping> updatedDecisionTestMappingsMap = new HashMap<String, DecisionTestMapping>();
        List<DecisionTestMapping> updatedDecisionTestMappings = new ArrayList<DecisionTestMapping>();
        // Each incoming mapping falls into one of three cases. For example, with stored {A, B} and
        // incoming {A edited, C new}, A is updated, C is added, and B is deleted by the loop after
        // this one.
        for (DecisionTestMappingDTO decisionTestMappingDTO : decisionTestDTO.getMappings()) {
            DecisionTestMapping decisionTestMapping = Converter.convert(DecisionTestMapping.class,
                                                                        decisionTestMappingDTO);
            // The parent id is set before the comparison so it matches the stored mapping's value
            // and does not make every mapping look modified.
            decisionTestMapping.setDecisionTestId(decisionTest.getId());

            DecisionTestMapping existingDecisionTestMapping = existingDecisionTestMappings.get(decisionTestMapping.getId());
            // An incoming mapping whose id is not among the stored ones, including one with no id,
            // is treated as new.
            if (existingDecisionTestMapping == null) {
                // If mapping does not exist in actual mapping list then add it.
                decisionTestMapping.setCreatedBy(identityService.getCurrentUser().getId());
                decisionTestMapping.setModifiedBy(identityService.getCurrentUser().getId());
                decisionTestMapping.setCreatedTimeStamp(now);
                decisionTestMapping.setModifiedTimeStamp(now);
                decisionTestMappingDAO.add(decisionTestMapping);
                updatedDecisionTestMappings.add(decisionTestMapping);
            } else {
                // reflectionEquals compares the non-transient fields of both objects by
                // reflection, skipping the names in excludeFields.
                if (!EqualsBuilder.reflectionEquals(existingDecisionTestMapping, decisionTestMapping, excludeFields)) {
                    // If mapping exists in actual mapping list but has been modified then update it.
                    decisionTestMapping.setModifiedBy(identityService.getCurrentUser().getId());
                    decisionTestMapping.setModifiedTimeStamp(now);
                    decisionTestMappingDAO.update(decisionTestMapping);
                    updatedDecisionTestMappings.add(decisionTestMapping);
                } else {
                    // If mapping exists in actual mapping list but has not been modified then keep the existing one.
                    updatedDecisionTestMappings.add(existingDecisionTestMapping);
                }
            }
            // The key is read after any add, so it reflects the id the mapping holds at that
            // point.
            updatedDecisionTestMappingsMap.put(decisionTestMapping.getId(), decisionTestMapping);
        }

        // Check for all mappings which are not refreshed & remove them from actual list.
        for (String existingDecisionTestMappingId : existingDecisionTestMappings.keySet()) {
            // Any stored mapping whose id was not in the incoming list is deleted. An empty
            // incoming list therefore removes all stored mappings.
            if (updatedDecisionTestMappingsMap.get(existingDecisionTestMappingId) == null) {
                // If mapping is absent from the updated mappings then remove it.
                DecisionTestMapping existingDecisionTestMapping = existingDecisionTestMappings.get(existingDecisionTestMappingId);
                decisionTestMappingDAO.delete(existingDecisionTestMapping);
            }
        }

        // Construct decision test instance.
        DecisionTestDTO updatedDecisionTestDTO = Converter.convert(DecisionTestDTO.class, decisionTest);
        // The response is built from the objects handled in this call, not re-read from the DAO.
        updatedDecisionTestDTO.setMappings(Converter.convert(DecisionTestMappingDTO.class, updatedDecisionTestMappings));

        return updatedDecisionTestDTO;
    }

    public void deleteDecisionTest(String decisionTestId) {

        // Check if decision test id is valid.
        if (!isValidId(decisionTestId)) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, decisionTestId);
        }

        // Check if decision test exists.
        DecisionTest decisionTest = decisionTestDAO.get(decisionTestId);
        if (decisionTest == null) {
            throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
                                               ErrorCodes.NOT_FOUND,
                                               decisionTestId);
        }

        String serverName = null;

        try {
            // A failed lookup is only logged and serverName stays null. The warning states that
            // the default server will then be used for removing the test's content.
            serverName = DataSourcesUtil.getDataSourceWorkspaceContext(decisionTest.getDatasourceId());
        } catch (Exception e) {
            logger.warn("Unable to obtain server name for input library of test for deleting specific test. " +
                    "Attempting to leverage default server for deletion of test server content",
                    e);
        }

        // Delete the record from persistence layer.
        decisionTestDAO.delete(decisionTestId);

        // The util receives the looked-up server name, or null if the lookup above failed.
        WorkspaceServiceUtil wsServiceUtil = new WorkspaceServiceUtil(serverName);

        // Delete permanent directory of the test, releasing the workspace even when that fails.
        try {
            FileUtil.deletePermanentDir(wsServiceUtil, decisionTestId);
        } finally {
            wsServiceUtil.cleanUp();
        }
    }

    /**
     * Only null is rejected for these four fields, so an empty name passes.
     */
    private boolean isValid(DecisionTestDTO decisionTestDTO) {
        return decisionTestDTO.getDecisionId() != null && decisionTestDTO.getDecisionVersionId() != null &&
                decisionTestDTO.getName() != null && decisionTestDTO.getDatasourceId() != null;
    }

    private boolean isValidId(String id) {
        return id != null && id.length() == 36;
    }

    /**
     * REQUIRES_NEW suspends any caller transaction and commits the run record in its own, so a
     * later rollback in the caller does not undo it. Through Spring's proxy this only applies when
     * the method is called from outside this bean.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void saveLastRunTest(DecisionTestRunDTO decisionTestRunDTO) {

        DecisionTestRun decisionTestRun = Converter.convert(DecisionTestRun.class, decisionTestRunDTO);

        decisionTestRunDAO.saveLastRunTest(decisionTestRun);
    }

    /**
     * The id is not validated here. The DAO result is converted as returned.
     */
    public DecisionTestRunDTO getLastRunTest(String decisionTestId) {

        DecisionTestRun decisionTestRun = decisionTestRunDAO.getLastRunTest(decisionTestId);

        return Converter.convert(DecisionTestRunDTO.class, decisionTestRun);
    }

}
