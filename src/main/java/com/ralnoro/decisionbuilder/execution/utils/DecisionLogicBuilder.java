package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.execution.codegen.DBVelocityCodeGenerator;
import com.ralnoro.decisionbuilder.execution.codegen.data.Term;
import com.ralnoro.publicobjects.decisionlogic.DLTarget;
import com.ralnoro.publicobjects.decisionlogic.DSDataType;
import com.ralnoro.publicobjects.decisionlogic.DSVariable;
import com.ralnoro.publicobjects.decisionlogic.DecisionLogicInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class uses the Velocity Code Generator to publish a DecisionLogic object in Metadata
 */
public class DecisionLogicBuilder
{
    /**
     * Taken once in the constructor from the local user's authentication server, and reused for
     * every lookup by this builder.
     */
    private final ServerInterface _server;
    private DBVelocityCodeGenerator codeGenerator;

    /**
     * Create a new DecisionLogicBuilder using a DBVelocityCodeGenerator which contains the rule logic for the dl object being
     * built.
     * 
     * @param codeGenerator the code generator which contains the execution code
     * @throws ServiceException if there is a problem obtaining the server interface
     * @throws RemoteException if there is a problem obtaining the server interface
     */
    public DecisionLogicBuilder(DBVelocityCodeGenerator codeGenerator) throws ServiceException, RemoteException
    {

        this.codeGenerator = codeGenerator;

        _server = DecisionBuilderServiceUtil.getServerInterface();

    }

    /**
     * Build/Publish a Decision Logic Object
     * 
     * @param name name of the object to be created
     * @param folderPath the path in the metadata repository where the object will be created
     * @param overwrite not used
     * @throws Exception when an exception occurs
     */
    public void buildObject(String name, String folderPath, boolean overwrite) throws Exception
    {
        // The generated batch code is registered for the DI target only.
        String sourceCode = codeGenerator.generateExecutionCodeForBatchDeploy();
        HashMap<DLTarget, String> codeMap = new HashMap<DLTarget, String>();
        codeMap.put(DLTarget.DI, sourceCode);

        Collection<DSVariable> inputVariables = new ArrayList<DSVariable>();
        Collection<DSVariable> outputVariables = new ArrayList<DSVariable>();

        // Outputs are converted before inputs. Each list keeps the order given by the decision
        // flow.
        for (Term term : codeGenerator.getDbFlowProcessor().getDecisionFlow().getOutputs())
        {
            DSVariable variable = createDSVariable(term);
            outputVariables.add(variable);
        }

        for (Term term : codeGenerator.getDbFlowProcessor().getDecisionFlow().getInputs())
        {
            DSVariable variable = createDSVariable(term);
            inputVariables.add(variable);
        }

        FolderInterface folder = getFolderInterface(folderPath);
        DecisionLogicInterface dlObject = null;
        boolean added = false;
        try
        {
            // An existing DecisionLogic object at this path is reused, otherwise a new one is
            // added to the folder.
            PathUrl objPath = new PathUrl(folder.getPathUrl(), name);
            objPath.setType("DecisionLogic");
            dlObject = (DecisionLogicInterface) _server.getObjectByPath(objPath);

            if (dlObject == null)
            {
                dlObject = (DecisionLogicInterface) folder.addNewItem(name, "DecisionLogic");
                added = true;
            }
        }
        catch (Exception e)
        {
            throw new DecisionBuilderException(MessageKeys.DECISION_PUBLISH_ERROR_TXT, e.getMessage(), e.getStackTrace());
        }

        // Both the path lookup and addNewItem may give null.
        if (dlObject == null)
        {
            throw new DecisionBuilderException(MessageKeys.DECISION_PUBLISH_ERROR_TXT);
        }

        try
        {

            // If publishing fails, an object added above is deleted again; one that was found
            // keeps what it last published. Errors from the delete are dropped so that the
            // publish failure is what gets reported.
            dlObject.publish(name, null, new ArrayList<>(), codeMap, inputVariables, outputVariables);

        }
        catch (Exception e)
        {

            if (added)
            {
                try
                {
                    dlObject.delete();
                }
                catch (ServiceException e1)
                {
                }
                catch (RemoteException e1)
                {
                }
            }
            throw new DecisionBuilderException(MessageKeys.DECISION_PUBLISH_ERROR_TXT, e.getMessage());
        }
    }

    private DSVariable createDSVariable(Term term)
    {
        DSDataType dataType = null;
        // Order matters here. "DATAGRID" is checked first, "varchar(100)" matches CHAR and becomes
        // STRING, and "double" becomes FLOAT. A type matching none, e.g. "integer", leaves the
        // data type null.
        if (term.getDataType().toUpperCase().indexOf("DATAGRID") != -1)
            dataType = DSDataType.DATAGRID;
        else if (term.getDataType().toUpperCase().indexOf("CHAR") != -1)
            dataType = DSDataType.STRING;
        else if (term.getDataType().toUpperCase().indexOf("DOUBLE") != -1)
            dataType = DSDataType.FLOAT;
        else if (term.getDataType().toUpperCase().indexOf("DATE") != -1)
            dataType = DSDataType.DATETIME;
        // The term's name is used for both name arguments.
        return new DSVariable(term.getName(), term.getName(), "", dataType);
    }

    private FolderInterface getFolderInterface(String path)
    {
        try
        {
            // The "/" is appended so the path resolves to the folder itself.
            PathUrl url = PathUrl.newPathUrlFromAbsolutePath(_server, path + "/");
            FolderInterface folder = (FolderInterface) _server.getObjectByPath(url);

            // A path with no folder is reported as a DecisionBuilderException rather than returned
            // as null.
            if (folder == null)
                throw new DecisionBuilderException("Error: Metadata folder path: \"" + path + "\" does not exits.");

            return folder;
        }
        catch (ServiceException e)
        {
            throw new DecisionBuilderException("Error while trying to locate Metadata folder for path: " + path, e);
        }
        catch (RemoteException e)
        {
            throw new DecisionBuilderException("Error while trying to locate Metadata folder for path: " + path, e);
        }
    }

}
