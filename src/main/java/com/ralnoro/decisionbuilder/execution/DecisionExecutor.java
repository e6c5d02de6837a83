/*
 * Runs a decision test end to end and reads back its outcome. executeDecision clears the test's
 * earlier permanent files and has DBVelocityCodeGenerator build the SAS code, which also writes
 * code.sas. It then submits that code through JESUtil in the workspace context of the test's data
 * source and finishes with retrieveDecisionResult. That method can also be called by itself to
 * page through results later, and it attaches the saved log to its result, plus the saved code
 * when asked.
 */
package com.ralnoro.decisionbuilder.execution;

import com.ralnoro.decisionbuilder.dto.DecisionBuilderResultDTO;
import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.execution.codegen.DBVelocityCodeGenerator;
import com.ralnoro.decisionbuilder.execution.codegen.data.Term;
import com.ralnoro.decisionbuilder.execution.utils.DataSourcesUtil;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.JESUtil;
import com.ralnoro.decisionbuilder.execution.utils.ResultRetrievalUtil;
import com.ralnoro.decisionbuilder.execution.utils.VocabularyUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class DecisionExecutor {

    private static Logger logger = Logger.getLogger(DecisionExecutor.class);

    public static DecisionBuilderResultDTO executeDecision(WorkspaceServiceUtil wsServiceFactory, String decisionTestId, DecisionVersionDTO dvDTO, DecisionTestDTO dtDTO) throws IOException, Exception  {
        // first delete any existing permanent files for previous results
        FileUtil.deletePermanentFile(wsServiceFactory, decisionTestId, new String[] {"result.sas7bdat", "log.txt", "code.sas" });
        String code = getExecutionCode(wsServiceFactory, dtDTO, dvDTO);
        JESUtil.executeSasCode(code, false, DataSourcesUtil.getDataSourceWorkspaceContext(dtDTO.getDatasourceId()), wsServiceFactory);

        // Reads the result with start 0 and limit 1000 and includes the saved code.
        return retrieveDecisionResult(wsServiceFactory, decisionTestId, dvDTO, true, 0, 1000);
    }

    public static String getExecutionCode(WorkspaceServiceUtil wsServiceFactory, DecisionTestDTO dtDTO, DecisionVersionDTO dvDTO) throws Exception {
        DBVelocityCodeGenerator decisionBuilderCodeGenerator = new DBVelocityCodeGenerator(dvDTO, dtDTO, null, null, wsServiceFactory);
        return decisionBuilderCodeGenerator.generateExecutionCodeForTest(wsServiceFactory);
    }

    public static DecisionBuilderResultDTO retrieveDecisionResult(WorkspaceServiceUtil wsServiceFactory, String decisionTestId, DecisionVersionDTO dvDTO, boolean insertCode, int start, int limit) throws Exception {
        DecisionBuilderResultDTO resultDTO;
        try {
            // Vocabulary terms are fetched on each call; start and limit are passed straight
            // through to the retrieval.
            List<Term> vocabularyTerms = VocabularyUtil.getVocabularyTerms(dvDTO.getVocabularyId(), false);
            resultDTO = ResultRetrievalUtil.retrieveResult(decisionTestId, vocabularyTerms, wsServiceFactory, start, limit);
        } catch (Exception e) {
            logger.error("Unable to retrieve result", e);
            resultDTO = new DecisionBuilderResultDTO();
        }

        if (insertCode) {
            String code = FileUtil.getPermanentFileContents(wsServiceFactory, decisionTestId, "code.sas");
            resultDTO.setCode(code);
        }

        String log = FileUtil.getPermanentFileContents(wsServiceFactory, decisionTestId, "log.txt");
        resultDTO.setLog(log);

        return resultDTO;
    }

}
