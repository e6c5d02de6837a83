/*
 * Turns a decision version into SAS DS2 code by rendering Velocity templates. The constructor
 * builds a DecisionFlowProcessor and fills a VelocityContext with helper strings, the processor
 * and names. Each generate method processes the flow, renders the package and driver templates
 * into the context and then merges a master template. The three entry points differ in master
 * template and batch_deploy flag, and only the test path saves the code and wraps it in a
 * preprocessing template.
 */
package com.ralnoro.decisionbuilder.execution.codegen;

import com.ralnoro.decisionbuilder.dto.DecisionTestDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.execution.codegen.data.DecisionComponent;
import com.ralnoro.decisionbuilder.execution.utils.FileUtil;
import com.ralnoro.decisionbuilder.execution.utils.WorkspaceServiceUtil;

import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class DBVelocityCodeGenerator {
	
	Logger logger = Logger.getLogger(DBVelocityCodeGenerator.class);	
        
	/**
	 * Replaced by initVelocityContext during construction.
	 */
	VelocityContext context = new VelocityContext();
        
	private DecisionTestDTO decisionTestDTO;
	
	private DecisionFlowProcessor dbFlowProcessor;
	
	public DBVelocityCodeGenerator(DecisionVersionDTO decisionVersionDTO, DecisionTestDTO decisionTestDTO, Integer publishVersion, String moduleName, WorkspaceServiceUtil wsServiceFactory) throws Exception {
            this.decisionTestDTO = decisionTestDTO;
            dbFlowProcessor = new DecisionFlowProcessor(decisionVersionDTO, decisionTestDTO, publishVersion, moduleName, wsServiceFactory);
            initVelocityContext();
	}
        
	private void initVelocityContext() throws Exception {
		// Configures the static Velocity singleton, so these settings and init apply process-wide,
		// not just to this generator; the loader named here resolves template names against the
		// path property.
		Velocity.setProperty("resource.loader", "DBVelocityResourceLoader");
		Velocity.setProperty(
				"DBVelocityResourceLoader.resource.loader.class",
				"com.ralnoro.decisionbuilder.execution.codegen.VelocityResourceLoader");
		Velocity.setProperty("DBVelocityResourceLoader.resource.loader.path",
				"/WEB-INF/velocity");
		Velocity.init();

		context = new VelocityContext();

		// Quote and dollar characters are exposed as variables so templates can emit them without
		// clashing with Velocity's own string and reference syntax.
		context.put("DblQuote", "\"");
		context.put("SingleQuote", "'");
		context.put("DollarSign", "$");
		// Captures the time the generator was built, not when a template is rendered.
		context.put("liveTime", new Date(System.currentTimeMillis()).toString());
		context.put("dbFlowProcessor", dbFlowProcessor);        
                // Only a test run has an output directory; without a test DTO the templates see no
                // outputDir.
                if (decisionTestDTO != null) {
                    context.put("outputDir", FileUtil.getPermanentFileSystemOutputDir(decisionTestDTO.getId()));
                }
		context.put("decisionPkgName", dbFlowProcessor.getPkgName());
	}
        
        public List<DecisionComponent> getUniqueComponents() throws Exception {
            return dbFlowProcessor.getUniqueComponents();
            }
        
        public String generateExecutionCodeForRestCall() throws Exception {
    		this.dbFlowProcessor.processFlow();
    		// Service-call code uses batch_deploy false and its own master template, and is
    		// neither saved nor wrapped in preprocessing code.
    		context.put("batch_deploy", false);
                context.put("decisionPackage", this.generateDecisionPackage(true));
                context.put("decisionDriver", this.generateDecisionDriver());
                return generateExecutionBundleForRestCall();
        }

	public String generateExecutionCodeForTest(WorkspaceServiceUtil wsServiceFactory) throws Exception {
		this.dbFlowProcessor.processFlow();
                // Package and driver text are rendered first and stored under decisionPackage and
                // decisionDriver, the only way the later master merge can see them.
                context.put("decisionPackage", this.generateDecisionPackage(true));
                context.put("decisionDriver", this.generateDecisionDriver());
                String executionBundle = generateExecutionBundle();
                
                // The saved code.sas holds the bundle without preprocessing, and it is what
                // retrieveDecisionResult later returns as the code.
                if (decisionTestDTO != null) {
                    FileUtil.createPermanentFile(wsServiceFactory, decisionTestDTO.getId(), "code.sas", executionBundle);
                }
                
                // The saved bundle becomes the code variable for the wrapper template, so this
                // method returns the wrapper's output rather than the saved text.
                context.put("code", executionBundle);
                return generateExecutionBundleWithPreprocessingCode();
	}
        
	public String generateExecutionCodeForBatchDeploy() throws Exception {
		this.dbFlowProcessor.processFlow();
		context.put("batch_deploy", true);
                context.put("decisionPackage", this.generateDecisionPackage(true));
                context.put("decisionDriver", this.generateDecisionDriver());
                return generateExecutionBundle();
        }
        
        private String generateExecutionBundleWithPreprocessingCode() throws Exception {
                StringWriter writer = new StringWriter();
                Velocity.mergeTemplate("DecisionMasterWithPreCodeDS2.vm", "utf-8", context, writer);
                // Tabs are stripped from the whole merged text, including the embedded package and
                // driver.
                String executionBundle = writer.toString().replaceAll("\t", "");
                System.out.println("\n\n\n\n" + executionBundle + "\n\n\n\n");
                return executionBundle;
        }
        
        private String generateExecutionBundle() throws Exception {
                StringWriter writer = new StringWriter();
                Velocity.mergeTemplate("DecisionMasterDS2.vm", "utf-8", context, writer);
                String executionBundle = writer.toString().replaceAll("\t", "");
                System.out.println("\n\n\n\n" + executionBundle + "\n\n\n\n");
                return executionBundle;
        }
        
        private String generateExecutionBundleForRestCall() throws Exception {
                StringWriter writer = new StringWriter();
                Velocity.mergeTemplate("DecisionMasterDS2ForServiceCall.vm", "utf-8", context, writer);
                String executionBundle = writer.toString().replaceAll("\t", "");
                System.out.println("\n\n\n\n" + executionBundle + "\n\n\n\n");
                return executionBundle;
        }

	private String generateDecisionDriver() throws Exception {
            StringWriter writer = new StringWriter();
            Velocity.mergeTemplate("DecisionDriverDS2.vm", "utf-8", context,
                            writer);
            // Returned with tabs intact; they are removed only once this text is embedded in a
            // master bundle.
            return writer.toString();
	}

        public String generateDecisionPackage(boolean includeMetadataComments) throws Exception {
                // The flag is set before rendering so the package template can read it through
                // dbFlowProcessor; processFlow does its work only once per processor.
                dbFlowProcessor.setIncludeMetadataComments(includeMetadataComments);
                this.dbFlowProcessor.processFlow();
                StringWriter writer = new StringWriter();
                Velocity.mergeTemplate("DecisionPackageDS2.vm", "utf-8", context,
                                writer);
                return writer.toString();
        }

	public String getPkgName() throws Exception {
		// Makes sure the flow is processed before returning, though the name itself is fixed in
		// the processor's constructor.
		this.dbFlowProcessor.processFlow();
		return this.dbFlowProcessor.getPkgName();
	}

	public DecisionFlowProcessor getDbFlowProcessor() {
            	return dbFlowProcessor;
	}

}
