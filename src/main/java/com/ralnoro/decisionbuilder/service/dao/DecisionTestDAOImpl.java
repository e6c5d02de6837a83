package com.ralnoro.decisionbuilder.service.dao;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.execution.utils.DataSourcesUtil;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;
import com.ralnoro.decisionbuilder.model.DecisionTest;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.OptimisticLockException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Handles CRUD operations on Decision Test
 */
@Repository("decisionTestDAO")
public class DecisionTestDAOImpl implements DecisionTestDAO {
	
	// Constructors
	
	/**
	 * Builds a new Decision Test DAO.
	 */
	public DecisionTestDAOImpl() {
	}

	
	// Methods
	
	
    /**
     * {@inheritDoc}
     */
	@Override
	public void add(DecisionTest decisionTest) {
		
        // When the test's id is null, any test with the same name in the same decision counts as a
        // duplicate.
        checkDuplicateName(decisionTest);

		// The timestamp set here is the one clients must send back on update to pass the
		// optimistic check.
		Date now = new Date();
		decisionTest.setModifiedTimeStamp(now);
		
		DecisionTest temp = entityManager.merge(decisionTest);
		decisionTest.setId(temp.getId());
	}
    
    @Override
	public List<DecisionTest> getAll(final String decisionId) {
		
	    TypedQuery<DecisionTest> query = entityManager.createNamedQuery("DecisionTest.getAll", DecisionTest.class)
	                                         .setParameter("decisionId", decisionId);
		return query.getResultList();
	}
	
	@Override
	public DecisionTest get(final String decisionTestId) {
	    
	    return entityManager.find(DecisionTest.class, decisionTestId);
	}

	
	public void update(final DecisionTest decisionTest) {
        
        checkDuplicateName(decisionTest);
        
        // The stored timestamp is compared with the one the client sent. Any difference, earlier
        // or later, marks the copy as stale and raises OptimisticLockException. On a match a fresh
        // timestamp is set, so the next stale copy fails.
        DecisionTest testInDB = entityManager.find(DecisionTest.class, decisionTest.getId());
        
        // Check optimistic lock timestamp - send error if client object timestamp doesn't match database object timestamp,
        // or if the test was deleted meanwhile
        if (testInDB == null || testInDB.getModifiedTimeStamp().compareTo(decisionTest.getModifiedTimeStamp()) != 0) {
            throw new OptimisticLockException();
        } else {
            decisionTest.setModifiedTimeStamp(new Date());
        }
        
        entityManager.merge(decisionTest);
    }

	@Override
	public void delete(final String decisionTestId) {
			        
		//verify that the test exists
	    DecisionTest decisionTest = entityManager.find(DecisionTest.class, decisionTestId);
		if (decisionTest == null) {
		    throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
		}
		
		// The server name has to be read from the test's data source before the row is removed. If
		// the lookup fails, it stays null and is still passed to WorkspaceServiceUtil.
		String serverName = null;
		try {
		    serverName = DataSourcesUtil.getDataSourceWorkspaceContext(decisionTest.getDatasourceId());
		} catch(Exception e) {
		    logger.warn("Unable to obtain server name for input library of test. " +
		    		   "Attempting to leverage default server for deletion of test server content", e);
		}
		
		// Manually cascade delete test run and test mappings
        entityManager
                .createNamedQuery("DecisionTestMapping.deleteTestMappings")
                .setParameter("decisionTestId", decisionTestId)
                .executeUpdate();
        // Mappings and the run are removed by bulk queries before the test row itself, so children
        // go before their parent.
        entityManager
                .createNamedQuery("DecisionTestRun.deleteTestRun")
                .setParameter("decisionTestId", decisionTestId)
                .executeUpdate();
		
	    entityManager.remove(decisionTest);
	    
	    // Workspace files are deleted only after the database removals, and nothing here catches a
	    // failure from that step; the workspace is released either way.
	    WorkspaceServiceUtil wsServiceUtil = new WorkspaceServiceUtil(serverName);
	    try {
	        FileUtil.deletePermanentDir(wsServiceUtil, decisionTestId);
	    } finally {
	        wsServiceUtil.cleanUp();
	    }
	}

	@Override
	public void delete(DecisionTest decisionTest) {
	    delete(decisionTest.getId());
	}
	
    /**
     * Verifies that the decision test name is valid and throws a exception if not.
     * 
     * @param decisionTest
     *          The test to check
     */
    private void checkDuplicateName(DecisionTest decisionTest) {
        // Finds tests with the same name in the same decision. The test's own row is skipped, so
        // an update may keep its name.
        TypedQuery<DecisionTest> query = entityManager.createNamedQuery("DecisionTest.getByName", DecisionTest.class)
                .setParameter("decisionId", decisionTest.getDecisionId())
                .setParameter("name", decisionTest.getName());
        List<DecisionTest> decisionTests = query.getResultList();
        if (decisionTests.size() != 0) {
            for (DecisionTest existingTest : decisionTests) {
                if (!existingTest.getId().equals(decisionTest.getId())) {
                    throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_DUPLICATE_DECISIONTESTNAME_ERROR_FMT_TXT, decisionTest.getName());
                }
            }
        }
    }

	/**
	 * the class logger.
	 */
	private static final Logger logger = Logger.getLogger(DecisionTestDAOImpl.class);
	
	// Fields
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@Autowired
	private DecisionTestMappingDAO decisionTestMappingDAO;
	
}
